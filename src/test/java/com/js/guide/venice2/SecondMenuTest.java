/*
 * Checks where the second-level menu rows lead and the static state they leave in JsGuideV. Most
 * tests pick a main row and then a second row, and read the activity that the hub asked to start.
 * Two tests follow a choice further, one into a web page and one into a confirmation dialog. The
 * last test sets JsGuideV statics by hand and checks lookupChoice and computeTceCode without any
 * UI.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.chosen;
import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The second-level menus (SecondMenuFragment) and what their choices open. */
@RunWith(RobolectricTestRunner.class)
public class SecondMenuTest {

    /**
     * Returns the short class name of the started activity, such as ".LesSites", or null when that
     * pair of rows started nothing.
     */
    private static String opened(JsGuideV hub, int mainRow, int secondRow) {
        Intent started = chosen(hub, mainRow, secondRow);
        return started == null ? null : started.getComponent().getShortClassName();
    }

    @Test
    public void choicesOpenTheirScreens() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        assertEquals(".LesSites", opened(hub, 0, 0));
        // JsGuideV.choice is a static that is set as a side effect of opening a screen. Each check
        // therefore reads it right after the opening that set it, before the next opening
        // overwrites it.
        assertEquals(1, JsGuideV.choice);
        assertEquals(".LesSites", opened(hub, 0, 2));
        assertEquals(3, JsGuideV.choice);
        assertEquals(".MySearchLaunch", opened(hub, 0, 3));
        assertEquals(".Extra1s", opened(hub, 1, 0));
        assertEquals(17, JsGuideV.choice);
        assertEquals(".LesToursChoix", opened(hub, 2, 0));
        assertEquals(".LesRestaus", opened(hub, 4, 0));
        assertEquals(".LesShops", opened(hub, 5, 1));
        assertEquals(2, JsGuideV.choice);
        assertEquals(".SettingsActivity", opened(hub, 6, 0));
        assertEquals(".WebBrowserActivitySimple", opened(hub, 6, 1));
        assertEquals(".Editext1", opened(hub, 6, 3));
    }

    @Test
    @Config(shadows = DeviceWebView.class)
    public void favouritesWithNoneStoredShowTheExplainerPage() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 0);
        // Second row 4 of the sites menu is the favourites entry. With no favourites stored, it
        // opens WebBrowserActivitySimple.
        click((SecondMenuFragment) shown(hub), 4);
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebBrowserActivitySimple.class.getName(), started.getComponent().getClassName());
        WebBrowserActivitySimple page = Robolectric.buildActivity(WebBrowserActivitySimple.class, started).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The page is expected to load a bundled HTML asset. The URL is read from the WebView's
        // shadow.
        assertEquals("file:///android_asset/favoris_gen_en.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void deleteFavouritesAsksThenResetsThem() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // Marking one site unchecked first leaves exactly one row with preference 1. That row
        // count is checked before the dialog is confirmed and again after it.
        SiteDatabase.markSiteUnchecked("rialto");
        click((SitesListFragment) shown(hub), 0);
        click((SecondMenuFragment) shown(hub), 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", shadowOf(dialog).getTitle().toString());
        assertEquals(1, SiteDatabase.countPrefRows(1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work of the positive button runs through the main looper, so the looper is idled
        // before the toast and the database are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favourites deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SiteDatabase.countPrefRows(1));
        // After the reset, the site that was marked earlier reads back preference 1.
        assertEquals(1, SiteDatabase.getSitePrefByNop("rialto"));
    }

    @Test
    public void choiceCodesComeFromTheCityMatrixAndPackIntoTce() {
        // lookupChoice reads the statics cityIndex and type, so the same index gives different
        // codes as they change. With cityIndex 1 and type 5, index 0 gives 17 and index 5 gives
        // 14. With cityIndex 2, index 4 gives 19.
        JsGuideV.cityIndex = 1;
        JsGuideV.type = 5;
        assertEquals(17, JsGuideV.lookupChoice(0));
        assertEquals(14, JsGuideV.lookupChoice(5));
        JsGuideV.cityIndex = 2;
        assertEquals(19, JsGuideV.lookupChoice(4));
        JsGuideV.cityIndex = 1;
        JsGuideV.type = 1;
        assertEquals(18, JsGuideV.lookupChoice(3));
        // lookupChoice also stores its result in JsGuideV.choice, so the return value and the
        // static agree.
        assertEquals(18, JsGuideV.choice);
        JsGuideV.choice = 1;
        JsGuideV.step = 0;
        // With choice 1 and step 0, the packed code is 110. computeTceCode also stores this code
        // in tce.
        assertEquals(110, JsGuideV.computeTceCode());
        assertEquals(110, JsGuideV.tce);
    }
}
