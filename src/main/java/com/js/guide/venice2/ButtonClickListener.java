package com.js.guide.venice2;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * One listener serves several buttons and dispatches on the view id; T is the owning fragment and
 * button is its speak button.
 */
class ButtonClickListener implements View.OnClickListener 
{
	final Button button;
	final ContentFragment T;

	ButtonClickListener(ContentFragment fragment, Button speakButton) 
	{
		T = fragment;
		button = speakButton;
	}

	public void onClick(View v) 
	{	
		// Every click first sets the speak button to the speaker icon; the map and pref branches
		// then replace it with camera_null.
		button.setBackgroundDrawable(T.getResources().getDrawable(R.drawable.speaker));
		
		Log.d("JS","ContentFrag00____find buttons__");
    	
    	switch(v.getId())
     	{
     	case R.id.button_cam:
     		Intent i = new Intent(T.getActivity(), CameraActivity.class);
    		i.putExtra("theme",T.theme);
    		T.startActivityForResult(i,1);
    		break;
     	case R.id.button_map:
    		button.setBackgroundResource(R.drawable.camera_null);
    		Log.d("JS","CF__call mapActivity__mapClick____");
    		// The map opens only while T.mapOpen is false, and it receives the section as
    		// "param1".
    		if (!T.mapOpen) 
    	     	{
    			Intent act = new Intent(T.getActivity(),MapActivityF.class);
    			act.putExtra("param1",JsGuideV.type);
    			T.startActivity(act);
    	     	}
     		Log.d("JS","CF_onMapItemSelected_"+T.theme);
     		break;
     	case R.id.button_speak:
     		try { 
     			Log.d("JS","ContentFrag____init vocal__"+T.nop);
     			// A running engine is stopped, shut down and cleared. Otherwise a new engine is
     			// created, and speaking starts in SpeechInitListener.onInit. Any exception shows
     			// the novoice toast.
     			if (ContentFragment.speech != null) 
     			{
     				ContentFragment.speech.stop();
     				ContentFragment.speech.shutdown();
     				ContentFragment.speech=null;
     			}
     			else 
     			{
     				TextToSpeech.OnInitListener onInitListener = new SpeechInitListener(this);
     				ContentFragment.speech = new TextToSpeech(T.getActivity(),onInitListener);
     			}
     		}
     		catch ( Exception e) { Toast.makeText(T.getActivity(), T.getString(R.string.novoice),Toast.LENGTH_LONG).show();}
     		break;
     	case R.id.button_pref:
     		button.setBackgroundResource(R.drawable.camera_null);
     		if (JsGuideV.type==1 || JsGuideV.type==3) 
     		{
     			// prefe is read once, so after one branch changes the stored flag, the second test
     			// cannot undo it; 1 becomes unchecked and 0 becomes checked.
     			int prefe = SiteDatabase.getSitePrefByNop(T.siteKey);
     			if (prefe==1) 
     			{
     				Toast.makeText(T.getActivity(), T.getString(R.string.add_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markSiteUnchecked(T.siteKey);
     			}
     			if (prefe==0)
     			{
         			Toast.makeText(T.getActivity(), T.getString(R.string.cancel_pref),Toast.LENGTH_LONG).show();
         			SiteDatabase.markSiteChecked(T.siteKey); 
     			}
     		}	
     		if (JsGuideV.type==2) 
     		{
     			int prefe = SiteDatabase.getRestaurantPrefByNop(T.siteKey);
     			if (prefe==1) 
     			{
     				Toast.makeText(T.getActivity(), T.getString(R.string.add_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markRestaurantUnchecked(T.siteKey);
     			}
     			if (prefe==0)
     			{
     				Toast.makeText(T.getActivity(), T.getString(R.string.cancel_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markRestaurantChecked(T.siteKey); 
     			}
     		}
     		
     		if (JsGuideV.type==4) 
     		{
     			int prefe = SiteDatabase.getShopPrefByNop(T.siteKey);
     			if (prefe==1) 
     			{
     				Toast.makeText(T.getActivity(), T.getString(R.string.add_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markShopUnchecked(T.siteKey);
     			}
     			if (prefe==0)
     			{
     				Toast.makeText(T.getActivity(), T.getString(R.string.cancel_pref),Toast.LENGTH_LONG).show();
     				SiteDatabase.markShopChecked(T.siteKey); 
     			}
     		}
     		
     		
     	}
  
	}
}
