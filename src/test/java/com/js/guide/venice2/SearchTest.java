/*
 * Runs the search flow end to end under Robolectric. The search helper walks from the main menu to
 * the search launcher, types the text and presses the search button. It then builds the results
 * activity from the intent that the button started. The tests check the result rows and that a tap
 * opens a detail pager with the site's extras. They also check that a query with no match gives a
 * null adapter and a toast, that an empty query lists everything, and that a system ACTION_SEARCH
 * intent gives the same results.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Search: MySearchLaunch, then MySearch and its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Main row 0 and then second row 3 lead to the search launcher. Each activity is built from
     * the intent that the previous one recorded on its shadow, so these steps must run in this
     * order.
     */
    private static MySearch search(String typed) throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 0);
        click((SecondMenuFragment) shown(hub), 3);
        MySearchLaunch launch = Robolectric.buildActivity(MySearchLaunch.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        ((EditText) launch.findViewById(R.id.edit_text)).setText(typed);
        launch.findViewById(R.id.btnSearch).performClick();
        MySearch results = Robolectric.buildActivity(MySearch.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        // Idling the main looper runs any work that is still queued, so the adapter or the toast
        // exists before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void typedTextFindsTheSitesAndATapOpensIt() throws Exception {
        MySearch results = search("sal");
        ListAdapter rows = results.getListAdapter();
        assertEquals(1, rows.getCount());
        // Rows are maps, and the site name is read under the "nom" key.
        assertEquals("Santa Maria della Salute", ((Map<?, ?>) rows.getItem(0)).get("nom"));
        shadowOf(results.getListView()).performItemClick(0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(ContentActivityPager.class.getName(), detail.getComponent().getClassName());
        assertEquals("salute", detail.getStringExtra("nop"));
        assertEquals(2, detail.getIntExtra("category", -1));
    }

    @Test
    public void noMatchSaysSoAndAnEmptyFieldListsEverySite() throws Exception {
        MySearch none = search("xyz");
        assertNull(none.getListAdapter());
        assertEquals("No site found", ShadowToast.getTextOfLatestToast());
        // An empty query is expected to match all 14 sites rather than none.
        MySearch all = search("");
        assertEquals(14, all.getListAdapter().getCount());
    }

    @Test
    public void systemSearchIntentRunsTheSameSearch() throws Exception {
        // The main menu is reached first so that startup has run, although its activity is not
        // used here. MySearch is then built directly from a search intent instead of through the
        // launcher.
        AppStart.toMainMenu();
        Intent query = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "palazzo")
                .setClass(RuntimeEnvironment.getApplication(), MySearch.class);
        MySearch results = Robolectric.buildActivity(MySearch.class, query).setup().get();
        assertEquals("Palazzo Ducale", ((Map<?, ?>) results.getListAdapter().getItem(0)).get("nom"));
    }
}
