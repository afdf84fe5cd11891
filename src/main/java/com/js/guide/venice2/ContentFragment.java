/*
 * Shows one guide entry, chosen by the key nop, as an image, a description and a district line,
 * and wires the button, drag, tap and long-press handlers for it. onCreateView resolves nop from
 * the activity's intent or a per-city default, records the entry's id and preference flag from
 * SiteDatabase, builds the view and calls showEntry, which loads the bitmap and text.
 * onActivityCreated then sets the action bar title and restores saved state. Much of the state is
 * shared through static fields of JsGuideV, and the TextToSpeech engine lives in the static speech
 * field.
 */
package com.js.guide.venice2;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.PoiDatabase;

/**
 * Fragment that displays the details of a guide entry; it runs standalone
 * when no titles fragment is present.
 */
public class ContentFragment extends Fragment {

	private View rootView;
	private ActionMode actionMode;
	private int category = 0;
	boolean mapOpen = false;
	private int listPosition = 0;
	private int choice = 3;
	/**
	 * True while the status and action bars are shown; it holds the last argument given to
	 * setFullscreen and is saved across recreation.
	 */
	private boolean systemUiVisible = true;
	/**
	 * Set when the layout has no titles fragment; the up button, the options menu, the title and
	 * the restoring of the list position depend on it.
	 */
	private boolean standalone =false;
	int theme = -1;
	/**
	 * Bitmap currently on screen; showEntry recycles it before loading the next one, and
	 * sharePhoto compresses it to JPEG.
	 */
	private Bitmap photo = null;
	/**
	 * Key of the shown entry, used to look up database rows, raw text sections and the image name.
	 */
	String nop;
	String siteKey;
	private String textAsset = "rien";
	public static TextToSpeech speech;

