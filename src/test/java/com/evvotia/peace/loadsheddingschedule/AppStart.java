/*
 * Drives one full start under Robolectric. The HTTP server runs on the local machine, and the
 * proxy properties send plain HTTP requests to it. Each wait polls until its lambda returns
 * something other than null.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import nea.ApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): plays the host's part. Serves stubs/data through the stand-in
 * API, launches the launcher activity as Android does, opens the MainActivity that the refresh
 * chain asks for, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = ApiServer.start(Paths.get("stubs/data"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The http.proxyHost and http.proxyPort properties make Java's plain HTTP connections go
        // through the local server instead of straight to the host they name.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Robolectric records started activities without launching them, so the test takes the
        // intent the splash asked for and builds MainActivity from it.
        Intent main = TestData.await(() -> shadowOf(splash).getNextStartedActivity());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestData.await(() -> activity.findViewById(R.id.notification) == null
                || ((TextView) activity.findViewById(R.id.notification)).length() == 0 ? null : true);
        server.stop(0);

        System.out.println("Toolbar: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        for (int id : new int[]{R.id.time, R.id.schedule, R.id.first_shift, R.id.second_shift, R.id.notification, R.id.fromdate, R.id.perweek}) {
            System.out.println("Home: " + ((TextView) activity.findViewById(id)).getText());
        }
        ImageView light = activity.findViewById(R.id.light);
        // The light's state is read from the drawable resource it was created from: lighton prints
        // "on" and anything else prints "off".
        System.out.println("Light: " + (shadowOf(light.getDrawable()).getCreatedFromResId() == R.drawable.lighton ? "on" : "off"));
    }
}
