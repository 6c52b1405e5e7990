package com.evvotia.peace.loadsheddingschedule.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evvotia.peace.loadsheddingschedule.Constants;
import com.evvotia.peace.loadsheddingschedule.app.AppController;

/**
 * The login status lives in the app's default preferences, so clearing the "Schedule" file on a
 * new schedule leaves it in place.
 */
public class Util {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    }

    public static boolean getLoginStatus() {
        return preferences().getBoolean(Constants.PREFS.PREFS_LOGIN_STATUS, false);
    }

    public static void setLoginStatus(boolean status) {
        preferences().edit().putBoolean(Constants.PREFS.PREFS_LOGIN_STATUS, status).commit();
    }
}
