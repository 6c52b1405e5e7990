package com.evvotia.peace.loadsheddingschedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import nea.ApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The API's answers that the tests use, and what the refresh chain stores from them.
 */
public class TestData {

    static final String[] DAYS = {"Su", "M", "Tu", "W", "Th", "F", "Sa"};
    /** Day i, n = i + 1: 0n:00-0n:30 and 1n:00-1n:30 in the general schedule, a quarter past in the special. */
    static final String GENERAL = week("0%1$d:00-0%1$d:30,1%1$d:00-1%1$d:30");
    static final String SPECIAL = week("0%1$d:15-0%1$d:45,1%1$d:15-1%1$d:45");
    static final String NOLIGHT = "{\"data\":[{\"nolight\":{\"name\":\"Kathmandu\",\"phone\":\"01-4227000\"}},"
            + "{\"nolight\":{\"name\":\"Pokhara\",\"phone\":\"061-520444\"}}]}";

    /** The "data" array the schedule parsers read: day i's shifts, with %1$d standing for i + 1. */
    static String week(String shifts) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            StringBuilder day = new StringBuilder();
            for (String shift : String.format(shifts, i + 1).split(",")) {
                String[] fromTo = shift.split("-");
                day.append(day.length() > 0 ? "," : "").append("{\"from\":\"").append(fromTo[0])
                        .append("\",\"to\":\"").append(fromTo[1]).append("\"}");
            }
            data.append(i > 0 ? "," : "").append("{\"schedule\":{\"").append(DAYS[i]).append("\":[").append(day).append("]}}");
        }
        return "{\"data\":[" + data + "]}";
    }

    static String effective(String date) {
        return "{\"data\":[{\"schedule\":{\"from\":\"" + date + "\",\"to\":\"" + date + "\"}},"
                + "{\"schedule\":{\"from\":\"\",\"to\":\"70 hours\"}}]}";
    }

    static SharedPreferences schedulePreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Schedule", Context.MODE_PRIVATE);
    }

    /** Stores what a first refresh stores, through the chain's own parsers. */
    static void store(String general, String special) {
        Context app = RuntimeEnvironment.getApplication();
        GetDataFromServer normal = new GetDataFromServer(app, null);
        normal.saveToSharedPreference("Schedule", general);
        normal.parseresponse(general);
        GetDataForSpecial forSpecial = new GetDataForSpecial(app, null);
        forSpecial.saveToSharedPreference("SpecialSchedule", special);
        forSpecial.parseresponse(special);
        new BasicData(app, null).saveToSharedPreference("EffectiveDate", effective("2026-12-01"));
        new GetDatafornolite(app, null).saveToSharedPreference("Nolitenumber", NOLIGHT);
    }

    /** Starts the stand-in API on a free port with these answers and sends the app's HTTP to it. */
    static HttpServer serve(Path folder, String effectiveDate) throws Exception {
        Files.write(folder.resolve("effective.json"), effective(effectiveDate).getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve("general.json"), GENERAL.getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve("special.json"), SPECIAL.getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve("nolight.json"), NOLIGHT.getBytes(StandardCharsets.UTF_8));
        HttpServer server = ApiServer.start(folder, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Runs the main looper until the condition gives a value, for at most ten seconds. */
    static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            T value = condition.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Opens the main screen as the refresh chain does, over the stored GENERAL and SPECIAL weeks. */
    static MainActivity startMain() {
        store(GENERAL, SPECIAL);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a row of a RecyclerView as a finger does. */
    static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getX() + 1;
        float y = row.getY() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The text of a view in a row of a RecyclerView. */
    static String rowText(RecyclerView list, int position, int id) {
        return ((android.widget.TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }
}
