/*
 * Robolectric tests of the two alarm receivers. One test calls the light-off receiver directly and
 * checks the notification it posts. The other runs the midnight receiver over stored test weeks
 * and checks which light-off alarms it sets for today.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evvotia.peace.loadsheddingschedule.AlertAlarm.AlarmReceiver;
import com.evvotia.peace.loadsheddingschedule.AlertAlarm.LightOffAlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void lightOffAlarmPostsTheNotification() {
        new LightOffAlarmReceiver().onReceive(app, new Intent(app, LightOffAlarmReceiver.class));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Loadshedding starts now", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void dailyAlarmSetsTodaysTwoLightOffAlarmsForTheChosenWeek() {
        TestData.store(TestData.GENERAL, TestData.SPECIAL);
        // Group "0" with type "1" selects the special week under key Sgroup1.
        TestData.schedulePreferences().edit().putString("group", "0").putString("type", "1").commit();

        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Every scheduled alarm must target LightOffAlarmReceiver and fall on today's date,
            // not tomorrow's.
            assertEquals(LightOffAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            // Hour and minute are joined without padding, so a 03:15 alarm reads "3:15", matching
            // the expected strings below.
            times.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        // Group 1's special week: day n = today + 1 has its shifts at 0n:15 and 1n:15.
        int n = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(2, times.size());
        // On a Tuesday n is 3, so the alarms must be at 3:15 and 13:15. Their request codes, 195
        // and 795, differ, so both alarms remain.
        assertTrue(times.contains(n + ":15") && times.contains((10 + n) + ":15"));
    }
}
