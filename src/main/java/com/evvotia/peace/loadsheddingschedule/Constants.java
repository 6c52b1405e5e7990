package com.evvotia.peace.loadsheddingschedule;

public class Constants {

    // Used in GCM notifications to contain notification title
    public static final String GCM_NOTIFICATION_TITLE = "notification_title";

    // SharedPreference constants
    public static class PREFS {
        /**
         * These are key names only; callers choose which preferences file stores them.
         */
        public static final String PREFS_GCM_REG_STATUS = "prefs_gcm_reg_status";
        public static final String PREFS_LOGIN_STATUS = "prefs_login_status";
    }

}
