/*
 * Tests the detail pager and its pages. openDetail clicks a row in the sites list, builds
 * ContentActivityPager from the intent the list started and idles the looper so the pages exist.
 * currentPage takes the fragment at the pager's current index and returns its view, and text reads
 * one TextView from it. The tests check the shown fields and swiping, sharing, the web search
 * button and copying the description to the clipboard.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.SitesTest.openSites;
import static com.js.guide.venice2.SitesTest.pageList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Detail pages: ContentActivityPager and its ContentFragment2 pages. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Sites, all, district page, row: the detail pager opened at that site. */
    static ContentActivityPager openDetail(int page, int row) throws Exception {
        // Opens the all-sites list; page chooses the district tab and row the item clicked on it.
        LesSites sites = openSites(0);
        ListView list = pageList(sites, page);
        shadowOf(list).performItemClick(row);
        Intent detail = shadowOf(sites).getNextStartedActivity();
        ContentActivityPager pager = Robolectric.buildActivity(ContentActivityPager.class, detail).setup().get();
        // Without idling, the fragment views may not exist yet when callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    static View currentPage(ContentActivityPager activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Asking the adapter for the current index gives the fragment there, whose view holds the
        // fields the tests read.
        ContentFragment2 page = (ContentFragment2) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsThePlaceAndSwipingMovesToTheNext() throws Exception {
        // District page 2, row 1 is Santa Maria della Salute, so the title reads Dorsoduro.
        ContentActivityPager activity = openDetail(2, 1);
        View page = currentPage(activity);
        assertEquals("Santa Maria della Salute", text(page, R.id.textViewVar));
        assertEquals("The dome", text(page, R.id.textView2));
        assertEquals("9:00 - 12:00", text(page, R.id.cf_subtitle));
        assertEquals("A domed church built after the plague of 1630.", text(page, R.id.textDescription));
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable()).getBitmap());
        TextView title = activity.getActionBar().getCustomView().findViewById(R.id.titre);
        assertEquals("District: Dorsoduro", title.getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The district has three places; setting index 2 moves to the last of them.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Collezione Peggy Guggenheim", text(currentPage(activity), R.id.textViewVar));
    }

    @Test
    public void aPageWithNoPictureSharesNothingAndItsAccentedNameIsSearched() throws Exception {
        // Restaurants come from menu 4, row 0; the first row on their first page has no picture.
        LesSites restaurants = RestaurantsShopsTest.open(AppStart.toMainMenu(), 4, 0, LesRestaus.class);
        View page = RestaurantsShopsTest.detail(restaurants, pageList(restaurants, 0), 0);
        ContentActivityPager activity = (ContentActivityPager) page.getContext();
        activity.getActionBar().getCustomView().findViewById(R.id.button_share).performClick();
        // With no picture, pressing share starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        page.findViewById(R.id.button_tel).performClick();
        // The search query must end with the name with its accent kept ("Caffè Florian").
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("q").endsWith("Caff\u00e8 Florian"));
    }

    @Test
    public void shareWebSearchAndCopy() throws Exception {
        ContentActivityPager activity = openDetail(0, 1);
        activity.getActionBar().getCustomView().findViewById(R.id.button_share).performClick();
        // Sharing is wrapped in a chooser; the inner intent sends a PNG as a stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        View page = currentPage(activity);
        page.findViewById(R.id.button_tel).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The query must end with the place's name, whatever comes before it.
        assertTrue(web.getDataString().startsWith("https://www.google.com/search?q="));
        assertTrue(web.getData().getQueryParameter("q").endsWith("Basilica di San Marco"));

        // A long click copies the whole description and confirms with a toast.
        page.findViewById(R.id.textDescription).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(page, R.id.textDescription), clipboard.getText().toString());
        assertEquals(" Description is in the Clipboard to be translated", ShadowToast.getTextOfLatestToast());
    }
}
