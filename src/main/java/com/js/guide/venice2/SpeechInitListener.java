package com.js.guide.venice2;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class SpeechInitListener implements TextToSpeech.OnInitListener 
{
	final ButtonClickListener clickListener;
	SpeechInitListener(ButtonClickListener listener) {
		clickListener = listener;
		}

	public void onInit(int status) {
		// Any status other than SUCCESS leaves the icon unchanged and speaks nothing.
		if (status == TextToSpeech.SUCCESS) 
		{ 
			clickListener.button.setBackgroundDrawable(clickListener.fragment.getResources().getDrawable(R.drawable.stop_speaker));
			// When JsGuideV.currentNop is set, it replaces the fragment's nop, so the spoken
			// entry can differ from the one shown.
			if (JsGuideV.currentNop !=null) 	{clickListener.fragment.nop = JsGuideV.currentNop; }
			JsGuideV.speechState=1;
			// "bonjour" is used only if the section is outside 1–4; a missing key makes s null,
			// and nothing is spoken.
			CharSequence s = "bonjour"; 
			if (JsGuideV.type==1) { s =clickListener.fragment.selectTextInAsset(clickListener.fragment.nop,"sites_"+JsGuideV.language); 
			}
			if (JsGuideV.type==2) { s =clickListener.fragment.selectTextInAsset(clickListener.fragment.nop,"restaus_"+JsGuideV.language); }
			if (JsGuideV.type==3) { s =clickListener.fragment.selectTextInAsset(clickListener.fragment.nop,"sites_"+JsGuideV.language); }
			if (JsGuideV.type==4) { s =clickListener.fragment.selectTextInAsset(clickListener.fragment.nop,"shops_"+JsGuideV.language); }
			String t = s != null ? s.toString() : "";
			// French speaks at rate 1.0 and English at 0.7; any other language keeps the engine's
			// default locale and rate.
			if ("fr".equals(JsGuideV.language))
			{ContentFragment.speech.setLanguage(Locale.FRANCE);  ContentFragment.speech.setSpeechRate(1.0f);}
			if ("en".equals(JsGuideV.language))
			{ContentFragment.speech.setLanguage(Locale.ENGLISH);  ContentFragment.speech.setSpeechRate(0.7f);}
			// The empty QUEUE_FLUSH utterance clears anything already queued, then the text is
			// appended.
			ContentFragment.speech.speak("", TextToSpeech.QUEUE_FLUSH, null);
			ContentFragment.speech.speak(t, TextToSpeech.QUEUE_ADD, null);
			// speak() only queues the text, so speechState returns to 0 before playback ends.
			JsGuideV.speechState=0;
		}	
	}
}
