/*
 * Robolectric tests of MainActivity's menu, sliding panel, dialogs, torch and first-start alarms.
 * Menu rows are driven through TestData.tap on the list, and dialogs are read back as the latest
 * shown AlertDialog. Looper idling lets posted work and the panel's slide finish before each
 * check.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotia.peace.loadsheddingschedule.AlertAlarm.AlarmReceiver;
import com.evvotia.peace.loadsheddingschedule.AlertAlarm.LightOffAlarmReceiver;
import com.evvotia.peace.loadsheddingschedule.fragments.GroupFragment;
import com.evvotia.peace.loadsheddingschedule.fragments.HomeFragment;
import com.evvotia.peace.loadsheddingschedule.fragments.NoliteFragment;
import com.evvotia.peace.loadsheddingschedule.fragments.SettingFragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static AlertDialog menuDialog(MainActivity activity, int position) {
        TestData.tap((RecyclerView) activity.findViewById(R.id.list), position);
        // The row tap must open a dialog, and the newest one shown is taken as the one it opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posted, such as dismissing the dialog or
        // finishing the activity.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void menuListsTheEntriesAndOpensEachScreen() {
        MainActivity activity = TestData.startMain();
        assertEquals("Nepal Electricity Authority", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.list);
        // Six rows: every menu entry is shown, each matched against the activity's label and icon
        // arrays by index.
        assertEquals(6, list.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(activity.label[i], TestData.rowText(list, i, R.id.label));
            ImageView icon = list.getChildAt(i).findViewById(R.id.icon);
            assertEquals(activity.icon[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        Class<?>[] screens = {HomeFragment.class, GroupFragment.class, SettingFragment.class, NoliteFragment.class, HomeFragment.class};
        // The taps go to Group (1), Settings (2), Nolite (3) and back to Home (0). After tap i the
        // container must hold screens[i + 1], and screens[0] is the screen at start.
        int[] taps = {1, 2, 3, 0};
        assertTrue(screens[0].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container_body)));
        for (int i = 0; i < taps.length; i++) {
            TestData.tap(list, taps[i]);
            assertTrue(screens[i + 1].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container_body)));
        }
    }

    /** Lets the panel's slide run to its end. */
    private static void settle(SlidingUpPanelLayout panel) {
        // Twenty steps of 100 ms give the slide two seconds of looper time, and each computeScroll
        // advances the panel's scroller as a frame would.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            panel.computeScroll();
        }
    }

    @Test
    public void panelSwapsTheArrowsAndATapOnTheFadedAreaCollapsesIt() {
        MainActivity activity = TestData.startMain();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel);
        // When expanded, the expand arrow hides and the collapse arrow shows.
        assertEquals(View.GONE, activity.expand.getVisibility());
        assertEquals(View.VISIBLE, activity.collapse.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart make a tap at (10, 10), in the faded area
        // above the expanded panel.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(View.VISIBLE, activity.expand.getVisibility());
        assertEquals(View.GONE, activity.collapse.getVisibility());
    }

    @Test
    public void aboutUsShowsItsDialog() {
        // Menu row 4 opens the about dialog, whose message text sits in the framework's
        // android.R.id.message view.
        AlertDialog dialog = menuDialog(TestData.startMain(), 4);
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Nepal Electricity Authority is powered"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitFinishesOnlyOnOkAndBackDoesNothing() {
        MainActivity activity = TestData.startMain();
        // Back is handled without finishing, so leaving the app goes only through the exit dialog.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Row 5 opens the exit dialog. Each check taps the row again for a fresh dialog, since
        // pressing a button closes the current one.
        press(menuDialog(activity, 5), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        press(menuDialog(activity, 5), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashlightAsksForTheCameraThenTurnsTheTorchOnAndOffAndClosingReleasesIt() {
        TestData.store(TestData.GENERAL, TestData.SPECIAL);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Button flashlight = activity.findViewById(R.id.flashlight);
        assertEquals("Torch", flashlight.getText().toString());

        // Without the camera permission, the first press only asks for it and opens no camera.
        flashlight.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.cam);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is given to the shadow application first, then the result callback is called
        // by hand, as the system would call it after the prompt.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Camera camera = activity.cam;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        // A second press with the torch on releases the camera and clears the field.
        flashlight.performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(activity.cam);

        // A third press opens the camera again, this time without asking, since the permission is
        // now granted; destroying the activity must then release it.
        flashlight.performClick();
        camera = activity.cam;
        controller.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void firstStartSetsTheDailyAndTodaysLightOffAlarmsOnce() {
        TestData.startMain();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Three alarms: the daily AlarmReceiver alarm plus one light-off alarm for each of today's
        // two periods.
        assertEquals(3, alarms.size());

        List<Integer> lightOffHours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            if (receiver.equals(AlarmReceiver.class.getName())) {
                // The midnight receiver's alarm repeats once a day.
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            } else {
                assertEquals(LightOffAlarmReceiver.class.getName(), receiver);
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
                lightOffHours.add(at.get(Calendar.HOUR_OF_DAY));
            }
        }
        // The stored group is Group 2, whose week starts on the general week's Saturday.
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + 6) % 7;
        // On Monday day is 0, so the light-off alarms fall in hours 1 and 11.
        assertTrue(lightOffHours.contains(day + 1) && lightOffHours.contains(11 + day));

        // A second start must not add alarms: the same request codes and intents give back the
        // same PendingIntents, which replace the earlier alarms.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, alarms.size());
    }
}
