/*
 * Tests the refresh chain that runs from SplashActivity or BasicData. The chain compares the
 * effective date from the API with the one already stored. When the dates differ it fetches the
 * general, special and no-light answers, stores them in the "Schedule" preferences, and then opens
 * MainActivity. Before each test a local HTTP server is started on a temporary folder to answer
 * with the test weeks, and it is stopped after the test, so no test reaches the real API.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefreshChainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startApi() throws Exception {
        // serve writes the four JSON answers into the temporary folder, starts the server on a
        // free port, and points the http.proxyHost and http.proxyPort properties at it.
        server = TestData.serve(folder.getRoot().toPath(), "2026-12-01");
    }

    @After
    public void stopApi() {
        server.stop(0);
    }

    private static void assertOpensMain(final Activity activity) throws InterruptedException {
        // The chain starts MainActivity asynchronously, so await idles the main looper and polls
        // up to 200 times, 50 ms apart, until an intent appears; otherwise it fails with "timed
        // out".
        Intent next = TestData.await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartStoresEverythingAndOpensMain() throws Exception {
        // setup runs the splash screen's lifecycle, which starts the whole chain against the local
        // server.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpensMain(splash);

        SharedPreferences stored = TestData.schedulePreferences();
        assertEquals("2026-12-01", stored.getString("effectivefromdate", null));
        // EffectiveDate keeps the whole effective answer, while effectivefromdate keeps only its
        // from date.
        assertEquals(TestData.effective("2026-12-01"), stored.getString("EffectiveDate", null));
        assertEquals(TestData.GENERAL, stored.getString("Schedule", null));
        assertEquals(TestData.SPECIAL, stored.getString("SpecialSchedule", null));
        assertEquals(TestData.NOLIGHT, stored.getString("Nolitenumber", null));
        // Both the general and the special week must be split into one key per group, from 1 to 7,
        // each holding parsed shifts.
        for (int n = 1; n <= 7; n++) {
            assertTrue(stored.getString("group" + n, "").contains("\"from\""));
            assertTrue(stored.getString("Sgroup" + n, "").contains("\"from\""));
        }
    }

    @Test
    public void sameEffectiveDateOpensMainWithoutFetching() throws Exception {
        TestData.schedulePreferences().edit().putString("effectivefromdate", "2026-12-01").commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // parseresponse gets the effective answer directly, so only the comparison with the stored
        // date is under test here.
        new BasicData(activity, activity).parseresponse(TestData.effective("2026-12-01"));

        assertOpensMain(activity);
        assertNull(ShadowDialog.getLatestDialog());
        // With no dialog and no Schedule key, nothing was fetched.
        assertFalse(TestData.schedulePreferences().contains("Schedule"));
    }

    @Test
    public void newerEffectiveDateShowsTheDialogAndFetchesAgain() throws Exception {
        // group1 is seeded with "old week" so the test can see that the refetch overwrites it.
        TestData.schedulePreferences().edit().putString("effectivefromdate", "2026-11-01")
                .putString("group1", "old week").commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new BasicData(activity, activity).parseresponse(TestData.effective("2026-12-01"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your App Updated Succesfully", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertOpensMain(activity);
        SharedPreferences stored = TestData.schedulePreferences();
        assertEquals("2026-12-01", stored.getString("effectivefromdate", null));
        assertEquals(TestData.SPECIAL, stored.getString("SpecialSchedule", null));
        assertFalse(stored.getString("group1", "").equals("old week"));
    }

    @Test
    public void aFailedScheduleRequestDropsTheNewDateSoTheNextStartFetchesAgain() throws Exception {
        // Without general.json the server answers 404 to the GENERAL request.
        Files.delete(folder.getRoot().toPath().resolve("general.json"));
        TestData.schedulePreferences().edit().putString("effectivefromdate", "2026-11-01").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The condition gives null while effectivefromdate is still stored and true once the chain
        // has removed it, so await waits for that removal.
        TestData.await(() -> TestData.schedulePreferences().contains("effectivefromdate") ? null : true);
    }

    @Test
    public void offlineStartOpensTheCachedSchedules() throws Exception {
        TestData.store(TestData.GENERAL, TestData.SPECIAL);
        TestData.schedulePreferences().edit().putString("effectivefromdate", "2026-12-01").commit();
        // Stopping the server makes every request fail, so only the cached schedules can open the
        // main screen.
        server.stop(0);
        assertOpensMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