	/**
	 * Contextual action bar started by a long press. It offers the share item, and when it closes
	 * it clears the selection and actionMode so that the next long press can start it again.
	 */
	private ActionMode.Callback actionCallback = new ActionMode.Callback() {

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.setTitle(R.string.photo_selection_cab_title);
			getActivity().getMenuInflater()
					.inflate(R.menu.photo_context_menu, menu);
			return true;
		}
		
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.menu_share:
				sharePhoto();
				mode.finish();
				return true;
			}
			return false;
		}

		public void onDestroyActionMode(ActionMode mode) {
			rootView.setSelected(false);
			actionMode = null;
		}
	};

	/**
	 * Answers ACTION_DRAG_STARTED: only clips that carry plain text are accepted, and returning
	 * false keeps this view from getting the rest of that drag.
	 */
	boolean acceptsDrag(DragEvent event) {
		ClipDescription clip = event.getClipDescription();
		if (clip != null) {
			return clip.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
		} else {
			return false;
		}
	}

	/**
	 * Accepts a drop only when the first clip item holds exactly two integer tokens.
	 * StringTokenizer treats each '|' as a delimiter and skips empty runs, so "3||7" and "3|7"
	 * both yield "3" and "7". The numbers are only checked; a valid drop redisplays the current
	 * entry.
	 */
	boolean handleDrop(DragEvent event, ImageView image) {
		ClipData clip = event.getClipData();
		if (clip == null || clip.getItemCount() <= 0) {
			return false;
		}
		String data = (String) clip.getItemAt(0).getText();
		if (data != null) {
			StringTokenizer st = new StringTokenizer(data, "||");
			if (st.countTokens() != 2) {
				return false;
			}
			try {
				Integer.parseInt(st.nextToken());
				Integer.parseInt(st.nextToken());
			} catch (NumberFormatException e) {
				return false;
			}
			showEntry(nop);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads the raw resource named asset byte by byte, decodes it as Windows-1252 and returns the
	 * text after the first "______" + key, up to the next "______" (across line breaks, via
	 * DOTALL), or null when nothing matches. With "______sanmarcoABC______" and key "sanmarco" the
	 * result is "ABC". Nothing has to follow the key, so the key "san" would also match and return
	 * "marcoABC".
	 */
	public CharSequence selectTextInAsset( String key, String asset)
	{
	    Log.d("JS","CF_selectTextInAsset_____"+key+"____"+asset);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
	    Resources resources = getResources();
	    Log.d("JS","CF_selectTextInAsset___1__"+key+"____"+asset);
		// An unknown name gives identifier 0, and openRawResource then throws
		// Resources.NotFoundException.
		int file  = resources.getIdentifier(asset, "raw", "com.js.guide.venice2");
	    final InputStream inputStream = getResources().openRawResource(file);
	    try { for (int ch; (ch = inputStream.read()) != -1;){ out.write(ch);  }
	       inputStream.close();
	     }         
	    catch (IOException e)   {    e.printStackTrace(); }
	    String str ="";
	    try { 	str = out.toString("Windows-1252"); }
	    catch (UnsupportedEncodingException e) { e.printStackTrace(); }
	    
		Matcher m = Pattern.compile( Pattern.quote("______"+key) + "(.*?)" + Pattern.quote("______"),
				       Pattern.DOTALL).matcher(str);
		String data = null;
	     	if (m.find()){ System.out.println(m.group(1)); data = m.group(1); Log.d("JS","CF_selectTextInAsset___5__"+data);}
	    Log.d("JS","CF1.04");
		return data;
	}

	/**
	 * The flag means "bars visible": true clears FLAG_FULLSCREEN (setFlags with value 0 under that
	 * mask) and shows the system UI and the action bar, while false sets the flag, dims the system
	 * bars and hides the action bar. It needs an attached activity and a created view.
	 */
	void setFullscreen(boolean fullscreen) {
		systemUiVisible = fullscreen;	
		
		Window window = getActivity().getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		View myView = getView();
		ActionBar actionBar = getActivity().getActionBar();
		if (fullscreen) {
			window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			myView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			actionBar.show();
		} else {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			myView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			actionBar.hide();
		}
		window.setAttributes(winParams);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		choice=JsGuideV.choice;	
		Log.d("JS","ContentFrag____choice__"+choice);
		// Standalone means the titles list is not part of this layout, so this fragment takes over
		// the action bar's up button and menu.
		standalone = getFragmentManager().findFragmentById(R.id.titles_frag) == null;
		if (standalone)
		{
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			setHasOptionsMenu(true);	
		}
		// Restores the bars state and, in standalone mode, the category and list position saved by
		// onSaveInstanceState, then redraws the entry.
		if (savedInstanceState != null) {
			setFullscreen(savedInstanceState.getBoolean("systemUiVisible"));
			if (standalone) 
			{
				category = savedInstanceState.getInt("category");
				listPosition = savedInstanceState.getInt("listPosition");
				showEntry(nop);
				}
			}
		if (standalone)
		{
			// The title is chosen by JsGuideV.type, so the type must be 1 to 4 here or title stays
			// null when it reaches normalize. NFD splits accented letters into a base letter plus
			// combining marks before the character replacement.
			String title=null;
			if (JsGuideV.type == 1){ title=SiteDatabase.getSiteNfrByNop(nop); }
			if (JsGuideV.type == 2){ title=SiteDatabase.getRestaurantNfrByNop(nop); }
			if (JsGuideV.type == 3){ title="Parcours n°2 - "+SiteDatabase.getSiteNfrByNop(nop); }
			if (JsGuideV.type == 4){ title=SiteDatabase.getShopNfrByNop(nop);}
			title = java.text.Normalizer.normalize(title, Normalizer.Form.NFD);
			title = title.replaceAll("\\x92", "'");
			Log.d("JS","ContentFrag0____getEntry__"+title);
			getActivity().getActionBar().setTitle(title);
				}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("JS","TFS__onCreate___"+nop);
		getActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedinstancestate) {		
		Log.d("JS","CF_onCreate_View__0_"+nop);	
		choice=JsGuideV.choice;
		// The entry key comes from the hosting activity's intent. When it is absent, a default key
		// is picked by cityIndex 1 to 3 and by type, with types 1 and 3 sharing the same default.
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) 
		{ nop =extras.getString("nop"); }
		
		Log.d("JS","CF_onCreateView___1_"+nop);	
		if (JsGuideV.cityIndex == 1) {
			if (nop==null && JsGuideV.type==1) {nop="sanmarco";}
			if (nop==null && JsGuideV.type==3) {nop="sanmarco";}
			if (nop==null && JsGuideV.type==2) {nop="florian";}
			if (nop==null && JsGuideV.type==4) {nop="nardi";}
		}
		if (JsGuideV.cityIndex == 2) {
			if (nop==null && JsGuideV.type==1) {nop="pontneuf";}
			if (nop==null && JsGuideV.type==3) {nop="pontneuf";}
			if (nop==null && JsGuideV.type==2) {nop="brasserielipp";}
			if (nop==null && JsGuideV.type==4) {nop="librairiegibertjeune";}
		}
		if (JsGuideV.cityIndex == 3) {
			if (nop==null && JsGuideV.type==1) {nop="timessquare";}
			if (nop==null && JsGuideV.type==3) {nop="timessquare";}
			if (nop==null && JsGuideV.type==2) {nop="sardis";}
			if (nop==null && JsGuideV.type==4) {nop="macys";}
		}
		
		Log.d("JS","CF_onCreate__tce_"+JsGuideV.type+"__"+JsGuideV.choice+"_"+JsGuideV.step+"_"+JsGuideV.siteId+"_"+JsGuideV.tourId+"_");
		
		// Publishes the entry's id in JsGuideV.siteId; for types 2 and 4 this happens only while
		// choice is below 2.
		if (JsGuideV.type==1 || JsGuideV.type==3 ) {JsGuideV.siteId = SiteDatabase.getSiteByNop(nop).getId(); }
		if (JsGuideV.type==2 && JsGuideV.choice<2 ) {Log.d("JS","CF_onCreate__nop_"+nop+"_choix_"+JsGuideV.choice+"__");JsGuideV.siteId = SiteDatabase.getRestaurantByNop(nop).getId(); }
		if (JsGuideV.type==4 && JsGuideV.choice<2 ) {Log.d("JS","CF_onCreate__shops nop_"+nop+"__"+JsGuideV.choice+"__");JsGuideV.siteId = SiteDatabase.getShopByNop(nop).getId(); }
		
		siteKey = nop;
		
		Log.d("JS","ContentFrag____buttons__"+nop+JsGuideV.type);
		// A preference of 1 shows choix_off_ico and 0 shows choix_ico; an unknown type keeps 0 and
		// so gets choix_ico.
		int preference =0;
		if (JsGuideV.type==1 ) {preference = SiteDatabase.getSitePrefByNop(nop);}
		if (JsGuideV.type==2 ) {preference = SiteDatabase.getRestaurantPrefByNop(nop); }
		if (JsGuideV.type==3 ) {preference = SiteDatabase.getSitePrefByNop(nop);}
		if (JsGuideV.type==4 ) {preference = SiteDatabase.getShopPrefByNop(nop); }
		
		rootView = inflater.inflate(R.layout.content, container, false);
		Log.d("JS","ContentFrag____init content view__"+nop+preference);
		final ImageView image = rootView.findViewById(R.id.image);
		rootView.setDrawingCacheEnabled(false);
		
		final Button map = rootView.findViewById(R.id.button_map);
		final Button cam = rootView.findViewById(R.id.button_cam);
		final Button speak = rootView.findViewById(R.id.button_speak);
		final Button subway = rootView.findViewById(R.id.button_subway);
		
		cam.setBackgroundResource(R.drawable.camera_null);
		speak.setBackgroundResource(R.drawable.camera_null);
		subway.setBackgroundResource(R.drawable.camera_null);
    	
		final Button pref = rootView.findViewById(R.id.button_pref);
		if (preference==1){pref.setBackgroundResource(R.drawable.choix_off_ico); }
		if (preference==0){pref.setBackgroundResource(R.drawable.choix_ico); }
		       	
		// One listener serves both registered buttons, map and pref, and receives the speak button
		// so that it can change that button's icon.
		ButtonClickListener click_listener = new ButtonClickListener(this,speak);
	    map.setOnClickListener(click_listener);
	    pref.setOnClickListener(click_listener);

		// Set a drag listener over the whole view.
		rootView.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View view, DragEvent event) {
				// ENTERED and EXITED only change the highlight and return false. STARTED decides
				// through acceptsDrag whether the view follows the drag at all, and DROP clears
				// the highlight before handleDrop.
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_ENTERED:
					view.setBackgroundColor(getResources().getColor(
							R.color.drag_active_color));
					return false;

				case DragEvent.ACTION_DRAG_EXITED:
					view.setBackgroundColor(0x00000000);
					return false;

				case DragEvent.ACTION_DRAG_STARTED:
					return acceptsDrag(event);
				case DragEvent.ACTION_DROP:
					view.setBackgroundColor(0x00000000);
					return handleDrop(event, image);
				}
				return false;
			}
		});

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the photo action bar is open, taps do nothing; otherwise each tap toggles
				// between bars shown and bars hidden.
				if (actionMode != null) {
					return;
				}

				if (systemUiVisible) {
					setFullscreen(false);
				} else {
					setFullscreen(true);
				}
			}
		});

		rootView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (actionMode != null) {
					return false;
				}

				// Start the CAB using the ActionMode.Callback defined above
				actionMode = getActivity().startActionMode(actionCallback);
				v.setSelected(true);
				return true;
			}
		});
    	
	    Log.d("JS","ContentFrag____return mContentView__" + nop);
		// rootView must be assigned before this call, because showEntry finds its views through
		// it.
		showEntry(nop);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			Intent intent = new Intent(getActivity(), LesSites.class);
			// CLEAR_TOP brings an existing LesSites back to the top and closes the activities
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("listPosition", listPosition);
		savedInstanceState.putInt("category", category);
		savedInstanceState.putBoolean("systemUiVisible", systemUiVisible);
	}

	void sharePhoto() {
		// getExternalCacheDir returns null when shared storage is unavailable, so the share stops
		// with a toast.
		final File dir = getActivity().getExternalCacheDir();

		if (dir == null) {
			Toast.makeText(getActivity(),
					"Error writing to USB/external storage.", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Keep the media scanner out of the cache directory
		File nomediaFile = new File(dir, ".nomedia");
		try {
			nomediaFile.createNewFile();
		} catch (IOException e) {
			// No big deal
		}

		final File tempFile = new File(dir, "tempfile.jpg");

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... nothing) {
				try {
					FileOutputStream out = new FileOutputStream(tempFile, false);
					// Runs on a worker thread at JPEG quality 60 on a 0 to 100 scale.
					// onPostExecute, back on the UI thread, shares only when this returned true.
					if (!photo.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
						showToast("Error writing bitmap data.");
						return false;
					} else {
						return true;
					}
				} catch (FileNotFoundException e) {
					showToast("Error writing to USB/external storage.");
					return false;
				}
			}

			// doInBackground runs on a worker thread, where no toast can be shown.
			private void showToast(final String text) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (success != Boolean.TRUE) {
					return;
				}
				/*
				 * Share the written file through a chooser
				 */
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(tempFile));
				shareIntent.setType("image/jpeg");
				startActivity(Intent.createChooser(shareIntent, "Share photo"));
			}
		}.execute();
	}

	// Set the displayed content.
	void showEntry(String target) {
		
		choice=JsGuideV.choice;	
		
		// The open action mode is closed and the old bitmap recycled before photo is replaced, so
		// a share cannot start from the recycled image.
		if (actionMode != null) {
			actionMode.finish();
		}
		if (photo != null) {
			photo.recycle();
		}
		
	    // The drawable name is the city prefix plus target plus "_img"; for example, target
	    // "florian" gives the prefix followed by "florian_img".
	    int imgId = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+target+"_img", "drawable", "com.js.guide.venice2");
	    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imgId);
	    photo = bitmap;
	    
		CharSequence description =null;
		
	    // Sections 1 and 3 take their text from the textes table. The others read raw
	    // "<rubrik>_<language>", e.g. section 2 with "en" reads restaus_en.
	    if (JsGuideV.type==1 || JsGuideV.type==3) { description=PoiDatabase.getTextByNop(target); 
	    Log.d("JS","CF_selectTextInAsset___1__"+textAsset+"____"+description);	}  
	    
	    else
	    { String rubrik = "sites";
	    	if (JsGuideV.type==4) rubrik = "shops";
	    	if (JsGuideV.type==2) rubrik ="restaus";
		String asset = rubrik+"_"+JsGuideV.language;
	    // The section for target must exist in the asset, because the result is used directly; the
	    // first two characters after the key are dropped.
	    description = selectTextInAsset(target, asset).toString().substring(2); 
	    }
	    	    
	    TextView dist = rootView.findViewById(R.id.textView2);
	    
	    // The district line is filled only for types 1, 2 and 4; for type 3 the view keeps
	    // whatever text it already had.
	    if (JsGuideV.type==1 || JsGuideV.type==2 || JsGuideV.type==4 )
	    {
	    String district = getString(R.string.quartier)+SiteDatabase.getDistrictByNop(target,JsGuideV.type);
	    dist.setText(district);
	    }
	    
		TextView t = rootView.findViewById(R.id.textDescription);
		t.setMovementMethod(new ScrollingMovementMethod());
		t.setText(description);
		
		ImageView v = rootView.findViewById(R.id.image);
		v.setImageBitmap(bitmap); 

		Log.d("JS","CF1.04");
}
}
