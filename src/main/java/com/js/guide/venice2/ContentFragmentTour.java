package com.js.guide.venice2;

import android.app.Fragment;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text page of a tour in ContentActivityTour: its number and its introduction, read from the
 * raw file "tours_<language>" (Windows-1252), where each text runs from "______<tour nop>" to the
 * next "______".
 */
public class ContentFragmentTour extends Fragment {

	private TextView textView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		textView = new TextView(getActivity());
		textView.setPadding(16, 16, 16, 16);
		textView.setTextColor(0xff000000);
		textView.setMovementMethod(new ScrollingMovementMethod());
		return textView;
	}

	/**
	 * Shows the tour JsGuideV.tourId: its number as the title and the text of section id, the
	 * tour's nop. category and position are the list the tour was chosen from.
	 */
	public void showTour(int category, int position, String id) {
		Log.d("JS", "CFT_showTour_" + category + "_" + position + "_" + id);
		getActivity().getActionBar().setTitle(getString(R.string.tour_number)
				+ SiteDatabase.getTourNtourById(JsGuideV.tourId));
		textView.setText(readSection(id));
	}

	private String readSection(String key) {
		int raw = getResources().getIdentifier("tours_" + JsGuideV.language, "raw", getActivity().getPackageName());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = getResources().openRawResource(raw)) {
			for (int ch; (ch = in.read()) != -1; ) {
				out.write(ch);
			}
			Matcher m = Pattern.compile(Pattern.quote("______" + key) + "(.*?)" + Pattern.quote("______"),
					Pattern.DOTALL).matcher(out.toString("Windows-1252"));
			return m.find() ? m.group(1).trim() : "";
		} catch (IOException e) {
			return "";
		}
	}
}
