/*
 * Checks MainActivity's screens over the GENERAL and SPECIAL weeks that TestData.startMain stores
 * through the chain's own parsers. open taps a menu row and returns the fragment placed in
 * container_body. page turns the Schedule screen's pager and returns that group's list. periods
 * builds the text that a day row is expected to show. The tests cover the pager's seven group
 * pages and their rotation, the special type, the settings spinners with the home screen that
 * follows them, and the no-light list after its view is rebuilt.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvotia.peace.loadsheddingschedule.fragments.GroupFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Taps a menu entry and returns the screen it put in the container. */
    private static Fragment open(MainActivity activity, int position) {
        // tap sends a down and an up event just inside the row's corner, then idles the looper so
        // the chosen screen is committed before it is looked up.
        TestData.tap((RecyclerView) activity.findViewById(R.id.list), position);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Turns the Schedule screen to a group's page and returns that page's list. */
    private static RecyclerView page(Fragment groups, int position) {
        ((ViewPager) groups.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        // Idling lets the pager create the page's fragment before it is looked up by tag.
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
        Fragment page = groups.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** The periods of day d of a week made by TestData.week, as a row shows them. */
    private static String periods(String minutes, int d) {
        // For example, minutes "0030" and d = 0 give "01:00 - 01:30\n11:00 - 11:30", which are day
        // 0's two shifts in GENERAL.
        return String.format("0%1$d:%2$s - 0%1$d:%3$s\n1%1$d:%2$s - 1%1$d:%3$s", d + 1, minutes.substring(0, 2), minutes.substring(2));
    }

    @Test
    public void scheduleShowsGroupOnesWeekFromSunday() {
        // Menu position 1 is the Schedule screen.
        Fragment groups = open(TestData.startMain(), 1);
        ViewPager pager = groups.getView().findViewById(R.id.viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Group 7", pager.getAdapter().getPageTitle(6).toString());

        RecyclerView week = page(groups, 0);
        assertEquals(7, week.getAdapter().getItemCount());
        assertEquals("Sunday", TestData.rowText(week, 0, R.id.day));
        assertEquals(periods("0030", 0), TestData.rowText(week, 0, R.id.periods));
        assertEquals("Monday", TestData.rowText(week, 1, R.id.day));
        assertEquals(periods("0030", 1), TestData.rowText(week, 1, R.id.periods));
    }

    @Test
    public void eachGroupsWeekIsRotatedByItsNumber() {
        Fragment groups = open(TestData.startMain(), 1);
        for (int n = 0; n < 7; n++) {
            // Group n + 1 starts on day (7 - n) % 7. Group 1 starts on day 0, while group 2 starts
            // on day 6, so its first row reads "07:00 - 07:30…".
            assertEquals("Group " + (n + 1), periods("0030", (7 - n) % 7), TestData.rowText(page(groups, n), 0, R.id.periods));
        }
    }

    @Test
    public void specialTypeShowsTheSpecialSchedule() {
        MainActivity activity = TestData.startMain();
        // type is written before the Schedule screen is opened, so the screen reads it when it is
        // built; "1545" gives "01:15 - 01:45…".
        TestData.schedulePreferences().edit().putString("type", "1").commit();
        assertEquals(periods("1545", 0), TestData.rowText(page(open(activity, 1), 0), 0, R.id.periods));
    }

    @Test
    public void settingsShowAndStoreTheGroupAndTypeThatHomeThenShows() throws Exception {
        final MainActivity activity = TestData.startMain();
        Fragment settings = open(activity, 2);
        Spinner group = settings.getView().findViewById(R.id.groupspinner);
        Spinner type = settings.getView().findViewById(R.id.typespinner);
        assertEquals(1, group.getSelectedItemPosition());
        assertEquals(0, type.getSelectedItemPosition());

        // The group is stored as the spinner position, so position 4 is stored as "4" and the home
        // screen shows "Group 5".
        group.setSelection(4);
        type.setSelection(1);
        // Idling delivers the selection callbacks that write the group and type preferences.
        shadowOf(getMainLooper()).idle();
        assertEquals("4", TestData.schedulePreferences().getString("group", null));
        assertEquals("1", TestData.schedulePreferences().getString("type", null));

        open(activity, 0);
        // The condition gives null until the home screen's schedule view exists and first_shift
        // has text.
        TestData.await(() -> activity.findViewById(R.id.schedule) == null
                || ((TextView) activity.findViewById(R.id.first_shift)).length() == 0 ? null : true);
        assertEquals("Group 5", ((TextView) activity.findViewById(R.id.schedule)).getText().toString());
        // Group 5's week starts on the special week's Wednesday.
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + 3) % 7;
        // If today is Sunday, DAY_OF_WEEK is 1, so day = (0 + 3) % 7 = 3 and the text is "04:15 AM
        // - 04:45 AM", from the special week.
        assertEquals(String.format("0%1$d:15 AM - 0%1$d:45 AM", day + 1), ((TextView) activity.findViewById(R.id.first_shift)).getText().toString());
    }

    @Test
    public void noLightNumberListsThePlacesAndPhonesOnceWhenItsViewIsRebuilt() {
        MainActivity activity = TestData.startMain();
        Fragment screen = open(activity, 3);
        // Detaching and then attaching destroys and rebuilds the fragment's view without replacing
        // the fragment.
        activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = screen.getView().findViewById(R.id.recycler_view);
        // NOLIGHT holds two places, so a count of exactly 2 shows that rebuilding the view did not
        // add the entries a second time.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kathmandu", TestData.rowText(list, 0, R.id.place));
        assertEquals("01-4227000", TestData.rowText(list, 0, R.id.number));
        assertEquals("Pokhara", TestData.rowText(list, 1, R.id.place));
    }
}
