package com.evvotia.peace.loadsheddingschedule;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher. Starts the refresh chain, which opens MainActivity and finishes this activity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GetDatafornolite(this, this).Nolite();
    }
}
