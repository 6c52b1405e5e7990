/*
 * Shows today's load-shedding status for the selected group: the date, the group name, the day's
 * two shifts, a light-on or light-off icon, and a countdown to the end of the current shift or the
 * start of the next one. It also shows two dates taken from the stored "EffectiveDate" JSON.
 * onCreateView schedules a task that rebuilds all of this every 60 seconds on the UI thread,
 * taking the day from the "groupList" argument at the index getTodaysDateId returns. Times are
 * compared as "HH:mm" time of day only. onDestroyView cancels the task and onDestroy stops the
 * pool.
 */
package com.evvotia.peace.loadsheddingschedule.fragments;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotia.peace.loadsheddingschedule.R;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;
import com.evvotia.peace.loadsheddingschedule.helper.SingleDay;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedFragment extends Fragment {

    public static final String MyPREFERENCES = "Schedule";

    /**
     * Each onCreateView schedules one repeating task here; future keeps its handle so
     * onDestroyView can cancel it.
     */
    ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
    Calendar remainingtime;
    Future future;
    private TextView time, notification;
    private ImageView light;
    String formattedDate;
    SharedPreferences sharedpreferences;
    private PendingIntent pendingIntent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_selected, container, false);

        // These locals hide the fields of the same names, and the refresh task writes to the
        // locals.
        final TextView time = rootView.findViewById(R.id.time);
        final TextView notification = rootView.findViewById(R.id.notification);
        final ImageView light = rootView.findViewById(R.id.light);

        final TextView first_shift = rootView.findViewById(R.id.first_shift);
        final TextView second_shift = rootView.findViewById(R.id.second_shift);
        final TextView perweek = rootView.findViewById(R.id.perweek);
        final TextView fromdate = rootView.findViewById(R.id.fromdate);


        // refresh the view once a minute
        future = scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            // This runs on a pool thread at once and then every 60 seconds; the work is passed to
            // runOnUiThread because views may only be changed on the UI thread.
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd MMM,  yyyy,  EEEE");
                        SimpleDateFormat tf = new SimpleDateFormat("HH:mm");

                        formattedDate = df.format(c.getTime());


                        time.setText(formattedDate);


                        // Any failure while setting the group name is caught here, so the rest of
                        // the refresh still runs.
                        try {
                            String group = getArguments().getString("group");
                            TextView schedule = rootView.findViewById(R.id.schedule);

                            schedule.setText(group);
                        } catch (Exception e) {

                        }


                        // Each day's Schedule must hold at least two SingleDay entries: index 0 is
                        // the first shift and index 1 the second.
                        ArrayList<Schedule> schedule = (ArrayList<Schedule>) getArguments().getSerializable("groupList");

                        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        // perweek shows the "to" value of data[1] and fromdate the "to" value of
                        // data[0]; both are empty when the stored JSON cannot be read.
                        perweek.setText(parsehour(sharedpreferences.getString("EffectiveDate", "")));
                        fromdate.setText("Effective from:    " + parseeffective(sharedpreferences.getString("EffectiveDate", "")));

                        // formattedtime adds ":00" to a value that has no minutes, so "14" becomes
                        // "14:00" before the HH:mm checks below.
                        String firstShiftFrom = formattedtime(schedule.get(getTodaysDateId()).getSingleDayList().get(0).getFrom());
                        String firstShiftto = formattedtime(schedule.get(getTodaysDateId()).getSingleDayList().get(0).getTo());
                        String secondShiftFrom = formattedtime(schedule.get(getTodaysDateId()).getSingleDayList().get(1).getFrom());
                        String secondShiftto = formattedtime(schedule.get(getTodaysDateId()).getSingleDayList().get(1).getTo());

                        try {
                            // The single | evaluates both checks. With shifts 10:00-12:00 and
                            // 18:00-20:00 and a current time of 11:15, the first check is true and
                            // the off icon is shown. At exactly 10:00 both checks are false,
                            // because the bounds are excluded.
                            if (comparetimefirstshift(firstShiftFrom, firstShiftto, tf.format(c.getTime())) | comparetimesecondShift(secondShiftFrom, secondShiftto, tf.format(c.getTime()))) {
                                light.setImageResource(R.drawable.lightoff);
                            } else {
                                light.setImageResource(R.drawable.lighton);
                            }


                            // The shift labels are built from the raw stored values rather than
                            // the formattedtime ones; convert24HourTo12Hour does its own ":00"
                            // retry.
                            first_shift.setText(convert24HourTo12Hour(schedule.get(getTodaysDateId()).getSingleDayList().get(0).getFrom()) + " - " + convert24HourTo12Hour(schedule.get(getTodaysDateId()).getSingleDayList().get(0).getTo()));


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {

                            second_shift.setText(convert24HourTo12Hour(schedule.get(getTodaysDateId()).getSingleDayList().get(1).getFrom()) + " - " + convert24HourTo12Hour(schedule.get(getTodaysDateId()).getSingleDayList().get(1).getTo()));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        Date d1 = null, d2 = null, d3 = null;

                        // The countdown shows whole hours between now and the shift end modulo 24,
                        // then total minutes modulo 60. At 10:20 with an end of 12:00 that is 100
                        // minutes, so the text reads "1 Hour 40 Min".
                        if (comparetimefirstshift(firstShiftFrom, firstShiftto, tf.format(c.getTime()))) {

                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");

                            try {
                                d1 = format.parse(tf.format(c.getTime()));
                                d2 = format.parse(firstShiftto);

                                DateTime dt1 = new DateTime(d1);
                                DateTime dt2 = new DateTime(d2);


                                notification.setText("Loadshedding ends in " + (Hours.hoursBetween(dt1, dt2).getHours() % 24) + " Hour " + (Minutes.minutesBetween(dt1, dt2).getMinutes() % 60) + " Min");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (comparetimefirstshift(secondShiftFrom, secondShiftto, tf.format(c.getTime()))) {


                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");

                            try {
                                d1 = format.parse(tf.format(c.getTime()));
                                d2 = format.parse(secondShiftto);

                                DateTime dt1 = new DateTime(d1);
                                DateTime dt2 = new DateTime(d2);


                                notification.setText("Loadshedding ends in " + Hours.hoursBetween(dt1, dt2).getHours() % 24 + " Hour " + (Minutes.minutesBetween(dt1, dt2).getMinutes() % 60) + " Min");




                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");

                            try {
                                d1 = format.parse(tf.format(c.getTime()));
                                d2 = format.parse(firstShiftFrom);
                                d3 = format.parse(secondShiftFrom);

                                DateTime dt1 = new DateTime(d1);
                                DateTime dt2 = new DateTime(d2);
                                DateTime dt3 = new DateTime(d3);


                                // This covers times outside both shifts. Before the first start,
                                // the countdown runs to that start, so 07:30 against 10:00 gives
                                // "2 Hour 30 Min". Between the two starts it runs to the second
                                // start, and after both it reports no load-shedding.
                                if (dt1.isBefore(dt2)) {
                                    notification.setText("Loadshedding Starts in " + Hours.hoursBetween(dt1, dt2).getHours() % 24 + " Hour " + (Minutes.minutesBetween(dt1, dt2).getMinutes() % 60) + " Min");

                                } else if (dt1.isBefore(dt3)) {
                                    notification.setText("Loadshedding Starts in " + Hours.hoursBetween(dt1, dt3).getHours() % 24 + " Hour " + (Minutes.minutesBetween(dt1, dt3).getMinutes() % 60) + " Min");

                                } else {
                                    notification.setText("No LoadShedding");
                                }

                                if ((Hours.hoursBetween(dt1, dt2).getHours() % 24 == 0 && (Minutes.minutesBetween(dt1, dt2).getMinutes() % 60) == 10) || (Hours.hoursBetween(dt1, dt3).getHours() % 24 == 0 && (Minutes.minutesBetween(dt1, dt2).getMinutes() % 60) == 10)) {
                                }


                            } catch (Exception e) {
                            }
                        }


                    }
                });
            }
        }, 0, 60, TimeUnit.SECONDS);


        return rootView;


    }


    /**
     * Day names come from an English formatter, so the switch matches whatever the device language
     * is; Sunday maps to 0 and Saturday to 6.
     */
    public int getTodaysDateId() {
        int dayId = 0;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String today = df.format(c.getTime());

        switch (today) {
            case "Sunday":
                dayId = 0;
                break;
            case "Monday":
                dayId = 1;
                break;
            case "Tuesday":
                dayId = 2;
                break;
            case "Wednesday":
                dayId = 3;
                break;
            case "Thursday":
                dayId = 4;
                break;
            case "Friday":
                dayId = 5;
                break;
            case "Saturday":
                dayId = 6;
                break;
            default:
                dayId = 7;
                break;
        }

        return dayId;
    }


    /**
     * Parses "HH:mm" and prints "hh:mm a". A value without minutes fails the first parse and is
     * retried with ":00", so "14" gives "02:00 PM". If the retry also fails, the exception goes to
     * the caller, which catches and prints it. The AM/PM text follows the device locale.
     */
    public String convert24HourTo12Hour(String _24HourTime) throws ParseException {


        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
        Date _24HourDt = null;
        try {
            _24HourDt = _24HourSDF.parse(_24HourTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return _12HourSDF.format(_24HourSDF.parse(_24HourTime + ":00"));

        }

        return _12HourSDF.format(_24HourDt);
    }


    /**
     * Returns true only when c lies strictly after f and strictly before t. All three are parsed
     * onto the same day, so a range that ends earlier than it starts, such as 23:00 to 01:00,
     * contains no time. Any value that cannot be parsed gives false.
     */
    public boolean comparetimesecondShift(String f, String t, String c) {
        /**
         * Start Time
         */
        Date time1_ = null;
        try {
            time1_ = new SimpleDateFormat("HH:mm").parse(f);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(time1_);

        /**
         * Close Time
         */
            Date time2_ = new SimpleDateFormat("HH:mm").parse(t);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(time2_);

        /**
         * Date to check time
         */
            Date d = new SimpleDateFormat("HH:mm").parse(c);
            Calendar calendar3 = Calendar.getInstance();
            calendar3.setTime(d);

            Date x = calendar3.getTime();
            if (x.after(calendar1.getTime()) && x.before(calendar2.getTime())) {
                // the checked time lies strictly between start and close time
                System.out.println(true);
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the same rule as comparetimesecondShift, but without the console output.
     */
    public boolean comparetimefirstshift(String f, String t, String c) {
        /**
         * Start Time
         */
        Date time1_ = null;
        try {
            time1_ = new SimpleDateFormat("HH:mm").parse(f);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(time1_);

        /**
         * Close Time
         */
            Date time2_ = new SimpleDateFormat("HH:mm").parse(t);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(time2_);

        /**
         * Date to check time
         */
            Date d = new SimpleDateFormat("HH:mm").parse(c);
            Calendar calendar3 = Calendar.getInstance();
            calendar3.setTime(d);

            Date x = calendar3.getTime();
            if (x.after(calendar1.getTime()) && x.before(calendar2.getTime())) {
                // the checked time lies strictly between start and close time
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The parse only tests whether time has the hour:minute form. The result is the input itself,
     * with ":00" appended when the parse fails.
     */
    public String formattedtime(String time) {


        DateFormat df = new SimpleDateFormat("hh:mm");

        try {
            df.parse(time);
        } catch (ParseException e1) {
            e1.printStackTrace();
            time += ":00";

        }
        return time;
    }

    /**
     * Returns the "to" string of the first element's "schedule" in "data", or an empty string on
     * any JSON error, including an empty stored value.
     */
    public String parseeffective(String response) {
        JSONObject jsonObject, scheduleObject;
        JSONArray jsonArray;
        String firstdate = "";

        try {
            jsonObject = new JSONObject(response);
            jsonArray = jsonObject.getJSONArray("data");


            JSONObject jsonObject1 = jsonArray.getJSONObject(0);

            scheduleObject = jsonObject1.getJSONObject("schedule");

            firstdate = scheduleObject.getString("to");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return firstdate;

    }

    /**
     * Works like parseeffective but reads the second element of "data"; with fewer than two
     * elements it returns an empty string.
     */
    public String parsehour(String response) {
        JSONObject jsonObject, scheduleObject;
        JSONArray jsonArray;
        String lastdate = "";

        try {
            jsonObject = new JSONObject(response);
            jsonArray = jsonObject.getJSONArray("data");


            JSONObject jsonObject1 = jsonArray.getJSONObject(1);

            scheduleObject = jsonObject1.getJSONObject("schedule");

            lastdate = scheduleObject.getString("to");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lastdate;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the repeating refresh, interrupting it if it is running, so it no longer writes to
        // the views of this destroyed layout.
        future.cancel(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pool's threads would otherwise outlive the fragment.
        scheduleTaskExecutor.shutdownNow();
    }
}
