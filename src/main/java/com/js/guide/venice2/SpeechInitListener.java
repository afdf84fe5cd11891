package com.js.guide.venice2;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class SpeechInitListener implements TextToSpeech.OnInitListener 
{
	final ButtonClickListener T;
	SpeechInitListener(ButtonClickListener listener) {
		T = listener;
		}

	public void onInit(int status) {
		// Any status other than SUCCESS leaves the icon unchanged and speaks nothing.
		if (status == TextToSpeech.SUCCESS) 
		{ 
			T.button.setBackgroundDrawable(T.T.getResources().getDrawable(R.drawable.stop_speaker));
			// When JsGuideV.currentNop is set, it replaces the fragment's nop, so the spoken
			// entry can differ from the one shown.
			if (JsGuideV.currentNop !=null) 	{T.T.nop = JsGuideV.currentNop; }
			JsGuideV.speechState=1;
			// "bonjour" is used only if the section is outside 1–4; a missing key makes s null,
			// and nothing is spoken.
			CharSequence s = "bonjour"; 
			if (JsGuideV.type==1) { s =T.T.selectTextInAsset(T.T.nop,"sites_"+JsGuideV.language); 
			}
			if (JsGuideV.type==2) { s =T.T.selectTextInAsset(T.T.nop,"restaus_"+JsGuideV.language); }
			if (JsGuideV.type==3) { s =T.T.selectTextInAsset(T.T.nop,"sites_"+JsGuideV.language); }
			if (JsGuideV.type==4) { s =T.T.selectTextInAsset(T.T.nop,"shops_"+JsGuideV.language); }
			CharSequence t = s != null ? s.toString() : "";
			// French speaks at rate 1.0 and English at 0.7; any other language keeps the engine's
			// default locale and rate.
			if (new String("fr").equals(JsGuideV.language))
			{ContentFragment.speech.setLanguage(Locale.FRANCE);  ContentFragment.speech.setSpeechRate(1.0f);}
			if (new String("en").equals(JsGuideV.language))
			{ContentFragment.speech.setLanguage(Locale.ENGLISH);  ContentFragment.speech.setSpeechRate(0.7f);}
			// The empty QUEUE_FLUSH utterance clears anything already queued, then the text is
			// appended.
			ContentFragment.speech.speak("", TextToSpeech.QUEUE_FLUSH, null);
			ContentFragment.speech.speak(t.toString(), TextToSpeech.QUEUE_ADD, null);
			// speak() only queues the text, so speechState returns to 0 before playback ends.
			JsGuideV.speechState=0;
		}	
	}
}
