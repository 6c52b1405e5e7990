/*
 * Posts the load-shedding notification and arms the alarm that triggers it. setAlarm turns an
 * "HH:mm" start time into a one-time wake-up at that minute of the current day, aimed back at this
 * receiver. When that alarm fires, onReceive posts one auto-cancelling notification on its own
 * channel.
 */
package com.evvotia.peace.loadsheddingschedule.AlertAlarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evvotia.peace.loadsheddingschedule.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fires at the start of a shift and tells the user that load-shedding starts now.
 */
public class LightOffAlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "loadshedding";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O, and creating one that already exists changes
        // nothing, so this can run on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Loadshedding", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.lightoff)
                .setContentTitle("Nepal Electricity Authority")
                .setContentText("Loadshedding starts now")
                .setAutoCancel(true);
        // The fixed id 1 makes a later alarm's notification replace the earlier one instead of
        // adding a second.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Sets a one-time alarm at time ("HH:mm") today. The minute of the day is the request code, so
     * alarms at other times don't replace each other.
     */
    public void setAlarm(Context context, String time) throws ParseException {
        Calendar shift = Calendar.getInstance();
        // The parse keeps only the hour and minute. A bare "5" throws ParseException, which is why
        // AlarmReceiver appends ":00".
        shift.setTime(new SimpleDateFormat("HH:mm").parse(time));
        int hour = shift.get(Calendar.HOUR_OF_DAY);
        int minute = shift.get(Calendar.MINUTE);

        // A fresh Calendar keeps today's date; only the parsed hour and minute are copied in, with
        // seconds and milliseconds zeroed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // For "17:30" the request code is 17 * 60 + 30 = 1050. A second alarm for the same minute
        // reuses that PendingIntent and replaces the first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hour * 60 + minute, new Intent(context, LightOffAlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
