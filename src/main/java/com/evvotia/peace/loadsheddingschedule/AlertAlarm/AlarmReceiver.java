/*
 * Keeps the light-off alarms in step with the stored schedule. setAlarm arms a repeating wake-up
 * broadcast for each coming midnight. When it fires, onReceive reads today's entry of the chosen
 * week through HomeFragment.storedWeek and passes the start times of that day's first two periods
 * to LightOffAlarmReceiver.setAlarm.
 */
package com.evvotia.peace.loadsheddingschedule.AlertAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvotia.peace.loadsheddingschedule.fragments.HomeFragment;
import com.evvotia.peace.loadsheddingschedule.helper.SingleDay;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fires each midnight and sets that day's two light-off alarms from the stored schedule.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sunday is day 1 of the Calendar and index 0 of the stored week.
        ArrayList<SingleDay> today = HomeFragment.storedWeek(context.getSharedPreferences(HomeFragment.MyPREFERENCES, Context.MODE_PRIVATE))
                .get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1).getSingleDayList();
        // Only the first two periods get alarms, so the day's list must hold at least two entries.
        for (int i = 0; i < 2; i++) {
            // A bare hour such as "5" is stored too; the alarm needs "5:00".
            String from = today.get(i).getFrom();
            try {
                new LightOffAlarmReceiver().setAlarm(context, from.contains(":") ? from : from + ":00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Clearing the time to today's 00:00:00.000 and then adding one day gives the coming
        // midnight, so the first run always lies ahead of now.
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with an equal intent gives back the same PendingIntent, so calling this
        // again replaces the repeating alarm instead of adding one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
