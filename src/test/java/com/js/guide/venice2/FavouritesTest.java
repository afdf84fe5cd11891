/*
 * Robolectric tests follow a site from the main menu to its detail page and toggle its favourite
 * button, then reopen it from the favourites choice and toggle it back. sitesFrom builds the sites
 * screen that a second-level choice starts, detail taps a row and builds the pager it opens, and
 * prefIcon reads which icon the button shows. The two visits share state only through SiteDatabase
 * and JsGuideV's static fields, so the test's steps must run in this order.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.DetailTest.currentPage;
import static com.js.guide.venice2.MainMenuTest.chosen;
import static com.js.guide.venice2.SitesTest.name;
import static com.js.guide.venice2.SitesTest.pageList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Favourites: the detail page's button, the favourites list of the sites menu. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Always goes through main-menu row 0; choiceRow picks the second-level row, so row 0 lists
     * all sites and row 4 the favourites.
     */
    private static LesSites sitesFrom(JsGuideV hub, int choiceRow) {
        Intent started = chosen(hub, 0, choiceRow);
        LesSites sites = Robolectric.buildActivity(LesSites.class, started).setup().get();
        // Idling the main looper lets posted work finish before pageList reads the adapters.
        shadowOf(Looper.getMainLooper()).idle();
        return sites;
    }

    /**
     * Taps a row on one page's list, then builds the ContentActivityPager from the intent that tap
     * started.
     */
    private static View detail(LesSites sites, int page, int row) {
        shadowOf(pageList(sites, page)).performItemClick(row);
        Intent detail = shadowOf(sites).getNextStartedActivity();
        ContentActivityPager activity = Robolectric.buildActivity(ContentActivityPager.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return currentPage(activity);
    }

    /**
     * Reads the resource id the button's background was inflated from, which tells the add icon
     * from the remove icon.
     */
    private static int prefIcon(View page) {
        return shadowOf(page.findViewById(R.id.button_pref).getBackground()).getCreatedFromResId();
    }

    @Test
    public void buttonAddsAndRemovesAndTheFavouritesChoiceListsThem() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // Page 0, row 1 of all the sites is the Basilica, whose stored flag is checked below.
        View page = detail(sitesFrom(hub, 0), 0, 1);
        assertEquals(R.drawable.choix_ico, prefIcon(page));
        page.findViewById(R.id.button_pref).performClick();
        assertEquals("Added to your favourites", ShadowToast.getTextOfLatestToast());
        // The stored flag reads 0 once the place is a favourite and 1 once it is removed.
        assertEquals(0, SiteDatabase.getSitePrefByNop("basilica"));

        LesSites favourites = sitesFrom(hub, 4);
        // Opening the favourites leaves JsGuideV.choice at 0.
        assertEquals(0, JsGuideV.choice);
        ListView sanMarco = pageList(favourites, 0);
        assertEquals(1, sanMarco.getAdapter().getCount());
        assertEquals("Basilica di San Marco", name(sanMarco, 0));
        // Page 2 lists none, because only the one place was added.
        assertEquals(0, pageList(favourites, 2).getAdapter().getCount());

        page = detail(favourites, 0, 0);
        // Opened from the favourites, the button shows the off icon, so the next tap removes the
        // place.
        assertEquals(R.drawable.choix_off_ico, prefIcon(page));
        page.findViewById(R.id.button_pref).performClick();
        assertEquals("Removed from your favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SiteDatabase.getSitePrefByNop("basilica"));
        // Leaving the favourites also resets the place's wiki field.
        assertEquals(" ", SiteDatabase.getSiteByNop("basilica").getEnwiki());
    }
}
