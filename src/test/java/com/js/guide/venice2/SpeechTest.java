/*
 * Tests reading a detail page aloud and JsGuideV's voice setup, using Robolectric's TextToSpeech
 * shadow. The ready helper takes the newest engine, reports a successful init to its listener and
 * idles, so the code under test starts speaking. The first test follows the speak, rewind, play,
 * stop and pause controls through ttsState, ttsIndex and the lines the engine was given. Those
 * lines must match the page text split on line breaks. The second test installs the NoVoice shadow
 * so that speaking throws, and expects a toast and tts_current reset to its default.
 */
package com.js.guide.venice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.database.PoiDatabase;

/** Speech on a detail page (ContentFragment2), and JsGuideV's voice engine. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /** An engine that cannot speak, as on a device with no voice for the language. */
    @Implements(TextToSpeech.class)
    public static class NoVoice extends ShadowTextToSpeech {
        /**
         * Both the map-based and the Bundle-based speak overloads throw, so the code fails
         * whichever one it calls.
         */
        @Implementation
        @Override
        protected int speak(String text, int queueMode, HashMap<String, String> params) {
            throw new IllegalStateException("no voice");
        }

        @Implementation
        @Override
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            throw new IllegalStateException("no voice");
        }
    }

    /** The engine made last, once it has told its listener that it is ready, as engines do. */
    private static ShadowTextToSpeech ready() {
        // Each new engine replaces the last instance, so this always picks the engine made most
        // recently, not the page's first one.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    @Test
    public void theDescriptionIsReadLineByLineAndTheControlsDoWhatTheySay() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ContentActivityPager detail = DetailTest.openDetail(0, 0);
        View page = DetailTest.currentPage(detail);
        // The expected lines are the page text split on runs of CR and LF, so blank lines give no
        // empty entries.
        List<String> lines = Arrays.asList(PoiDatabase.getTextByNop(JsGuideV.currentNop).split("[\\r\\n]+"));
        assertTrue(lines.size() > 2);

        TextToSpeech pageEngine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The first tap shuts down the page's own engine, sets ttsState to 1 and shows a starting
        // toast. ready() then finds the new engine it made, set to English, with every line
        // queued.
        page.findViewById(R.id.button_speak).performClick();
        assertTrue(shadowOf(pageEngine).isShutdown());
        assertEquals("Starting the voice…", ShadowToast.getTextOfLatestToast());
        assertEquals(1, JsGuideV.ttsState);
        ShadowTextToSpeech speaking = ready();
        assertEquals(Locale.ENGLISH, speaking.getCurrentLanguage());
        assertEquals(lines, speaking.getSpokenTextList());

        JsGuideV.ttsIndex = 2;
        page.findViewById(R.id.button_rewind).performClick();
        assertEquals(2, JsGuideV.ttsState);
        assertEquals(1, JsGuideV.ttsIndex);
        assertTrue(speaking.isStopped());
        page.findViewById(R.id.button_play).performClick();
        assertTrue(speaking.isShutdown());
        assertEquals(lines.subList(1, lines.size()), ready().getSpokenTextList());

        // A speak tap while speaking stops the newest engine and resets both ttsState and ttsIndex
        // to 0.
        page.findViewById(R.id.button_speak).performClick();
        assertEquals(0, JsGuideV.ttsState);
        assertEquals(0, JsGuideV.ttsIndex);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());

        // Paused once the first line is spoken, play goes on from the second line.
        page.findViewById(R.id.button_speak).performClick();
        ShadowTextToSpeech again = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Init is reported by hand rather than through ready(), so that the progress listener can
        // be told the first utterance finished before pause is pressed.
        again.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        again.getUtteranceProgressListener().onDone("0");
        page.findViewById(R.id.button_pause).performClick();
        page.findViewById(R.id.button_play).performClick();
        assertEquals(lines.subList(1, lines.size()), ready().getSpokenTextList());
    }

    @Test
    @Config(shadows = NoVoice.class)
    public void anEngineWithNoVoiceFallsBackToTheDefaultVoiceSetting() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // tts_current is set to 3 first, so its reset to the default is visible afterwards.
        PreferenceManager.getDefaultSharedPreferences(hub).edit().putInt("tts_current", 3).commit();
        // Delivering a passing voice-data check to the hub leads to an engine. ready() then makes
        // it speak, which the NoVoice shadow turns into an exception.
        shadowOf(hub).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        ready();
        assertEquals("No voice available for this language", ShadowToast.getTextOfLatestToast());
        assertEquals(JsGuideV.defaultTtsCurrent,
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("tts_current", -1));
    }
}
