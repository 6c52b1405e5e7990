/*
 * Robolectric tests of the home panel. They store test weeks, open MainActivity and wait for the
 * first refresh, then check the texts and light image shown. Other tests check that destroying the
 * screen shuts the refresh executor, and call SelectedFragment's comparison and conversion helpers
 * directly.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotia.peace.loadsheddingschedule.fragments.SelectedFragment;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static String text(MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as empty text, so the waits can poll before the home panel is
        // inflated.
        return view == null ? "" : view.getText().toString();
    }

    /** Opens the main screen over a general week and waits for the Home panel's first refresh. */
    private static MainActivity home(String general) throws InterruptedException {
        TestData.store(general, TestData.SPECIAL);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends once the notification text is non-empty, the sign that the first refresh
        // has run.
        TestData.await(() -> text(activity, R.id.notification).isEmpty() ? null : true);
        return activity;
    }

    @Test
    public void homeShowsTodayForTheStoredGroup() throws Exception {
        MainActivity activity = home(TestData.GENERAL);
        // The refresh stores group "1", Group 2, whose week starts on the general week's Saturday.
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + 6) % 7;
        assertEquals("Group 2", text(activity, R.id.schedule));
        assertEquals(new SimpleDateFormat("dd MMM,  yyyy,  EEEE").format(Calendar.getInstance().getTime()), text(activity, R.id.time));
        // The day's first shift runs from day + 1 o'clock for thirty minutes in 12-hour form; on
        // Monday that is "01:00 AM - 01:30 AM".
        assertEquals(String.format("0%1$d:00 AM - 0%1$d:30 AM", day + 1), text(activity, R.id.first_shift));
        assertEquals("Effective from:    2026-12-01", text(activity, R.id.fromdate));
        assertEquals("70 hours", text(activity, R.id.perweek));
    }

    @Test
    public void closingTheScreenStopsTheRefreshThreads() throws Exception {
        TestData.store(TestData.GENERAL, TestData.SPECIAL);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment home = controller.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
        // HomeFragment places the SelectedFragment in its own home_container, so it is found
        // through the home fragment's child manager.
        Fragment selected = home.getChildFragmentManager().findFragmentById(R.id.home_container);
        Field pool = SelectedFragment.class.getDeclaredField("scheduleTaskExecutor");
        pool.setAccessible(true);
        controller.destroy();
        assertTrue(((ExecutorService) pool.get(selected)).isShutdown());
    }

    @Test
    public void countdownAndLightFollowTodaysShifts() throws Exception {
        // 00:00 and 23:59 are the shifts' edges below: wait until the clock is off them.
        while ((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE)) % 1439 == 0) {
            Thread.sleep(1000);
        }
        // Each case gives two shifts, the expected start of the notification text and the light
        // state. With now strictly between 00:00 and 23:59, a 00:00-23:59 shift is in progress, a
        // 23:59 shift is still ahead, and two empty 00:00 shifts leave nothing for today.
        String[][] cases = {
                {"00:00-23:59,00:00-00:00", "Loadshedding ends in ", "off"},
                {"00:00-00:00,00:00-23:59", "Loadshedding ends in ", "off"},
                {"23:59-23:59,23:59-23:59", "Loadshedding Starts in ", "on"},
                {"00:00-00:00,23:59-23:59", "Loadshedding Starts in ", "on"},
                {"00:00-00:00,00:00-00:00", "No LoadShedding", "on"},
        };
        for (String[] shifts : cases) {
            MainActivity activity = home(TestData.week(shifts[0]));
            assertTrue(shifts[0], text(activity, R.id.notification).startsWith(shifts[1]));
            ImageView light = activity.findViewById(R.id.light);
            assertEquals(shifts[0], shifts[2].equals("on") ? R.drawable.lighton : R.drawable.lightoff,
                    shadowOf(light.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aShiftHoldsOnlyTheMinutesStrictlyInsideIt() {
        SelectedFragment selected = new SelectedFragment();
        // Both bounds are exclusive: 04:00 and 09:00 lie outside 04:00-09:00, and 21:00 lies past
        // it.
        assertTrue(selected.comparetimefirstshift("04:00", "09:00", "06:30"));
        assertFalse(selected.comparetimefirstshift("04:00", "09:00", "04:00"));
        assertFalse(selected.comparetimefirstshift("04:00", "09:00", "09:00"));
        assertFalse(selected.comparetimefirstshift("04:00", "09:00", "21:00"));
        assertTrue(selected.comparetimesecondShift("14:00", "18:00", "15:00"));
        assertFalse(selected.comparetimesecondShift("14:00", "18:00", "18:00"));
    }

    @Test
    public void convert24HourTo12HourTakesABareHourOrHoursAndMinutes() throws ParseException {
        SelectedFragment selected = new SelectedFragment();
        // A bare hour is read as that hour on the hour, so "5" becomes "05:00 AM", while "17:30"
        // becomes "05:30 PM".
        assertEquals("05:00 AM", selected.convert24HourTo12Hour("5"));
        assertEquals("05:30 PM", selected.convert24HourTo12Hour("17:30"));
    }
}
