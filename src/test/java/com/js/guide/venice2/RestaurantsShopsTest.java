/*
 * Tests of restaurants and shops by district. LesRestaus and LesShops are LesSites screens whose
 * pages each list one district. open, row and detail are shared with NearMeTest. Each list row is
 * a map with keys such as "nom", "prix", "ico" and "preference". The restaurant test also adds a
 * favourite, lists it under favourites and clears all favourites through a confirm dialog.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.DetailTest.currentPage;
import static com.js.guide.venice2.DetailTest.text;
import static com.js.guide.venice2.MainMenuTest.chosen;
import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Restaurants and shops by district: LesRestaus and LesShops over TitlesFragment. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantsShopsTest {

    /** The main menu's row, then the second-level row: the list screen it starts. */
    static LesSites open(JsGuideV hub, int mainRow, int secondRow, Class<? extends LesSites> screen) {
        // The target class is checked before the screen is built, so a wrong screen fails with
        // both class names.
        Intent started = chosen(hub, mainRow, secondRow);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        LesSites list = Robolectric.buildActivity(screen, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static Map<?, ?> row(ListView list, int row) {
        // Adapter items are maps; any other item type throws ClassCastException here.
        return (Map<?, ?>) list.getAdapter().getItem(row);
    }

    static View detail(LesSites list, ListView page, int row) {
        // The row is tapped on the page given, and the next started intent builds the detail
        // pager.
        shadowOf(page).performItemClick(row);
        Intent detail = shadowOf(list).getNextStartedActivity();
        ContentActivityPager activity = Robolectric.buildActivity(ContentActivityPager.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return currentPage(activity);
    }

    @Test
    public void restaurantsByDistrictWithPricesPagesAndFavourites() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        LesSites restaurants = open(hub, 4, 0, LesRestaus.class);
        // The restaurant screen has three district pages.
        assertEquals(3, ((ViewPager) restaurants.findViewById(R.id.viewpager)).getAdapter().getCount());
        ListView sanMarco = SitesTest.pageList(restaurants, 0);
        assertEquals(2, sanMarco.getAdapter().getCount());
        // The name is written as a plain e followed by U+0300, a combining grave accent. The check
        // compares code units, so the stored name must use this same decomposed form.
        assertEquals("Caffe\u0300 Florian", row(sanMarco, 0).get("nom"));
        assertEquals("€€€€", row(sanMarco, 0).get("prix"));
        // The icon is stored as the drawable id turned into a string.
        assertEquals(String.valueOf(R.drawable.ic_cafe_ico), row(sanMarco, 0).get("ico"));
        assertEquals("€", row(sanMarco, 1).get("prix"));

        View page = detail(restaurants, sanMarco, 1);
        assertEquals("Rosticceria Gislon", text(page, R.id.textViewVar));
        assertTrue(text(page, R.id.textDescription).startsWith(
                "A rosticceria near the Rialto bridge: fried fish, lasagne and sandwiches to eat at the counter"));
        page.findViewById(R.id.button_pref).performClick();
        // After the tap, the restaurant's stored flag reads 0, as for a favourite site.
        assertEquals(0, SiteDatabase.getRestaurantPrefByNop("gislon"));

        LesSites favourites = open(hub, 4, 2, LesRestaus.class);
        ListView favouritesOfSanMarco = SitesTest.pageList(favourites, 0);
        assertEquals(1, favouritesOfSanMarco.getAdapter().getCount());
        // Second row 2 lists the favourites, each marked with the small choice icon.
        assertEquals(String.valueOf(R.drawable.choix_petit_ico), row(favouritesOfSanMarco, 0).get("preference"));

        click((SitesListFragment) shown(hub), 4);
        // Row 3 of the restaurants menu asks for confirmation; the positive button leaves
        // countPrefRows(2) at 0.
        click((SecondMenuFragment) shown(hub), 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SiteDatabase.countPrefRows(2));
    }

    @Test
    public void shopsByDistrictOpenTheShopText() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        LesSites shops = open(hub, 5, 0, LesShops.class);
        // Page 2 is Dorsoduro.
        ListView dorsoduro = SitesTest.pageList(shops, 2);
        assertEquals("Ca' Macana", row(dorsoduro, 0).get("nom"));
        assertEquals("€€", row(dorsoduro, 0).get("prix"));
        View page = detail(shops, dorsoduro, 0);
        assertTrue(text(page, R.id.textDescription).startsWith("Carnival masks made and painted by hand"));
        // The shop text is checked at both its start and its end.
        assertTrue(text(page, R.id.textDescription).endsWith("More on the map screen."));
    }
}
