/*
 * Tests the two databases after @Before installs them: SiteDatabase is initialised and opened,
 * PoiDatabase is copied and opened, and the language is set to English before any query. The tests
 * read shipped data through each database's queries and check that reinstalling over an existing
 * database keeps a local change.
 */
package com.js.guide.venice2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.database.PoiDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The two databases, installed from the shipped assets as MapLoadTask installs them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void install() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each database is set up before it is opened, and the English language setting matches
        // the texts the tests expect.
        SiteDatabase.initDatabase(context);
        SiteDatabase.openDatabase();
        PoiDatabase.copyDatabase(context);
        PoiDatabase.openDatabase();
        JsGuideV.language = "en";
    }

    @Test
    public void mainDatabaseAnswersFromTheShippedData() {
        assertArrayEquals(new String[]{"San Marco", "Castello", "Dorsoduro"}, SiteDatabase.getCategories("sites"));
        assertEquals("Basilica di San Marco", SiteDatabase.getSiteByNop("basilica").getNfr());
        // Sites 9 and 10 must be among those returned for 2; other ids may also be present.
        assertTrue(Arrays.asList(SiteDatabase.getThreeStarSites(2)).containsAll(Arrays.asList("9", "10")));
        assertEquals(1, SiteDatabase.getUserField("1", 10));
        assertEquals("mickey", SiteDatabase.getUserString("1", 1));
    }

    @Test
    public void secondDatabaseAnswersFromTheShippedData() {
        assertTrue(PoiDatabase.getTextByNop("rialto").startsWith("The oldest bridge"));
        assertEquals("The facade", PoiDatabase.getCaption("basilica"));
        // A point by the Rialto with a radius of 2000 must return the Rialto stop first.
        assertEquals("Rialto", PoiDatabase.getMetroNameById(PoiDatabase.getNearestMetros(1, 45.4379, 12.3366, 2000)[0]));
    }

    @Test
    public void reopeningKeepsTheInstalledDatabase() throws Exception {
        // The verifier must report 4 on the fresh install.
        assertEquals(4, database.DatabaseVerifier.verify());
        SiteDatabase.markSiteUnchecked("fenice");
        // Running init and open again after the change must keep the installed file, so fenice's
        // pref is still 0.
        SiteDatabase.initDatabase(RuntimeEnvironment.getApplication());
        SiteDatabase.openDatabase();
        assertEquals(0, SiteDatabase.getSitePrefByNop("fenice"));
    }
}
