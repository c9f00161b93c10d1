package com.mobile.bonrix.kalashtelecomnew.prefrence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preference file: the logged-in number and PIN, and the FCM token.
 */
public class PrefManager {
    private static final String PREF_NAME = "kalashtelecom_pref";
    public static final String RECHARGE_REQUEST_MOBILENO = "recharge_request_mobileno";
    public static final String RECHARGE_REQUEST_PIN = "recharge_request_pin";
    public static final String FCM_TOKEN = "fcm_token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void savePref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public static String getPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
