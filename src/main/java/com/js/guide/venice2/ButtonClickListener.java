/*
 * Handles the clicks of the content screen's buttons by view id, and reaches into the owning
 * ContentFragment for its context, keys and flags. The camera and map cases start activities. The
 * speak case turns the TextToSpeech engine held in the static ContentFragment.speech on or off;
 * SpeechInitListener does the speaking once the engine is ready. The preference case flips the
 * stored favourite flag of the current entry, in the table that matches JsGuideV.type.
 */
package com.js.guide.venice2;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * One listener serves several buttons and dispatches on the view id; fragment is the owning
 * fragment and button is its speak button.
 */
class ButtonClickListener implements View.OnClickListener 
{
	final Button button;
	final ContentFragment fragment;

	ButtonClickListener(ContentFragment fragment, Button speakButton) 
	{
		this.fragment = fragment;
		button = speakButton;
	}

	public void onClick(View v) 
	{	
		// Every click first resets the speak button to the speaker icon. The map and preference
		// cases then overwrite it with camera_null, so only camera and speak clicks leave the
		// speaker icon showing.
		button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.speaker));
		
		Log.d("JS","ContentFrag00____find buttons__");
    	
    	switch(v.getId())
     	{
     	case R.id.button_cam:
     		Intent i = new Intent(fragment.getActivity(), CameraActivity.class);
    		i.putExtra("theme",fragment.theme);
    		// Request code 1 marks this camera launch, and the fragment's theme travels with it as
    		// the "theme" extra.
    		fragment.startActivityForResult(i,1);
    		break;
     	case R.id.button_map:
    		button.setBackgroundResource(R.drawable.camera_null);
    		Log.d("JS","CF__call mapActivity__mapClick____");
    		// The map opens only while fragment.mapOpen is false, and it receives the section as
    		// "param1".
    		if (!fragment.mapOpen) 
    	     	{
    			Intent act = new Intent(fragment.getActivity(),MapActivityF.class);
    			act.putExtra("param1",JsGuideV.type);
    			fragment.startActivity(act);
    	     	}
     		Log.d("JS","CF_onMapItemSelected_"+fragment.theme);
     		break;
     	case R.id.button_speak:
     		// Any exception while stopping or creating the engine is caught here and shows the
     		// novoice message instead of propagating.
     		try { 
     			Log.d("JS","ContentFrag____init vocal__"+fragment.nop);
     			// A press while an engine exists stops it, releases it and clears the static
     			// field, so the next press builds a fresh engine. Speech only starts later, in
     			// SpeechInitListener.onInit.
     			if (ContentFragment.speech != null) 
     			{
     				ContentFragment.speech.stop();
     				ContentFragment.speech.shutdown();
     				ContentFragment.speech=null;
     			}
     			else 
     			{
     				TextToSpeech.OnInitListener onInitListener = new SpeechInitListener(this);
     				ContentFragment.speech = new TextToSpeech(fragment.getActivity(),onInitListener);
     			}
     		}
     		catch ( Exception e) { Toast.makeText(fragment.getActivity(), fragment.getString(R.string.novoice),Toast.LENGTH_LONG).show();}
     		break;
     	case R.id.button_pref:
     		button.setBackgroundResource(R.drawable.camera_null);
     		// Types 1 and 3 share the site table, 2 uses restaurants and 4 uses shops. Each block
     		// reads the flag for siteKey and inverts it: 1 becomes unchecked and 0 becomes
     		// checked, and any other value changes nothing.
     		if (JsGuideV.type==1 || JsGuideV.type==3) 
     		{
     			int prefe = SiteDatabase.getSitePrefByNop(fragment.siteKey);
     			if (prefe==1) 
     			{
     				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.add_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markSiteUnchecked(fragment.siteKey);
     			}
     			if (prefe==0)
     			{
         			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.cancel_pref),Toast.LENGTH_LONG).show();
         			SiteDatabase.markSiteChecked(fragment.siteKey); 
     			}
     		}	
     		if (JsGuideV.type==2) 
     		{
     			int prefe = SiteDatabase.getRestaurantPrefByNop(fragment.siteKey);
     			if (prefe==1) 
     			{
     				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.add_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markRestaurantUnchecked(fragment.siteKey);
     			}
     			if (prefe==0)
     			{
     				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.cancel_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markRestaurantChecked(fragment.siteKey); 
     			}
     		}
     		
     		if (JsGuideV.type==4) 
     		{
     			int prefe = SiteDatabase.getShopPrefByNop(fragment.siteKey);
     			if (prefe==1) 
     			{
     				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.add_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markShopUnchecked(fragment.siteKey);
     			}
     			if (prefe==0)
     			{
     				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.cancel_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markShopChecked(fragment.siteKey); 
     			}
     		}
     		
     		
     	}
  
	}
}
