/*
 * Passes tag and message straight to android.util.Log at the same level; String.valueOf turns a
 * null message into "null".
 */
package com.mobile.bonrix.kalashtelecomnew.utils;

/**
 * android.util.Log that takes a null message.
 */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
