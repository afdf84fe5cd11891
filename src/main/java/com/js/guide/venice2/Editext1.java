package com.js.guide.venice2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

/**
 * Misc (settings menu): a free text of the user's own notes, kept in the preferences ("misc_text")
 * when the screen is left.
 */
public class Editext1 extends Activity {

	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_misc);
		editText = new EditText(this);
		editText.setHint(R.string.title_misc);
		editText.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("misc_text", ""));
		setContentView(editText);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("misc_text", editText.getText().toString());
		editor.commit();
	}
}
