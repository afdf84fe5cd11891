/*
 * Tests the tours flow. openDuration picks main row 2 and then a second-menu row, goes back on the
 * hub, and builds LesToursChoix. openTour taps a row of that screen's TitlesFragmentTour list to
 * build LesTours. rows and name read the list adapter and a row's "nom". The tests check tour
 * counts per duration row, a tour's stops in order, the detail page for a stop, the intro text and
 * adding a favourite. They also check that long presses rewrite a tour's node list in the
 * database.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.DetailTest.currentPage;
import static com.js.guide.venice2.DetailTest.text;
import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Tours: LesToursChoix, LesTours and their TitlesFragmentTour lists, stops and texts. */
@RunWith(RobolectricTestRunner.class)
public class ToursTest {

    static LesToursChoix openDuration(JsGuideV hub, int secondRow) {
        click((SitesListFragment) shown(hub), 2);
        click((SecondMenuFragment) shown(hub), secondRow);
        Intent started = shadowOf(hub).getNextStartedActivity();
        // Going back on the hub returns it to the main list. The next openDuration call on the
        // same hub can then cast shown(hub) to SitesListFragment again.
        hub.onBackPressed();
        LesToursChoix choice = Robolectric.buildActivity(LesToursChoix.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return choice;
    }

    static ListAdapter rows(Activity host) {
        // Both LesToursChoix and LesTours host their list in the titles_frag fragment, so this one
        // helper serves both screens.
        return ((TitlesFragmentTour) host.getFragmentManager().findFragmentById(R.id.titles_frag)).getListAdapter();
    }

    static LesTours openTour(LesToursChoix choice, int row) {
        TitlesFragmentTour list = (TitlesFragmentTour) choice.getFragmentManager().findFragmentById(R.id.titles_frag);
        shadowOf(list.getListView()).performItemClick(row);
        LesTours tour = Robolectric.buildActivity(LesTours.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tour;
    }

    static String name(ListAdapter rows, int row) {
        return (String) ((Map<?, ?>) rows.getItem(row)).get("nom");
    }

    @Test
    public void durationsListTheirToursAndATourItsStopsInOrder() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // Second row 0 lists two tours. Row 1 lists one tour, whose "nom" is "1" and which has a
        // subtitle.
        assertEquals(2, rows(openDuration(hub, 0)).getCount());
        ListAdapter oneDay = rows(openDuration(hub, 1));
        assertEquals(1, oneDay.getCount());
        assertEquals("1", name(oneDay, 0));
        assertEquals("Around St Mark's Square: the basilica, the palace and the Rialto.",
                ((Map<?, ?>) oneDay.getItem(0)).get("subtitle"));

        // Tour row 1 under second row 2 has three stops in order. Tapping stop 1 opens the detail
        // pager on that site, with "Tour n°2" in the custom action bar title.
        LesTours tour = openTour(openDuration(hub, 2), 1);
        ListAdapter stops = rows(tour);
        assertEquals(3, stops.getCount());
        assertEquals("Santa Maria della Salute", name(stops, 0));
        assertEquals("Gallerie dell'Accademia", name(stops, 2));

        TitlesFragmentTour list = (TitlesFragmentTour) tour.getFragmentManager().findFragmentById(R.id.titles_frag);
        shadowOf(list.getListView()).performItemClick(1);
        ContentActivityPager page = Robolectric.buildActivity(ContentActivityPager.class,
                shadowOf(tour).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Collezione Peggy Guggenheim", text(currentPage(page), R.id.textViewVar));
        assertEquals("Tour n°2", ((TextView) page.getActionBar().getCustomView().findViewById(R.id.titre)).getText().toString());
    }

    @Test
    public void introFavouriteAndReversal() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        LesTours tour = openTour(openDuration(hub, 0), 0);
        // Tapping the textViewVar view of the tour opens ContentActivityTour, whose fragment shows
        // the intro text.
        tour.findViewById(R.id.textViewVar).performClick();
        ContentActivityTour intro = Robolectric.buildActivity(ContentActivityTour.class,
                shadowOf(tour).getNextStartedActivity()).setup().get();
        ContentFragmentTour text = (ContentFragmentTour) intro.getFragmentManager().findFragmentById(R.id.content_frag_tour);
        assertTrue(((TextView) text.getView()).getText().toString().startsWith("Start on St Mark's Square"));

        // A bare RoboMenuItem with the favourite id is passed straight to onOptionsItemSelected.
        // The favourite then shows as the only row under second row 4.
        MenuItem favourite = new RoboMenuItem(R.id.tour_favourite);
        tour.onOptionsItemSelected(favourite);
        assertEquals("Added to your favourites", ShadowToast.getTextOfLatestToast());
        ListAdapter favourites = rows(openDuration(hub, 4));
        assertEquals(1, favourites.getCount());
        assertEquals("1", name(favourites, 0));

        LesToursChoix all = openDuration(hub, 0);
        TitlesFragmentTour list = (TitlesFragmentTour) all.getFragmentManager().findFragmentById(R.id.titles_frag);
        ListView view = list.getListView();
        // The long-click listener is called directly, with a null view and id 0. After a press on
        // row 0, tour 1's nodes read 1, 2, 3, 5. After a press on row 1, tour 13's nodes read 9,
        // 11, 10, a toast is shown and LesToursChoix is started again.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        assertArrayEquals(new String[]{"1", "2", "3", "5"}, SiteDatabase.getTourNodes(1));
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 0);
        assertEquals("Inversion du sens du parcours", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"9", "11", "10"}, SiteDatabase.getTourNodes(13));
        assertEquals(LesToursChoix.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }
}
