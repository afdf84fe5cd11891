/*
 * Covers the sites-by-district screen with package-visible helpers. openSites follows main row 0
 * and a chosen sites-menu row to LesSites. pageList moves the ViewPager to a page and takes the
 * ListView from that page's TitlesFragment, and name reads a row's "nom" value. One test checks
 * that the theme menu item recreates the screen with a different window background colour. The
 * other checks that a district page lists its sites and that a tap opens the detail pager for the
 * tapped site.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Sites by district: LesSites and its pages of TitlesFragment. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    /** The main menu's Sites row, then the given choice of the sites menu: the LesSites screen. */
    static LesSites openSites(int secondRow) throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 0);
        click((SecondMenuFragment) shown(hub), secondRow);
        Intent started = shadowOf(hub).getNextStartedActivity();
        LesSites sites = Robolectric.buildActivity(LesSites.class, started).setup().get();
        // Idling lets the pager build its first pages before a caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return sites;
    }

    static ListView pageList(LesSites sites, int page) {
        ViewPager pager = sites.findViewById(R.id.viewpager);
        // Selecting the page and idling lets the pager create that page's fragment and view.
        // instantiateItem can then return that fragment with its view already made, which the
        // findViewById below needs.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        TitlesFragment fragment = (TitlesFragment) pager.getAdapter().instantiateItem(pager, page);
        return fragment.getView().findViewById(R.id.list);
    }

    static String name(ListView list, int row) {
        return (String) ((Map<?, ?>) list.getAdapter().getItem(row)).get("nom");
    }

    @Test
    public void theThemeMenuRecreatesTheScreenInTheOtherTheme() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 0);
        click((SecondMenuFragment) shown(hub), 0);
        // Opened as its notification opens it, with an extra.
        Intent opened = shadowOf(hub).getNextStartedActivity().putExtra(Intent.EXTRA_TEXT, "Tapped the notification entry.");
        ActivityController<LesSites> sites = Robolectric.buildActivity(LesSites.class, opened).setup();
        // The background colour before the toggle is kept so it can be compared after the screen
        // is recreated.
        int light = ((ColorDrawable) sites.get().getWindow().getDecorView().getBackground()).getColor();
        // The menu click recreates the activity inside the same controller, so sites.get() then
        // returns the new instance.
        shadowOf(sites.get()).clickMenuItem(R.id.menu_toggleTheme);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(light, ((ColorDrawable) sites.get().getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void eachDistrictPageListsItsSitesAndATapOpensTheSite() throws Exception {
        LesSites sites = openSites(0);
        ViewPager pager = sites.findViewById(R.id.viewpager);
        // The pager has three district pages. Page 2 is Dorsoduro and lists three sites, with the
        // Accademia first.
        assertEquals(3, pager.getAdapter().getCount());
        ListView dorsoduro = pageList(sites, 2);
        assertEquals(3, dorsoduro.getAdapter().getCount());
        assertEquals("Gallerie dell'Accademia", name(dorsoduro, 0));
        TextView district = ((TitlesFragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.textView2);
        assertEquals("District: Dorsoduro", district.getText().toString());
        // Row 1 of that page opens ContentActivityPager with the nop extra "salute".
        shadowOf(dorsoduro).performItemClick(1);
        Intent detail = shadowOf(sites).getNextStartedActivity();
        assertEquals(ContentActivityPager.class.getName(), detail.getComponent().getClassName());
        assertEquals("salute", detail.getStringExtra("nop"));
    }
}
