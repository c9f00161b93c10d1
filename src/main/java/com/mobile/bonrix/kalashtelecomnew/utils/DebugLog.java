/*
 * Logs error text under one fixed tag, writing "null" for a null message.
 */
package com.mobile.bonrix.kalashtelecomnew.utils;

public class DebugLog {
    private static final String TAG = "KalashTelecom";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
