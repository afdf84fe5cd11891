/*
 * Shows one place per page: a picture, a caption line, a subtitle built from
 * PoiDatabase.getOpeningsNop, a scrolling description and a row of action buttons. The static
 * JsGuideV.type selects the lookups: 1 and 3 use the site lookups, 2 the restaurant lookups and 4
 * the shop lookups. onCreate and onCreateView read and reset shared static state in JsGuideV and
 * open SiteDatabase. onCreateView then resolves the place key, wires the listeners and calls
 * showPlace, which fills the views from SiteDatabase, PoiDatabase or a raw text resource.
 * speakFrom queues the description line by line and records progress in JsGuideV.ttsIndex, so
 * rewind, pause and play can resume. The camera button cycles bundled pictures in guide mode
 * (displayMode 0) or the user's photo files in album mode (displayMode 1), and a long press
 * switches between the two modes.
 */
package com.js.guide.venice2;

import android.Manifest;
import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.database.PoiDatabase;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentFragment2 extends Fragment {

	/**
	 * True only when WRITE_EXTERNAL_STORAGE has been granted at run time. The camera long press
	 * enters album mode when this holds or when the device runs below API 23, which has no
	 * run-time grant; otherwise it only shows the change_perm toast.
	 */
	private boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private ActionMode mActionMode;

	private boolean mSystemUiVisible = true;

	/**
	 * Decomposes the text with NFD first, so an accented letter becomes its base letter followed
	 * by a combining mark. It then swaps each of five single characters from the U+0080 to U+009F
	 * range for the literal shown beside it. Captions and descriptions pass through this before
	 * display.
	 */
	public static String normalizeText(String input) {
		input=Normalizer.normalize(input, Normalizer.Form.NFD);
		//replace "’" by "'"
		input=input.replaceAll("\\x92", "'");

		input=input.replaceAll("\\x96","-");
		input=input.replaceAll("\\x85","...");
		input=input.replaceAll("\\x80","€");
		input=input.replaceAll("\\x9c","œ");
		return input;
	}

	/*****************************************************************************************************
	 * Returns the ids of the photos stored on the device whose file names contain a place key
	 * @param nop place key
	 * @return the 14-character ids taken from the end of the matching file names
	 *****************************************************************************************************/
	public static ArrayList<String> listPhotoIds (String nop)
	{
		File[] files ;
		ArrayList<String> photoNams = new ArrayList<String> ();
		ArrayList<String> allphotoNams = new ArrayList<String> ();

		File dir = ExternalStorage.getPhotoDir(MyApplication.getAppContext());

		Log.d("JS","CFP_getArrayPhotoNamesbyNop__1_"+dir);

		files = dir.listFiles();
		// Only plain files are collected, and any whose name begins with an upper-case "X" is
		// skipped. The test is case-sensitive, so a name starting with a lower-case "x" is kept.
		for (File element : files) {
			if(!element.isDirectory())
				if (!element.getName().startsWith("X"))
					allphotoNams.add(element.getName());
		}
		for (int i=0; i< allphotoNams.size() ; i++ ){
			// The file name is lower-cased and must contain, at any position, the current city
			// prefix followed by the lower-cased key and an underscore. The prefix itself is used
			// exactly as stored.
			if(allphotoNams.get(i).toLowerCase().contains(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop.toLowerCase()+"_"))
			{
				if (allphotoNams.get(i)!=null){
					if (allphotoNams.get(i).length()>=18){
						// Keeps the 14 characters that end four characters before the end of the
						// name. Example: a 30-character name gives substring(12), 18 characters,
						// whose first 14 are positions 12 to 25, so the last four (".jpg" on the
						// files album mode opens) are dropped. Names shorter than 18 are skipped,
						// so the offset never goes negative.
						photoNams.add(allphotoNams.get(i).substring(allphotoNams.get(i).length()-18).substring(0, 14));
					}
				}
			}
		}

		return photoNams;
	}

	/**
	 * Counts utterances completed since the last speakFrom call or pause press. The completion
	 * listener adds it to the start index to get the next line. Every listener this instance sets
	 * shares this one counter.
	 */
	int spokenIndex=0;

	// Queues every line of the text from the given index and tracks the next line to speak in JsGuideV.ttsIndex
	private void speakFrom(String text, int index, final TextToSpeech tts){

		Log.d("JS","CFP_speech__0_index = "+index);
		spokenIndex=0;
		// Splits on runs of CR and LF, so blank lines give no empty utterances: "A\r\n\r\nB" gives
		// ["A", "B"]. Trailing line breaks add nothing, but a leading one gives an empty first
		// element.
		String textArray[]=text.split("[\\r\\n]+");
		int last = textArray.length-1;
		Log.d("JS","CFP_speech__1_index length= "+last);

		// An index past the last line queues nothing. A negative index makes the array access
		// throw, and the catch below turns that into a return.
		for (int i=index; i<=last; i++){
			Log.d("JS","CFP_speech__2_index = "+index + " text = "+textArray[i]);

			try {
				String toSpeak = textArray[i];
				HashMap<String, String> speakParams = new HashMap();
				// The utterance id is the line's index, passed through the params map of the older
				// speak overload. QUEUE_ADD appends, so the lines play in array order after
				// anything already queued.
				speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(i));
				tts.speak(toSpeak, TextToSpeech.QUEUE_ADD, speakParams);
				Log.d("JS","CFP_speech__3 speak_index = "+i);

				// The listener is set again on each pass and replaces the previous one. Every copy
				// behaves the same, because each reads only the captured start index and the
				// shared counter. The id is parsed only for the log, and a non-numeric id sends
				// ttsIndex to 0 through the catch.
				tts.setOnUtteranceCompletedListener
				( new TextToSpeech.OnUtteranceCompletedListener()
				{
					@Override
					public void onUtteranceCompleted(String utteranceId)
					{
						try{
							Log.d("JS","CFP_speech__3 speak_Completed = "+Integer.parseInt(utteranceId));
							spokenIndex++;
							// This is the index of the next line to speak: speaking from 1 with 2
							// completions gives 3. spokenIndex restarts at 0 on every call.
							int indexListeArray = index + spokenIndex;
							JsGuideV.ttsIndex = indexListeArray;
							if (JsGuideV.ttsIndex <=0)
								JsGuideV.ttsIndex = 0;
							Log.d("JS","CFP_speech__3 speak_Completed JsGuideV.tts_index "+JsGuideV.ttsIndex + "utteranceNbre= "+ spokenIndex);
						}
						catch (NumberFormatException e)
						{
							JsGuideV.ttsIndex = 0;

							System.out.println("Could not parse " + e);
						}
					}
				} );

			} catch (Exception e) {
				// A failure while queueing one line stops the loop. Lines queued before it still
				// play.
				return;
			}
			Log.d("JS","CFP_speech__2_index = "+JsGuideV.ttsIndex);
		}
	}

	private int category = 0;

	/**
	 * Event name and detail string handed to JsGuideV.logSelectContent. Each handler rebuilds both
	 * just before logging, so they hold only the latest event.
	 */
	private String analyticsScreen="CFP_0";
	private String analyticsParams="msg";
	/**
	 * Sent to CameraActivity as the "theme" extra; it stays -1 in this class.
	 */
	private int themeId = -1;
	private int index =0;
	/**
	 * Key of the place shown, taken from the "nop" argument or a city default. The button handlers
	 * replace it with JsGuideV.currentNop when a lookup throws.
	 */
	private String placeKey;
	/**
	 * Besides each new page, the speak and play buttons also build a new engine and store it here.
	 * The onInit callbacks and the speakFrom calls read this field.
	 */
	public static TextToSpeech tts;
	private Context context;

	/**
	 * Fits the bitmap inside 4096 by 4096 while keeping its aspect ratio, and returns the same
	 * object when it already fits. Example: 8000 x 3000 has ratio 2.667, so the width becomes 4096
	 * and the height round(4096 / 2.667) = 1536. Example: 3000 x 9000 skips the width step; its
	 * 9000 height is over the limit, so the width becomes round(4096 x 0.3333) = 1365 and the
	 * height 4096.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int maxWidth = 4096;
		int maxHeight = 4096;

		int newWidth = w;
		int newHeight = h;

		Log.d("JS","CFP__bitmapScaled init "+newWidth+" x "+ newHeight);

		if (w <= maxWidth && h <= maxHeight) {
			Log.d("JS","CFP__bitmapScaled 0 "+newWidth+" x "+ newHeight);

			return bitmap;
		}

		// The width is checked first, and the height step then works on the reduced height. A
		// picture too big in both directions therefore ends with both sides at most 4096.
		if (bitmap.getWidth() > maxWidth) {

			float scale = (float) bitmap.getWidth() /
					(float) bitmap.getHeight();

			newHeight = Math.round(maxWidth / scale);
			newWidth = maxWidth;
		}

		if (newHeight > maxHeight) {
			float scale = (float) bitmap.getWidth() /
					(float) bitmap.getHeight();
			newWidth = Math.round(maxHeight * scale);

			newHeight = maxHeight;
		}

		Bitmap scaledBitmap;
		try {
			// Passing filter false selects nearest-neighbour sampling. Any Exception while making
			// the copy gives a null result.
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		} catch (Exception e) {
			return null;
		}
		Log.d("JS","CFP__bitmapScaled end "+newWidth+" x "+ newHeight);

		return scaledBitmap;
	}

	Button shareButton;
	/**
	 * Accepts only drags whose clip description lists plain text. Returning false at
	 * ACTION_DRAG_STARTED means this view gets no further events for that drag.
	 */
	boolean canAcceptDrag(DragEvent event) {
		ClipDescription clipDescription = event.getClipDescription();
		return clipDescription != null ?
				clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) : false;
	}

	// Received when dragged data is dropped: a drop made of two numbers separated by "||"
	// redisplays the place and counts as handled.
	boolean handleDrop(DragEvent event, ImageView icon) {
		ClipData clipData = event.getClipData();
		if (clipData != null && clipData.getItemCount() > 0) {
			String data = clipData.getItemAt(0).getText() != null ? clipData.getItemAt(0).getText().toString() : null;
			if (data != null) {
				// StringTokenizer treats each "|" as a delimiter and merges runs of them. So
				// "3||7", "3|7" and "|3|||7" all yield exactly two tokens.
				StringTokenizer dataSplitter = new StringTokenizer(data, "||");

				if (dataSplitter.countTokens() != 2) {
					return false;
				}

				try {
					Integer.parseInt(dataSplitter.nextToken());
					Integer.parseInt(dataSplitter.nextToken());
				} catch (NumberFormatException nfe) {
					return false;
				}

				// The numbers are only validated, never used. The place is redisplayed.
				showPlace(placeKey);

				return true;
			}
		}

		return false;
	}

	private int listPosition = 0;
	private String webQuery;

	// Reads a Windows-1252 raw resource and returns the text between "______" + nop and the next "______"
	public CharSequence loadTextFromRaw(String nop, String textFile){

		InputStream inputStream;

		String text = " ";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int ressource;

		// The raw resource is looked up by name in the fixed package. A name with no resource
		// gives id 0, and openRawResource then throws, so callers must pass an existing name such
		// as "restaus_" plus the language.
		ressource = getResources().getIdentifier(textFile,"raw", "com.js.guide.venice2");
		inputStream= getResources().openRawResource(ressource);

		int i;
		try {
			// The whole file is copied into memory byte by byte before decoding, so the
			// Windows-1252 conversion below sees every byte at once.
			i = inputStream.read();
			while (i != -1)
			{
				outputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		try {
			// If the charset is unavailable the text stays " ". The regex then finds nothing, and
			// the key itself is returned.
			text = outputStream.toString("Windows-1252");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Pattern.quote makes the key literal. With DOTALL the lazy group crosses line breaks and
		// stops at the first following "______". Example: for "______abc\nHello\n______def" and
		// key "abc" the result is "\nHello\n". The key only has to be a prefix of the marked name,
		// so key "ab" on that text returns "c\nHello\n". The first match in the file wins.
		String patternKey = Pattern.quote("______"+nop);
		String patternEnd =  "(.*?)"+ Pattern.quote("______");

		Pattern regex = Pattern.compile(patternKey+patternEnd,
				Pattern.DOTALL);
		Matcher m = regex.matcher(text);
		// When no section is found, the key itself is returned as the text.
		String quote = nop;
		if (m.find()) {
			quote = m.group(1);
		}
		// Types 2 and 4 get the iplus string appended, even to the fallback key.
		if (JsGuideV.type == 2 || JsGuideV.type == 4)
			quote = quote+getString(R.string.iplus);

		Log.d("JS", "CFP TextInAsset Fin Routine"+quote);

		return quote;
	}

	private int nokMode = 0;

	/**
	 * Inflated in onCreateView. showPlace and the listeners find their views through it, so
	 * showPlace must not run before the view exists.
	 */
	private View rootView;

	SharedPreferences prefs = null;
	/**
	 * Picture count shared by the camera handlers. Each click step sets it back to 0, and the
	 * guide-mode click reads it again only for types 1 and 3.
	 */
	private int photoCount = 0;
	/**
	 * Id resolved at the start of each button click or camera long press. A value of 0 means the
	 * key was not found and leads to the restart path.
	 */
	private int placeId = 0;
	/**
	 * When true, the map and subway buttons start nothing.
	 */
	private boolean suppressMap = false;
	SharedPreferences defaultPrefs = null;
	private String titleText = null;
	private FirebaseAnalytics analytics;
	private Bitmap currentBitmap = null;
	private String currentPlace = "rien";
	/**
	 * Name of the picture last chosen by the camera button. It is also copied into
	 * JsGuideV.lastImageName or lastMyPhotoName.
	 */
	private String imageName = "null_img";
	/**
	 * "" for the main picture, or the picture number z. It is appended to the key to look up that
	 * picture's caption.
	 */
	private String picSuffix = "";
	/**
	 * Set to "1" on every album step and used as the middle part of photo file names.
	 */
	private String picIndexText = "1";

	ArrayList<String> photoNames ;

	/**
	 * Fills the page for one place key: the name line, the picture, the subtitle and the
	 * description. It runs at the end of onCreateView and after an accepted drop. It reads views
	 * from rootView and several static JsGuideV fields, so those must be set before the call.
	 */
	void showPlace(String nop) {

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		PreferencesStore preferencesStore = new PreferencesStore(MyApplication.getAppContext());
		// stateFlag 5 saves the navigation state; any other value loads it.
		if(JsGuideV.stateFlag == 5) {
			preferencesStore.saveState();
		}else {
			preferencesStore.loadState();
		}
		// Each entry point (onCreate, onCreateView and this method) opens the databases before its
		// first lookup.
		SiteDatabase.openAllDatabases();

		String entry = " ";

		// The name comes from the site, restaurant or shop lookup, chosen by type. Type 3 uses the
		// site lookup, and a type outside 1 to 4 keeps " ".
		if (JsGuideV.type == 1)
			entry = SiteDatabase.getSiteNfrByNop(nop);
		if (JsGuideV.type == 2)
			entry = SiteDatabase.getRestaurantNfrByNop(nop);
		if (JsGuideV.type == 3)
			entry = SiteDatabase.getSiteNfrByNop(nop);
		if (JsGuideV.type == 4)
			entry = SiteDatabase.getShopNfrByNop(nop);

		Log.d("JS","ContentFrag0____getEntry__"+entry+ "  mode= "+JsGuideV.displayMode);

		// Only the NFD step and one of normalizeText's five replacements are applied to the name.
		entry = Normalizer.normalize(entry, Normalizer.Form.NFD);
		//replace "’" by "'"
		entry=entry.replaceAll("\\x92", "'");
		((TextView)rootView.findViewById(R.id.textViewVar)).setMovementMethod(new ScrollingMovementMethod());
		((TextView)rootView.findViewById(R.id.textViewVar)).setText(entry);

		//populate the view with the selected place
		if (mActionMode != null)
			mActionMode.finish();

		if (currentBitmap != null) { currentBitmap.recycle(); }
		Resources res = getResources();
		int resId ;

		// The bundled picture is set only in guide mode or for types 2 and 4, so for sites in
		// album mode the picture on screen is kept. Its resource name is the city prefix, the key
		// and "_img".
		if (JsGuideV.displayMode == 0 || JsGuideV.type == 2 || JsGuideV.type == 4)
		{
			resId = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop+"_img", "drawable", "com.js.guide.venice2");

			Bitmap image = BitmapFactory.decodeResource(getResources(), resId);
			((ImageView)rootView.findViewById(R.id.image)).setImageBitmap(image);

			Log.d("JS", "CFP_lastFotoSeen 5"+imageName);

			// Records the bundled picture as the last one seen, with lastImageIsMyPhoto 0. Album
			// mode sets 1 when it shows a user photo.
			JsGuideV.lastImageName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop+"_img" ;
			JsGuideV.lastImageIsMyPhoto = 0;
		}

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Applies to types 1 and 3 only, and only while the "opening" preference is true. True is
		// also the default when the preference was never stored.
		if (JsGuideV.type == 1 || JsGuideV.type == 3){
			if (defaultPrefs.getBoolean( "opening", true)){

				String opening = PoiDatabase.getOpeningsNop(nop);
				String subtitleMap;
				// The illustrated_map note is added only when the map-plug value has more than two
				// characters.
				if (PoiDatabase.getSitesMapPlugByNop(nop).length() > 2)
					subtitleMap =getString(R.string.illustrated_map);
				else
					subtitleMap = "";

				Log.d("JS","CFP_______subtitle__1___"+opening );

				// The subtitle shows when either part has more than three characters; otherwise
				// its height is set to 0 to collapse it. When the preference is off or the type is
				// 2 or 4, the subtitle keeps whatever the layout held.
				if(opening.length() > 3 || subtitleMap.length() >3)
				{
					opening = Normalizer.normalize(opening, Normalizer.Form.NFD);
					opening = opening+subtitleMap;
					opening=opening.replaceAll("\\x80","€");
					((TextView) rootView.findViewById(R.id.cf_subtitle)).setText(opening);
					Log.d("JS","CFP_subtitle_card___1__"+opening );

				}
				else{
					((TextView) rootView.findViewById(R.id.cf_subtitle)).getLayoutParams().height = 0;
					Log.d("JS","CF_opening hours___0_null_"+nop );
				}
			}
		}

		currentPlace = nop;

		String selectedText ;

		// Types 1 and 3 read their description from PoiDatabase. The other types read a section of
		// a raw file named by type and language: type 2 with language "fr" reads "restaus_fr". Any
		// type other than 2 or 4 reads from "sites".
		if(JsGuideV.type == 1 || JsGuideV.type == 3){
			selectedText=Normalizer.normalize(PoiDatabase.getTextByNop(currentPlace), Normalizer.Form.NFD);
			//replace "’" by "'"
			selectedText=selectedText.replaceAll("\\x92", "'");
			Log.d("JS","CF_selectTextInAsset___1__"+nop );
		}else
		{
			String rawName = "sites";
			if(JsGuideV.type == 2) rawName = "restaus";
			if(JsGuideV.type == 4) rawName = "shops";

			String resourceName = rawName+"_"+JsGuideV.language;
			int rawId = getResources().getIdentifier(resourceName,"raw", "com.js.guide.venice2");
			getResources().openRawResource(rawId);
			selectedText = loadTextFromRaw(currentPlace,resourceName).toString();

			// Drops the first two characters of the extracted section. The text must be at least
			// two characters long, or substring throws.
			selectedText = selectedText.substring(2);
		}
		selectedText = normalizeText(selectedText);

		((TextView) rootView.findViewById(R.id.textDescription)).setMovementMethod(new ScrollingMovementMethod());
		((TextView) rootView.findViewById(R.id.textDescription)).setText(selectedText);

		Log.d("JS","CF1.05");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every new page starts in guide mode with tourRestoreFlag 0; onCreateView repeats both
		// resets.
		JsGuideV.displayMode = 0;
		JsGuideV.tourRestoreFlag = 0;
		// Obtain the FirebaseAnalytics instance.
		analytics = FirebaseAnalytics.getInstance(getActivity());

		Log.d("JS","CFP_onCreate_1_tce_"+JsGuideV.type+"__"+JsGuideV.choice+"_"+JsGuideV.step+"_" + JsGuideV.siteId+"_" + JsGuideV.tourId+"_");

		PreferencesStore preferencesStore = new PreferencesStore(MyApplication.getAppContext());
		if(JsGuideV.stateFlag == 5) {
			preferencesStore.saveState();
		}else {
			preferencesStore.loadState();
		}

		SiteDatabase.openAllDatabases();

		// type 0 marks a cold start. The code selects sites, relaunches JsGuideV, finishes
		// this activity, and skips the action bar setup.
		if(JsGuideV.type == 0){       // démarrage
			JsGuideV.type = 1;
			JsGuideV.choice = 1;
			JsGuideV.step = 0;
			Intent intent = new Intent(getActivity(), JsGuideV.class);

			startActivity(intent);
			Log.d("JS","CFP__2__finish__");
			getActivity().finish();
			Log.d("JS","CFP__2__finish__");
			return;
		}

		// Clearing the flag before relaunching keeps the relaunched page's onCreate from taking
		// this branch again.
		if(JsGuideV.restartFlag == 1){     // démarrage
			JsGuideV.restartFlag = 0;

			Intent intent = new Intent(getActivity(), JsGuideV.class);

			startActivity(intent);
			Log.d("JS","CFP__3__finish__");
			getActivity().finish();
			return;
		}

		// quartierId must be a valid index into the category list. regionSelected is
		// only logged.
		String regionSelected = null;
		if(JsGuideV.type == 1 && JsGuideV.choice != 2)  {
			regionSelected = SiteDatabase.getCategories("sites")[JsGuideV.quartierId];
		}
		if(JsGuideV.type == 2 && JsGuideV.choice != 2)  {
			regionSelected = SiteDatabase.getCategories("restaus")[JsGuideV.quartierId];
		}
		if(JsGuideV.type == 4 && JsGuideV.choice != 2) {
			regionSelected = SiteDatabase.getCategories("shops")[JsGuideV.quartierId];
		}
		if(JsGuideV.type == 1 && JsGuideV.choice == 2) {
			regionSelected = getString(R.string.sites_proxi);
		}
		if(JsGuideV.type == 2 && JsGuideV.choice == 2) {
			regionSelected = getString(R.string.restaus_proxi);
		}
		if(JsGuideV.type == 3) {
			regionSelected = "Tour n°"+SiteDatabase.getTourNtourById(JsGuideV.tourId);
		}
		if(JsGuideV.type == 4 && JsGuideV.choice == 2) {
			regionSelected = getString(R.string.shops_proxi);
		}
		Log.d("JS", "CFP____getEntry__"+ regionSelected);

		// The action bar gets its title, logo, home icon and a fixed background colour. Leaving
		// album mode restores the same colour.
		ActionBar bar = getActivity().getActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayUseLogoEnabled (true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setIcon(R.drawable.logo);

		ColorDrawable background = new ColorDrawable(Color.parseColor("#ffeeb7"));
		bar.setBackgroundDrawable(background);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		JsGuideV.displayMode = 0;
		JsGuideV.tourRestoreFlag = 0;

		PreferencesStore preferencesStore = new PreferencesStore(MyApplication.getAppContext());
		if(JsGuideV.stateFlag == 5) {
			preferencesStore.saveState();
		}else {
			preferencesStore.loadState();
		}

		SiteDatabase.openAllDatabases();
		// The fragment must be built with an arguments bundle. A missing "nop" gives null, which
		// the city defaults below replace, and missing ints give 0. "id" and "index" are only
		// logged.
		placeKey = getArguments().getString("nop");
		nokMode = getArguments().getInt("nok");
		String id = getArguments().getString("id");
		index = getArguments().getInt("index");

		Log.d("JS", "CFP_onCreate_View_ 0"+ "  nop="+placeKey+"  id="+id+"  index="+index);

		Log.d("JS","CFP__onCreateview _0000_"+placeKey + "  nok=  "+nokMode+ "  index=  "+index);

		Log.d("JS","CF_onCreate_000view0_tce_"+JsGuideV.type+"_"+JsGuideV.choice+"_"+JsGuideV.step+"_" + JsGuideV.siteId+"_" + JsGuideV.tourId+"_");

		// default place for each city when none is given
		if(JsGuideV.cityIndex == 1) {
			if(placeKey == null &&  JsGuideV.type == 1 )
				placeKey = "sanmarco";
			if(placeKey == null && JsGuideV.type == 3)
				placeKey = "sanmarco";
			if(placeKey == null && JsGuideV.type == 2 )
				placeKey = "florian";
			if(placeKey == null &&  JsGuideV.type == 4 )
				placeKey = "nardi";
		}

		if(JsGuideV.cityIndex == 2) {
			if(placeKey == null &&  JsGuideV.type == 1 )
				placeKey = "pontneuf";
			if(placeKey == null && JsGuideV.type == 3)
				placeKey = "pontneuf";
			if(placeKey == null && JsGuideV.type == 2 )
				placeKey = "brasserielipp";
			if(placeKey == null &&  JsGuideV.type == 4 )
				placeKey = "librairiegibertjeune";
		}
		if(JsGuideV.cityIndex == 3) {
			if(placeKey == null &&  JsGuideV.type == 1 )
				placeKey = "timessquare";
			if(placeKey == null && JsGuideV.type == 3)
				placeKey = "timessquare";
			if(placeKey == null && JsGuideV.type == 2 )
				placeKey = "sardis";
			if(placeKey == null &&  JsGuideV.type == 4 )
				placeKey = "macys";
		}
		// For a city index other than 1, 2 or 3, a missing key stays null and the lookups below
		// receive null.
		Log.d("JS","CF_onCreate_2_tce_"+JsGuideV.type+"__"+JsGuideV.choice+"_"+JsGuideV.step+"_" + JsGuideV.siteId+"_" + JsGuideV.tourId+"_");
		if (JsGuideV.type == 1 || JsGuideV.type == 3)
		{
			JsGuideV.siteId = SiteDatabase.getSiteByNop(placeKey).getId();
			Log.d("JS","CFP_5___"+JsGuideV.siteId);
		}
		// Restaurants and shops in choice 2 keep the previous siteId.
		if (JsGuideV.type == 2 && JsGuideV.choice < 2)
		{
			Log.d("JS","CF_onCreate__nop_"+placeKey+"_choix_"+JsGuideV.choice+"__");

			JsGuideV.siteId = SiteDatabase.getRestaurantByNop(placeKey).getId();
		}
		if (JsGuideV.type == 4 && JsGuideV.choice < 2)
		{
			Log.d("JS","CF_onCreate__shops nop_"+placeKey+"__"+JsGuideV.choice+"__");
			JsGuideV.siteId = SiteDatabase.getShopByNop(placeKey).getId();
		}

		Log.d("JS","ContentFrag____buttons__"+placeKey+JsGuideV.type);

		// pref 1 or 0 picks the favourite icon below; any other value keeps the layout's
		// background.
		int pref=0;
		if(JsGuideV.type == 1)
			pref = SiteDatabase.getSitePrefByNop(placeKey);
		if(JsGuideV.type == 2)
			pref = SiteDatabase.getRestaurantPrefByNop(placeKey);
		if(JsGuideV.type == 3)
			pref = SiteDatabase.getSitePrefByNop(placeKey);
		if(JsGuideV.type == 4)
			pref = SiteDatabase.getShopPrefByNop(placeKey);

		// Inflated without attaching, because the container attaches the returned view itself.
		rootView = inflater.inflate(R.layout.content_pager, container, false);
		final TextView textView = rootView.findViewById(
				R.id.textView2);
		final ImageView imageView = rootView.findViewById(
				R.id.image);

		rootView.setDrawingCacheEnabled(false);
		Button buttonMap = rootView.findViewById(R.id.button_map);
		Button buttonPref = rootView.findViewById(R.id.button_pref);
		Button buttonCam = rootView.findViewById(R.id.button_cam);
		Button buttonSpeak = rootView.findViewById(R.id.button_speak);
		Button buttonSubway = rootView.findViewById(R.id.button_subway);
		Button buttonTel = rootView.findViewById(R.id.button_tel);
		Button buttonStop = rootView.findViewById(R.id.button_stop);
		Button buttonRewind = rootView.findViewById(R.id.button_rewind);
		Button buttonPlay = rootView.findViewById(R.id.button_play);
		Button buttonPause = rootView.findViewById(R.id.button_pause);
		LinearLayout media = rootView.findViewById(R.id.media);

		// The media row's height is 0 until speech starts. The speech handlers set this same
		// params object to 100 pixels or 0 and apply it again with setLayoutParams.
		ViewGroup.LayoutParams params = media.getLayoutParams();
		params.height = 0;

		if (JsGuideV.type == 1 || JsGuideV.type == 3 )
		{
			buttonSubway.setBackgroundResource(R.drawable.map_plus);
			buttonCam.setBackgroundResource(R.drawable.camera);
			buttonCam.setVisibility(View.VISIBLE);
			// tourRestoreFlag was set to 0 at the top of this method, so this block always runs
			// for types 1 and 3. A count of 0 still shows "1" on the button.
			if (JsGuideV.tourRestoreFlag == 0)
			{
				photoCount = SiteDatabase.getSiteGuidePicCountByNop(placeKey);
				buttonCam.setText(String.valueOf(photoCount));
				if (photoCount == 0)
				{
					buttonCam.setText("1");
				}
			}
		}

		// Caption of the current picture. picSuffix is "" on a new instance, or the suffix of the
		// picture shown before the view was rebuilt. A caption of one character or less gives way
		// to the district line.
		if ((JsGuideV.type == 1 || JsGuideV.type == 2 || JsGuideV.type == 4) && JsGuideV.choice != 2)
		{
			Log.d("JS","ContentFrag____cat__"+placeKey);
			String selectedText = normalizeText(PoiDatabase.getCaption(placeKey+picSuffix));
			if (selectedText.length() >1 )
			{
				textView.setText( selectedText);
			}
			else{
				textView.setText(getString(R.string.quartier)+SiteDatabase.getDistrictByNop(placeKey, JsGuideV.type));
			}
		}

		// With choice 2 the line shows the sites_proxi string followed by JsGuideV.currentTime.
		if ((JsGuideV.type == 1 || JsGuideV.type == 2 || JsGuideV.type == 4) && JsGuideV.choice == 2)
		{
			textView.setText(getString(R.string.sites_proxi)+"  "+ getString(R.string.a)+"  "+JsGuideV.currentTime);
		}

		if(JsGuideV.type == 3)
			textView.setText("Tour n° "+JsGuideV.tourId);

		// Types 2 and 4 lose the speech and camera buttons, and for city index 6 the subway button
		// is hidden too.
		if(JsGuideV.type == 2 || JsGuideV.type == 4)
		{
			buttonSpeak.setVisibility(View.GONE);
			buttonCam.setVisibility(View.GONE);
			if (JsGuideV.cityIndex == 6)
				buttonSubway.setVisibility(View.GONE);
		}

		// Shows the real guide picture count on the camera button when there is at least one
		// picture and the city's picture toggle is 0. This replaces the "1" set above.
		if((JsGuideV.type == 1 || JsGuideV.type == 3) && SiteDatabase.getSiteGuidePicCountByNop(placeKey) != 0)
		{
			if (Splash.picsToggles[JsGuideV.cityIndex]  == 0)
			{
				buttonCam.setVisibility(View.VISIBLE);
				buttonCam.setBackgroundResource(R.drawable.camera);
				photoCount = SiteDatabase.getSiteGuidePicCountByNop(placeKey);
				buttonCam.setText(String.valueOf(photoCount));
			}
		}
		if (pref == 1 )
		{
			buttonPref.setBackgroundResource(R.drawable.choix_ico);
			Log.d("JS","ContentFrag____change button__"+ placeKey+pref);
		}
		if (pref == 0 )
		{
			buttonPref.setBackgroundResource(R.drawable.choix_off_ico);
			Log.d("JS","ContentFrag____change button_pref_"+placeKey+pref);
		}

		// ttsState is 1 after speak or play, 2 after pause or rewind, and 0 after stop. In state 2
		// the speak button is hidden.
		if (JsGuideV.ttsState == 2){
			buttonSpeak.setVisibility(View.GONE);
		}

		// Example: type 1, choice 1, step 0, siteId 12, tourId 0 and key "abc" give screen
		// "CFP_0_1" and params "1__1_0_12_0_abc".
		analyticsScreen = "CFP_0"+"_"+JsGuideV.type;
		analyticsParams = JsGuideV.type+"__"+JsGuideV.choice+"_"+JsGuideV.step+"_" + JsGuideV.siteId+"_" + JsGuideV.tourId+"_" +placeKey ;

		Log.d("JS","f"+analyticsScreen+" f_type "+analyticsParams);
		// Custom title view of the action bar. It stays null when the lookup below fails, and the
		// later setText has its own try.
		TextView titre = null;
		JsGuideV.logSelectContent( null, analyticsScreen,  analyticsParams, analytics);

		// long click on the camera button switches between the guide pictures and the user's own photos
		buttonCam.setOnLongClickListener(new View.OnLongClickListener () {
			@Override
			public boolean onLongClick(View v)
			{

				Log.d("JS", "ContentFrag00__olcl__find buttons_myPics_onoff =_" +Splash.picsToggles[JsGuideV.cityIndex]);

				// Album switching works only when the city's picture toggle is 1. The lookups
				// below also refresh siteId and currentNop.
				if  (Splash.picsToggles[JsGuideV.cityIndex] == 1)
				{

					placeId=0;

					try {
						if (JsGuideV.type == 1 || JsGuideV.type == 3)
						{
							placeId = SiteDatabase.getSiteIdOrZeroByNop(placeKey);
							JsGuideV.siteId = placeId;
							JsGuideV.currentNop = placeKey;
						}
						if (JsGuideV.type == 2 )
						{
							placeId = SiteDatabase.getRestaurantIdByNop(placeKey);
							JsGuideV.siteId = placeId;
							JsGuideV.currentNop = placeKey;
						}
						if (JsGuideV.type == 4 )
						{
							placeId = SiteDatabase.getShopIdByNop(placeKey);
							JsGuideV.siteId = placeId;
							JsGuideV.currentNop = placeKey;
						}

						analyticsScreen = "CFP_lcl_myPhotos";
						analyticsParams = JsGuideV.type+"__"+JsGuideV.choice+"_"+JsGuideV.step+"_" + JsGuideV.siteId+"_" + JsGuideV.tourId+"_" +placeKey + " lastId_"+placeId;

						Log.d("JS","f"+analyticsScreen+" f_type "+analyticsParams);
						JsGuideV.logSelectContent( null, analyticsScreen,  analyticsParams, analytics);

					} catch(Exception e)
					{
						Log.d("JS","ContentFrag00__olcl_ exception  nop="+placeKey +" type= "+JsGuideV.type+"  currentNop = "+ JsGuideV.currentNop  );
						placeKey = JsGuideV.currentNop;
						if (JsGuideV.type == 1 || JsGuideV.type == 3)
							placeId = SiteDatabase.getSiteIdOrZeroByNop(placeKey);
						if (JsGuideV.type == 2 )
							placeId = SiteDatabase.getRestaurantIdByNop(placeKey);
						if (JsGuideV.type == 4 )
							placeId = SiteDatabase.getShopIdByNop(placeKey);
					}

					// An id of 0, even after the fallback, relaunches JsGuideV at type 1, choice
					// 1, step 0 and consumes the long press.
					if(placeId == 0){    // site non trouvé => redémarrage depuis le début

						Log.d("JS","CFP____ocl_ exception 1"+JsGuideV.siteId+ "nop ="+placeKey   );

						JsGuideV.type = 1;

						JsGuideV.choice = 1;
						JsGuideV.step = 0;
						JsGuideV.restartFlag = 0;

						Intent intent = new Intent(getActivity(), JsGuideV.class);
						getActivity().startActivity(intent);
						return true;

					}
					if (v.getId() == R.id.button_cam) {

						Log.d("JS", "CFP_click long sur camera_init___" +  JsGuideV.displayMode );

						ActionBar actionBar = getActivity().getActionBar();

						// With no user photos for the place, only a toast is shown and the mode
						// stays unchanged.
						if (SiteDatabase.getSitePicCountByNop(placeKey) == 0)
						{
							try {
								Toast.makeText(getActivity(), getString(R.string.no_myphotos), Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (JsGuideV.displayMode == 0) {
							// Album mode needs the storage grant or a device below API 23. The
							// mode flags change and the share button appears, but the picture
							// changes only on the next short click.
							if (hasStoragePermission() || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M))
							{
								Log.d("JS", "CFP_onpasse en mode album Transient_" +  JsGuideV.displayMode );
								JsGuideV.displayMode = 1;
								JsGuideV.tourRestoreFlag = 1;

								try {
									shareButton = actionBar.getCustomView().findViewById(R.id.button_share);
									shareButton.setVisibility(View.VISIBLE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else
							{

								Log.d("JS", "CFP_mode album_permission not allowed" +  JsGuideV.displayMode );

								Toast.makeText(getActivity(), getString(R.string.change_perm), Toast.LENGTH_LONG).show();
							}

						}
						else{
							// Leaving album mode restores the action bar colour and title and
							// returns to guide mode. The button shows the guide picture count, or
							// "1" when there is none.
							actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffeeb7")));
							actionBar.setTitle(getString(R.string.app_name)+" - Guide");

							JsGuideV.displayMode = 0;
							JsGuideV.tourRestoreFlag = 0;
							photoCount = SiteDatabase.getSiteGuidePicCountByNop(placeKey);
							if (photoCount == 0)
							{
								buttonCam.setText("1");
							}
							else{
								buttonCam.setText(String.valueOf(photoCount));
							}

							try {
								shareButton = actionBar.getCustomView().findViewById(R.id.button_share);
								shareButton.setVisibility(View.INVISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}

							Log.d("JS", "CFP_onpasse en mode guide_" +  JsGuideV.displayMode );

							buttonCam.setVisibility(View.VISIBLE);
							buttonCam.setBackgroundResource(R.drawable.camera);
						}
					}
				}
				// Returning false leaves the long press unconsumed, so Android also delivers a
				// click when the finger lifts. The shared click listener then runs the camera step
				// in the mode just chosen.
				return false;

			}

		});

		// The same custom view holds both the title and, in album mode, the share button.
		ActionBar actionBar = getActivity().getActionBar();
		titleText = " ";
		try
		{
			titre = actionBar.getCustomView().findViewById(R.id.titre);
		}catch(Exception e)
		{	e.printStackTrace();

		}

		Log.d("JS","CFP__nop="+placeKey+"___idQuartier="+JsGuideV.quartierId);

		// The title follows the same type and choice cases as regionSelected in onCreate, but uses
		// the place's district when choice is not 2.
		if(JsGuideV.choice != 2 && (JsGuideV.type == 1 || JsGuideV.type == 2 || JsGuideV.type == 4)) {
			titleText = getString(R.string.quartier)+SiteDatabase.getDistrictByNop(placeKey, JsGuideV.type);

		}
		if(JsGuideV.type == 1 && JsGuideV.choice == 2) {
			titleText = getString(R.string.sites_proxi);
		}
		if(JsGuideV.type == 2 && JsGuideV.choice == 2) {
			titleText = getString(R.string.restaus_proxi);
		}
		if(JsGuideV.type == 3) {
			titleText = "Tour n°"+SiteDatabase.getTourNtourById(JsGuideV.tourId);

		}
		if(JsGuideV.type == 4 && JsGuideV.choice == 2) {
			titleText = getString(R.string.shops_proxi);
		}
		try{
			titre.setText(titleText);
		} catch(Exception e)
		{	e.printStackTrace();

		}

		// tts is static and shared by every page, so a new page stops what the previous one was
		// saying and shuts its engine down before replacing it.
		if (tts != null) { tts.stop(); tts.shutdown(); }
		// The engine gets the application context, not the activity. onInit picks UK English, then
		// the language named by JsGuideV.language among fr, en and it; any other language keeps UK
		// English.
		tts = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					Log.d("JS","CFP_tts oninit _"+JsGuideV.ttsState);
					tts.setLanguage(Locale.UK);
					if ("fr".equals(JsGuideV.language)) {
						tts.setLanguage(Locale.FRENCH);
						Log.d("JS","CFP__init tts fr____"+ placeKey   );

					}

					if ("en".equals(JsGuideV.language)) {tts.setLanguage(Locale.ENGLISH);}
					if ("it".equals(JsGuideV.language)) {tts.setLanguage(Locale.ITALIAN);}

				}
				// The single-space utterance is queued with no utterance id whether or not init
				// succeeded, because this test sits outside the status check.
				if(tts != null){
					tts.speak(" ", TextToSpeech.QUEUE_ADD, null);
				}

			}

		});

		// One listener serves all ten buttons. It first resolves the place id for the current
		// type, falling back to JsGuideV.currentNop if a lookup throws, and restarts on id 0. It
		// then logs an analytics event named after the action and acts on the button.
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(final View v) {
				int actionId=0;

				Log.d("JS", "ContentFrag00__ocl__find buttons__");

				placeId=0;

				try {
					if (JsGuideV.type == 1 || JsGuideV.type == 3)
					{
						placeId = SiteDatabase.getSiteIdOrZeroByNop(placeKey);
						JsGuideV.siteId = placeId;
						JsGuideV.currentNop = placeKey;
					}
					if (JsGuideV.type == 2 )
					{
						placeId = SiteDatabase.getRestaurantIdByNop(placeKey);
						JsGuideV.siteId = placeId;
						JsGuideV.currentNop = placeKey;
					}
					if (JsGuideV.type == 4 )
					{
						placeId = SiteDatabase.getShopIdByNop(placeKey);
						JsGuideV.siteId = placeId;
						JsGuideV.currentNop = placeKey;
					}
				} catch(Exception e)
				{
					Log.d("JS","ContentFrag00__ocl_ exception  nop="+placeKey +" type= "+JsGuideV.type+"  currentNop = "+ JsGuideV.currentNop  );
					placeKey = JsGuideV.currentNop;
					if (JsGuideV.type == 1 || JsGuideV.type == 3)
						placeId = SiteDatabase.getSiteIdOrZeroByNop(placeKey);
					if (JsGuideV.type == 2 )
						placeId = SiteDatabase.getRestaurantIdByNop(placeKey);
					if (JsGuideV.type == 4 )
						placeId = SiteDatabase.getShopIdByNop(placeKey);

				}

				if(placeId == 0){    // site non trouvé => redémarrage depuis le début

					Log.d("JS","CFP____ocl_ exception 1"+JsGuideV.siteId+ "nop ="+placeKey   );

					JsGuideV.type = 1;

					JsGuideV.choice = 1;
					JsGuideV.step = 0;
					JsGuideV.restartFlag = 0;

					Intent intent = new Intent(getActivity(), JsGuideV.class);
					getActivity().startActivity(intent);
					return;

				}

				// Maps the button to an action number and name, used only for the analytics event.
				// Any other view would log "none ?".
				switch (v.getId()) {
				case R.id.button_speak:
					actionId = 1;
					break;
				case R.id.button_stop:
					actionId = 2;
					break;
				case R.id.button_rewind:
					actionId = 3;
					break;
				case R.id.button_play:
					actionId = 4;
					break;
				case R.id.button_pause:
					actionId = 5;
					break;
				case R.id.button_map:
					actionId = 6;
					break;
				case R.id.button_pref:
					actionId = 7;
					break;
				case R.id.button_cam:
					actionId = 8;
					break;
				case R.id.button_subway:
					actionId = 9;
					break;
				case R.id.button_tel:
					actionId = 10;
					break;
				}

				String actionName = "none ?";

				switch (actionId){
				case 1:
					actionName = "speak";
					break;
				case 2:
					actionName = "stop";
					break;
				case 3:
					actionName = "rewind";
					break;
				case 4:
					actionName = "play";
					break;
				case 5:
					actionName = "pause";
					break;
				case 6:
					actionName = "map";
					break;
				case 7:
					actionName = "pref";
					break;
				case 8:
					actionName = "cam";
					break;
				case 9:
					actionName = "allPoi";
					break;
				case 10:
					actionName = "tel";
					break;
				}
				// Example: the speak button on a type 1 page logs "CFP_cl_1_speak".
				analyticsScreen = "CFP_cl_"+JsGuideV.type+"_"+actionName;
				analyticsParams = JsGuideV.type+"__"+JsGuideV.choice+"_"+JsGuideV.step+"_" + JsGuideV.siteId+"_" + JsGuideV.tourId+"_" +placeKey+"_mode= "+JsGuideV.displayMode;

				Log.d("JS","f"+analyticsScreen+" f_type "+analyticsParams);
				JsGuideV.logSelectContent( null, analyticsScreen,  analyticsParams, analytics);

				// Speak and stop share one toggle, driven by ttsState rather than by which of the
				// two buttons was pressed.
				switch (v.getId()) {
				case R.id.button_speak:
				case R.id.button_stop:

					Log.d("JS", "ContentFrag00____bt speak_debut_" +  JsGuideV.ttsState );

					// State 0 starts speech: the state becomes 1, and the stop icon and the media
					// row appear. The lines spoken come from PoiDatabase.getTextByNop for
					// placeKey.
					if ( JsGuideV.ttsState ==0 )
					{
						Log.d("JS", "ContentFrag00____bt speak_1_" +  JsGuideV.ttsState );

						Toast.makeText(getActivity(), getString(R.string.init_tts), Toast.LENGTH_LONG).show();

						JsGuideV.ttsState =1;

						((Button)rootView.findViewById(R.id.button_speak)).setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_speaker)) ;

						// first start of the speech: show the media controls
						params.height = 100;

						media.setLayoutParams(params);

						CharSequence initText = "bonjour";
						if(JsGuideV.type == 1 || JsGuideV.type == 3)
							initText = PoiDatabase.getTextByNop(placeKey);
						if(JsGuideV.type == 2)
						{
							initText = loadTextFromRaw(placeKey, "restaus_"+JsGuideV.language );
						}
						if(JsGuideV.type == 3)
							initText = PoiDatabase.getTextByNop(placeKey);
						if(JsGuideV.type == 4)
						{
							initText = loadTextFromRaw(placeKey, "shops_"+JsGuideV.language );
						}

						initText = initText.toString();

						// Speech starts from the first line only after the new engine reports it
						// is ready. The engine it replaces is shut down.
						if (tts != null) { tts.shutdown(); }
						tts = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
							@Override
							public void onInit(int status) {
								try {
									if (status != TextToSpeech.ERROR) {
										Log.d("JS","CFP_tts oninit _"+JsGuideV.ttsState);
										tts.setLanguage(Locale.UK);
										if ("fr".equals(JsGuideV.language)) {
											tts.setLanguage(Locale.FRENCH);
											Log.d("JS","CFP__init tts fr____"+ placeKey   );

										}

										if ("en".equals(JsGuideV.language)) {tts.setLanguage(Locale.ENGLISH);}
										if ("it".equals(JsGuideV.language)) {tts.setLanguage(Locale.ITALIAN);}

									}
									Log.d("JS","ContentFrag00____bt speak_3_" +  JsGuideV.ttsState );
									speakFrom(PoiDatabase.getTextByNop(placeKey), 0, tts);
								} catch(Exception e)
								{
									Log.d("JS","CFP____bt speak_exception_" +  JsGuideV.ttsState );
								}

							}

						});

					}else
					{
						// Any non-zero state stops speech. The index returns to 0, so the next
						// start reads from the first line; the media row collapses and tts.stop()
						// drops the queued lines.
						Log.d("JS", "ContentFrag00____bt speak_2_" +  JsGuideV.ttsState );

						JsGuideV.ttsState =0 ;
						((Button)rootView.findViewById(R.id.button_speak)).setBackgroundDrawable(getResources().getDrawable(R.drawable.speaker)) ;
						params.height = 0;

						media.setLayoutParams(params);
						JsGuideV.ttsIndex = 0;
						tts.stop();

					}

					break;
				case R.id.button_rewind:
					Log.d("JS","CFP____bt rewind_2_"+  JsGuideV.ttsIndex );

					JsGuideV.ttsState =2 ;
					((Button) rootView.findViewById(R.id.button_speak)).setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_speaker)) ;

					params.height = 100;
					if (JsGuideV.ttsIndex >= 1)
						JsGuideV.ttsIndex--;

					media.setLayoutParams(params);

					tts.stop();

					break;
				// In state 1 or 2, play builds a new engine and speaks from ttsIndex once it is
				// ready. In state 0 it acts like stop.
				case R.id.button_play:
					if ( JsGuideV.ttsState !=0 )

					{
						JsGuideV.ttsState =1 ;
						Log.d("JS","CFP____bt play_2_"+  JsGuideV.ttsIndex );

						if(JsGuideV.type == 1 || JsGuideV.type == 3)
							PoiDatabase.getTextByNop(placeKey);

						tts.shutdown();
						tts = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {

							@Override
							public void onInit(int status) {
								try{
									if (status != TextToSpeech.ERROR) {
										Log.d("JS","CFP_tts oninit _"+JsGuideV.ttsState);
										tts.setLanguage(Locale.UK);
										if ("fr".equals(JsGuideV.language)) {
											tts.setLanguage(Locale.FRENCH);
											Log.d("JS","CFP__init tts fr____"+ placeKey   );

										}

										if ("en".equals(JsGuideV.language)) {tts.setLanguage(Locale.ENGLISH);}
										if ("it".equals(JsGuideV.language)) {tts.setLanguage(Locale.ITALIAN);}

									}
									speakFrom(PoiDatabase.getTextByNop(placeKey), JsGuideV.ttsIndex, tts);
								}catch(Exception e)
								{}

							}

						});
					}
					else{
						JsGuideV.ttsState =0 ;

						((Button) rootView.findViewById(R.id.button_speak)).setBackgroundDrawable(getResources().getDrawable(R.drawable.speaker)) ;

						params.height = 0;

						media.setLayoutParams(params);

						tts.stop();

					}
					break;
				// Pause keeps ttsIndex and clears spokenIndex, so the completion count restarts
				// when play resumes at the line ttsIndex names.
				case R.id.button_pause:
					spokenIndex=0;
					Log.d("JS","CFP____bt pause_2_"+  JsGuideV.ttsIndex );
					JsGuideV.ttsState =2 ;
					((Button) rootView.findViewById(R.id.button_speak)).setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_speaker)) ;

					params.height = 100;

					media.setLayoutParams(params);

					tts.stop();

					break;

				// Starts MapActivityF with the type as "param1" and subwayMapFlag 0; the subway
				// button sets the flag to 1 instead. For types 1 and 3, siteId is first set from
				// the numeric site id string.
				case R.id.button_map:
					JsGuideV.subwayMapFlag=0;

					Log.d("JS", "CF__call mapActivity__mapClick____" +  placeKey );
					if (!suppressMap)
					{

						if (JsGuideV.type == 3 || JsGuideV.type == 1)
							JsGuideV.siteId =Integer.parseInt(SiteDatabase.getSiteIdByNop(placeKey));

						Intent intent = new Intent(getActivity(), MapActivityF.class);
						intent.putExtra("param1", JsGuideV.type);

						startActivity(intent);

					}
					Log.d("JS", "CF_onMapItemSelected_" +  placeKey );

					break;
				// Flips the favourite flag read from the database: 1 is cleared and 0 is set.
				// Setting a site's flag also calls resetSiteEnWiki. Types 1 and 3 differ only in
				// the navigation to the tour list.
				case R.id.button_pref:
					if(JsGuideV.type == 1)
					{
						int pref = SiteDatabase.getSitePrefByNop(placeKey);
						if (pref == 1 )
						{
							Toast.makeText(getActivity(), getString(R.string.add_pref), Toast.LENGTH_LONG).show();
							SiteDatabase.markSiteUnchecked(placeKey);
						}
						if (pref == 0 )
						{
							Toast.makeText(getActivity(), getString(R.string.cancel_pref), Toast.LENGTH_LONG).show();
							SiteDatabase.markSiteChecked(placeKey);
							SiteDatabase.resetSiteEnWiki(placeKey);
						}

					}
					if(JsGuideV.type == 3)
					{
						int pref = SiteDatabase.getSitePrefByNop(placeKey);
						if (pref == 1 )
						{
							Toast.makeText(getActivity(), getString(R.string.add_pref), Toast.LENGTH_LONG).show();
							SiteDatabase.markSiteUnchecked(placeKey);
						}
						if (pref == 0 )
						{
							Toast.makeText(getActivity(), getString(R.string.cancel_pref), Toast.LENGTH_LONG).show();
							SiteDatabase.markSiteChecked(placeKey);
							SiteDatabase.resetSiteEnWiki(placeKey);
						}
						// For tours, toggling also returns to the tour list with step set
						// to 1.
						Intent intent = new Intent(getActivity(), LesTours.class);
						JsGuideV.step = 1;
						intent.putExtra("param1", JsGuideV.type);

						startActivity(intent);

					}
					if(JsGuideV.type == 2)
					{
						int pref = SiteDatabase.getRestaurantPrefByNop(placeKey);
						if (pref == 1 )
						{
							Toast.makeText(getActivity(), getString(R.string.add_pref), Toast.LENGTH_LONG).show();
							SiteDatabase.markRestaurantUnchecked(placeKey);
						}
						if (pref == 0 )
						{
							Toast.makeText(getActivity(), getString(R.string.cancel_pref), Toast.LENGTH_LONG).show();
							SiteDatabase.markRestaurantChecked(placeKey);
						}

					}
					if(JsGuideV.type == 4)
					{

						int pref = SiteDatabase.getShopPrefByNop(placeKey);
						if (pref == 1 )
						{
							Toast.makeText(getActivity(), getString(R.string.add_pref), Toast.LENGTH_LONG).show();
							SiteDatabase.markShopUnchecked(placeKey);
						}
						if (pref == 0 )
						{
							Toast.makeText(getActivity(), getString(R.string.cancel_pref), Toast.LENGTH_LONG).show();
							SiteDatabase.markShopChecked(placeKey);
						}
					}
					break;
				case R.id.button_subway:
					Log.d("JS", "CF__call mapActivity__mapClick_subway___" +  placeKey );
					if (!suppressMap)
					{
						if (JsGuideV.type == 3 || JsGuideV.type == 1)
							JsGuideV.siteId =Integer.parseInt(SiteDatabase.getSiteIdByNop(placeKey));
						if (JsGuideV.type == 4)
							JsGuideV.siteId =Integer.parseInt(SiteDatabase.getShopKeyByNop(placeKey));
						if (JsGuideV.type == 2)
							JsGuideV.siteId =Integer.parseInt(SiteDatabase.getRestaurantKeyByNop(placeKey));

						Intent intent = new Intent(getActivity(), MapActivityF.class);
						intent.putExtra("param1", JsGuideV.type);
						JsGuideV.subwayMapFlag = 1;

						startActivity(intent);
					}
					Log.d("JS", "CF_onMapItemSelected_" +  placeKey );
					break;
				case R.id.button_tel:
					// Each press increments JsGuideV.warningWebCount and stores it under
					// "warning_web"; commit writes it synchronously. onWeb is read but only
					// logged.
					Boolean onWeb = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("on_web", false);
					prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("warning_web", ++JsGuideV.warningWebCount);
					editor.commit();
					Log.d("JS", "JsGuideV____paging___=" + JsGuideV.warningWebCount);
					Log.d("JS", "CF__call tel_pref __" + onWeb);
					// The query is the app name, two spaces and the place name, passed through
					// Uri.encode so spaces and accents become percent escapes. Any exception,
					// including having no activity to show the page, ends in the toast.
					try {
						if (JsGuideV.type == 3 || JsGuideV.type == 1)
							webQuery = SiteDatabase.getSiteNfrByNop(placeKey);
						if (JsGuideV.type == 2)
							webQuery = SiteDatabase.getRestaurantNfrByNop(placeKey);
						if (JsGuideV.type == 4)
							webQuery = SiteDatabase.getShopNfrByNop(placeKey);
						try {
							// Re-decodes the name from its ISO-8859-1 bytes with the same charset.
							// Characters outside ISO-8859-1 become "?" in this step.
							webQuery = new String(webQuery.getBytes("ISO-8859-1"), "ISO-8859-1");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						webQuery.replace('\u2019', ' ');
						Log.d("JS", "JsGuideV____send to web__url_=https://www.google.com/search?q="
								+ getString(R.string.app_name) + "  " + webQuery);
						// search the web for the place name
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.google.com/search?q="
										+ Uri.encode(getString(R.string.app_name) + "  " + webQuery)));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getActivity(), "Connexion issue - try later", Toast.LENGTH_LONG).show();
					}
					Log.d("JS", "CF_onMapItemSelected_" +  placeKey );
					break;
				case R.id.button_cam:
					// guide mode: cycle through the place's bundled pictures
					if (JsGuideV.displayMode ==0){
						if(JsGuideV.type == 1 || JsGuideV.type == 3)
						{
							photoCount = SiteDatabase.getSiteGuidePicCountByNop(placeKey);

							buttonCam.setVisibility(View.VISIBLE);
							buttonCam.setBackgroundResource(R.drawable.camera);

						}

						int z;
						if (photoCount != 0)
						{
							// The ++ runs before %, so the shared static index advances and then
							// wraps. Example: with 3 pictures and currentPicIndex 4, z = 5 % 3 =
							// 2, and the picture is the key plus "2_img". A z of 0 shows the main
							// picture. Being static, the index carries over between places.
							z = ++JsGuideV.currentPicIndex%photoCount;

							Log.d("JS","CFP_change Pics z=_"+z +  "current_="+JsGuideV.currentPicIndex+  "nbPics_="+photoCount);

							if (z != 0){
								int order =SiteDatabase.getSiteOrderByNop(placeKey);

								// z is non-zero here, so only z + 1 == order takes the layered
								// branch. Example: with order 3, picture 2 is layered.
								if (z != 0 && z+1 != order)
								{
									imageName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+placeKey+z+"_img";
									Log.d("JS","CFP_change Pics 2 z=_"+z +  "current_="+JsGuideV.currentPicIndex+  "nbPics_="+photoCount);
									imageView.setImageResource(getResources().getIdentifier(imageName,"drawable", "com.js.guide.venice2"));
								}
								else
								{
									// this picture is drawn over the place's background picture
									Resources res = getResources();
									imageName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+placeKey+z+"_img";
									String  resourceName = SiteDatabase.getSiteBackgroundByNop(placeKey);
									int[] arr = new int[2];
									// The background resource is the city prefix, "pic_", the
									// background name and "_img". Layer 0 is drawn first, so the
									// numbered picture sits on top.
									arr[0] = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"pic_"+resourceName+"_img", "drawable", "com.js.guide.venice2");

									arr[1] = res.getIdentifier(imageName, "drawable", "com.js.guide.venice2");

									Drawable[] imageArray = new Drawable[2];

									imageArray[0] = res.getDrawable(arr[0]);

									imageArray[1] = res.getDrawable(arr[1]);

									LayerDrawable lDrawable = new LayerDrawable(imageArray);
									Log.d("JS","CFP super draw"+category);

									imageView.setImageDrawable(lDrawable);
								}
							}
							else
							{
								imageName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+placeKey+"_img";
								imageView.setImageResource(getResources().getIdentifier(imageName,"drawable", "com.js.guide.venice2"));
								Log.d("JS","CFP_change Pics 3 z=_"+z +  "current_="+JsGuideV.currentPicIndex+  "nbPics_="+photoCount);
							}

							JsGuideV.lastImageName = imageName;
							JsGuideV.lastImageIsMyPhoto = 0;
						}
						else
						{
							z = 0;
						}

						// With 0 or 1 pictures the main picture is shown. With 1 picture, z is
						// always 0 anyway.
						if (photoCount == 0 || photoCount ==1){
							imageName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+placeKey+"_img";
							int resourceId = getResources().getIdentifier(imageName,"drawable", "com.js.guide.venice2");

							((ImageView)rootView.findViewById(R.id.image)).setImageResource(resourceId);
							Log.d("JS","CFP_lastFotoSeen 2"+ imageName );

							JsGuideV.lastImageName = imageName;
							JsGuideV.lastImageIsMyPhoto = 0;
						}

						// The caption key follows the picture shown: picture 2 of "abc" reads
						// caption "abc2", and the main picture reads "abc".
						picSuffix = "";
						if (z !=0)
							picSuffix = String.valueOf(z);

						String captionText = normalizeText(PoiDatabase.getCaption(placeKey+picSuffix));
						Log.d("JS","CFP_captions z=_"+z +  "caption_="+captionText+ " nop+nopic=  "+placeKey+picSuffix   );

						if (captionText.length()>1)
						{
							Log.d("JS","CFP_captions >0 z=_"+z +  "caption_="+captionText+ " nop=  "+placeKey   );

							textView.setText(captionText);

						}
						else{
							if ((JsGuideV.type == 1 || JsGuideV.type == 2 || JsGuideV.type == 4) && JsGuideV.choice != 2)
							{
								Log.d("JS","ContentFrag____cat__"+placeKey);
								textView.setText(getString(R.string.quartier)+SiteDatabase.getDistrictByNop(placeKey, JsGuideV.type));
							}
							if ((JsGuideV.type == 1 || JsGuideV.type == 2 || JsGuideV.type == 4) && JsGuideV.choice == 2)
							{
								textView.setText(getString(R.string.sites_proxi)+"  "+ getString(R.string.a)+"  "+JsGuideV.currentTime);
							}

							if(JsGuideV.type == 3)
								textView.setText("Tour n° "+JsGuideV.tourId);

						}

						// Reset so that the next click reads the count again.
						photoCount = 0;

					}
					// album mode: cycle through the user's own photos stored on the device
					if (JsGuideV.displayMode ==1){
						if(JsGuideV.type == 1 || JsGuideV.type == 3)
						{
							String picId ="1";
							picIndexText = picId;
							buttonCam.setVisibility(View.VISIBLE);
							photoCount = SiteDatabase.getSitePicCountByNop(placeKey);

							if (photoCount!=0)
							{
								buttonCam.setText(String.valueOf(photoCount));
								buttonCam.setBackgroundResource(R.drawable.camera_green_next);
								// Here the step is (++currentPicIndex % photoCount) + 1, which
								// stays between 1 and photoCount. Example: with 3 photos and
								// currentPicIndex 4, z = 5 % 3 + 1 = 3, the third id from
								// listPhotoIds.
								int z = ++JsGuideV.currentPicIndex%photoCount+1;

								Log.d("JS","CFP_change Pics 0 z=_"+z +  "current_="+JsGuideV.currentPicIndex+  "nbPics_="+photoCount);
								if (z != 0)
									photoNames = listPhotoIds(placeKey);
								// When the device holds fewer matching files than the database
								// count (for example z = 3 with two ids), the bundled main picture
								// is shown and the button reads "1".
								if (z != 0 && photoNames.size() >= z)
								{
									Log.d("JS","CFP_getArrayPhotoNamesbyNop__cfp_"+photoNames.size());

									// The full file name is the prefix, the key, "_1_", the
									// 14-character id and ".jpg". This is the same shape
									// listPhotoIds cuts back to the id.
									imageName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+placeKey + "_" +picIndexText + "_"+photoNames.get(z-1);
									Log.d("JS","CFP_change Pics 1 z=_"+z +  "img_nop_="+imageName);

									context = MyApplication.getAppContext();
									File dir = ExternalStorage.getPhotoDir(context);
									File imgFile = new File(dir, imageName  + ".jpg");
									Log.d("JS","CFP_change Pics 3 imgFile ="+imgFile);

									// A missing file leaves the picture and the last-seen fields
									// unchanged.
									if (imgFile.exists())
									{
										Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
										Log.d("JS","CFP_change Pics 3 imgFile ="+imgFile.getAbsolutePath());

										// The scaled copy is shown only when it uses fewer bytes.
										// A bitmap already within 4096 by 4096 comes back as the
										// same object with an equal count, so the original is
										// shown.
										Bitmap myBitmapScaled = scaleBitmap(myBitmap);

										if (myBitmap.getByteCount() > myBitmapScaled.getByteCount())
										{
											((ImageView)rootView.findViewById(R.id.image)).setImageBitmap(myBitmapScaled);

										}
										else
										{
											((ImageView)rootView.findViewById(R.id.image)).setImageBitmap(myBitmap);

										}
										Log.d("JS","CFP_ myPics 2 z=_"+z +  "img_file_="+imgFile+ " size ="+
												myBitmap.getByteCount()+" size scaled  ="+ myBitmapScaled.getByteCount());

										Log.d("JS","CFP_lastFotoSeen 3"+ imageName );
										JsGuideV.lastMyPhotoName = imageName;
										JsGuideV.lastImageIsMyPhoto = 1;
									}
								}
								else{

									buttonCam.setText(picId);

									imageName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+placeKey +"_img";
									int resourceId = getResources().getIdentifier(imageName,"drawable", "com.js.guide.venice2");
									((ImageView)rootView.findViewById(R.id.image)).setImageResource(resourceId);

									Log.d("JS","CFP_lastFotoSeen 4"+ imageName );

									JsGuideV.lastImageName = imageName;
									JsGuideV.lastImageIsMyPhoto = 0;

								}
								photoCount = 0;
							}

						}

					}
					break;
				}
			}
		};

		// All ten buttons share listener l, which dispatches on the view id.
		buttonSpeak.setOnClickListener(l);
		buttonMap.setOnClickListener(l);
		buttonSubway.setOnClickListener(l);
		buttonPref.setOnClickListener(l);
		buttonCam.setOnClickListener(l);
		buttonTel.setOnClickListener(l);
		buttonStop.setOnClickListener(l);
		buttonRewind.setOnClickListener(l);
		buttonPlay.setOnClickListener(l);
		buttonPause.setOnClickListener(l);

		rootView.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				// STARTED decides whether the drag is accepted, and ENTERED tints the page with
				// drag_active_color. EXITED and DROP set colour 0, which is transparent, and DROP
				// returns handleDrop's result. Every other action returns false.
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					return canAcceptDrag(event);
				case DragEvent.ACTION_DROP:
					v.setBackgroundColor(0);
					return handleDrop(event, imageView);
				case DragEvent.ACTION_DRAG_ENTERED:
					v.setBackgroundColor(getResources().getColor(R.color.drag_active_color));
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					v.setBackgroundColor(0);
					break;
				}
				return false;
			}
		});

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing while an action mode is open. Otherwise it passes the
				// opposite of mSystemUiVisible to setSystemUiVisible.
				if (mActionMode != null) {
					return;
				}
				if (mSystemUiVisible) {
					setSystemUiVisible(false);
				} else {
					setSystemUiVisible(true);
				}
			}
		});

		// long click on the page opens the camera
		rootView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				analyticsScreen = "CFP_shoot";
				analyticsParams = JsGuideV.type+"__"+JsGuideV.choice+"_"+JsGuideV.step+"_" + JsGuideV.siteId+"_" + JsGuideV.tourId+"_" +placeKey+"_mode= "+JsGuideV.displayMode;
				Log.d("JS","f"+analyticsScreen+" f_type "+analyticsParams);
				JsGuideV.logSelectContent( null, analyticsScreen,  analyticsParams, analytics);
				// Taking photos needs Splash.permissionGranted equal to 1; otherwise only a toast is
				// shown.
				if (Splash.permissionGranted == 1) {
					Log.d("JS", "CFP_camera init z=_" + JsGuideV.cityIndex);
					// Sets JsGuideV.siteId from the place's site id or key string, then starts
					// CameraActivity with request code 1.
					if (JsGuideV.type == 3 || JsGuideV.type == 1)
						JsGuideV.siteId = Integer.parseInt(SiteDatabase.getSiteIdByNop(placeKey));
					if (JsGuideV.type == 4)
						JsGuideV.siteId = Integer.parseInt(SiteDatabase.getShopKeyByNop(placeKey));
					if (JsGuideV.type == 2)
						JsGuideV.siteId = Integer.parseInt(SiteDatabase.getRestaurantKeyByNop(placeKey));
					// Retaining the instance keeps this fragment object across activity recreation
					// while the camera runs.
					setRetainInstance(true);
					Intent intent = new Intent(getActivity(), CameraActivity.class);
					intent.putExtra("theme", themeId);
					startActivityForResult(intent, 1);
					Log.d("JS", "CFP_camera end  z=_" + JsGuideV.cityIndex);
				} else {
					Toast.makeText(getActivity(), getString(R.string.fonctionsphoto), Toast.LENGTH_LONG).show();
				}
				return true;
			}
		});

		((TextView)rootView.findViewById(R.id.textDescription)).setOnLongClickListener(new View.OnLongClickListener () {
			@Override
			public boolean onLongClick(View v)
			{

				// Only the English description is copied, through the older text ClipboardManager.
				// In other languages the long press is consumed and does nothing.
				if (JsGuideV.language .equals("en") ){
					Log.d("JS", "CFPNE_click long text in the clipboard" );

					ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

					clipboard.setText(((TextView)rootView.findViewById(R.id.textDescription)).getText().toString());
					Toast.makeText(getActivity(), " Description is in the Clipboard to be translated", Toast.LENGTH_LONG).show();

				}
				return true;
			}
		});

		Log.d("JS","ContentFrag____return mContentView__"+placeKey   );

		showPlace(placeKey );

		return rootView;
	}

	@Override
	public void onDestroy() {
		Log.d("JS","CFP_onDestroy__1_");

		// The shared static engine is shut down when the pager closes, not when it drops an
		// off-screen page while another page may be speaking.
		if (tts != null && getActivity().isFinishing()) {
			tts.shutdown();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns to LesSites. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
		// existing LesSites instance in the task.
		int id = item.getItemId();

		if (id == android.R.id.home) {
			Intent intent = new Intent(getActivity(), LesSites.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		Log.d("JS","CFP_Pause__1_");

		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// category never changes in this class, so this always resets quartierId to 0.
		outState.putInt("listPosition", listPosition);
		outState.putInt("category", category);
		outState.putBoolean("systemUiVisible", mSystemUiVisible);

		JsGuideV.quartierId = category;
	}

	@Override
	public void onStop() {
		Log.d("JS","CFP_onStop__1_");

		super.onStop();
	}

	void setSystemUiVisible(boolean visible) {
	}
}
