/*
 * Helpers used by the other tests, plus tests of what each main-menu row does. The main menu is a
 * SitesListFragment in tfx_frag_container. A section row swaps in a SecondMenuFragment, and other
 * rows start an activity or show a dialog. chosen takes the hub from a main row to a second row,
 * takes the intent that row started and goes back, so it can be called again on the same hub.
 */
package com.js.guide.venice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

/** The main menu of JsGuideV and what each of its rows opens. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    static Fragment shown(JsGuideV hub) {
        // Idling first commits any pending fragment transaction; without it the lookup would
        // return the fragment that was there before.
        shadowOf(Looper.getMainLooper()).idle();
        return hub.getFragmentManager().findFragmentById(R.id.tfx_frag_container);
    }

    static void click(android.app.ListFragment menu, int position) {
        ListView list = menu.getListView();
        // Idles after the tap so the click's fragment change or started activity is in place
        // before the caller looks.
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main menu's row, then the second-level row: the intent it starts; back to the hub. */
    static Intent chosen(JsGuideV hub, int mainRow, int secondRow) {
        // The casts throw ClassCastException if the container does not hold the menu level
        // expected.
        click((SitesListFragment) shown(hub), mainRow);
        click((SecondMenuFragment) shown(hub), secondRow);
        // getNextStartedActivity removes the intent from the queue, and it returns null if the row
        // started nothing.
        Intent started = shadowOf(hub).getNextStartedActivity();
        hub.onBackPressed();
        return started;
    }

    static String title(ListAdapter rows, int position) {
        // Menu rows are maps, and each row's title is under "titre".
        return (String) ((Map<?, ?>) rows.getItem(position)).get("titre");
    }

    @Test
    public void sectionRowsOpenTheirSecondLevelMenuAndBackReturns() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // Each pair is a section row and the first title of its second-level menu; rows 3, 7 and 8
        // are tested below instead.
        String[][] expected = {{"0", "All the sites"}, {"1", "Weather"}, {"2", "All the tours"},
                {"4", "Restaurants by district"}, {"5", "Shops by district"}, {"6", "Settings"}};
        for (String[] row : expected) {
            click((SitesListFragment) shown(hub), Integer.parseInt(row[0]));
            SecondMenuFragment second = (SecondMenuFragment) shown(hub);
            assertEquals(row[1], title(second.getListAdapter(), 0));
            hub.onBackPressed();
            assertTrue(shown(hub) instanceof SitesListFragment);
        }
    }

    @Test
    public void mapSupportAndSeparatorRows() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 3);
        assertEquals(MapActivityF.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        click((SitesListFragment) shown(hub), 7);
        assertEquals(BillingActivity_4.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        click((SitesListFragment) shown(hub), 8);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Version Id", shadowOf(dialog).getTitle().toString());
        // The message is "29d", then the first 7 characters of deviceId, then "a6", so deviceId
        // must be at least 7 characters long.
        assertEquals("29d" + JsGuideV.deviceId.substring(0, 7) + "a6", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backFromMainMenuAsksThenExitEndsTheProcess() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // The file shows that exiting clears the cache folder.
        File cached = new File(hub.getCacheDir(), "tile.tmp");
        assertTrue(cached.createNewFile());
        hub.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        // The negative button only closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(hub.isFinishing());
        try {
            // The positive button ends the process, which ExitTrap.run turns into an ExitTrap.Exit
            // holding status 2; reaching fail means the process did not exit.
            ExitTrap.run(() -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            });
            fail("the process should end");
        } catch (ExitTrap.Exit exit) {
            assertEquals(2, exit.status);
        }
        // The file is gone, so the cache was cleared before the exit.
        assertFalse(cached.exists());
    }
}
