/*
 * Wraps android.util.Log at four levels under the fixed tag "SSDK"; each message goes through
 * String.valueOf, so a null message is logged as "null".
 */
package com.s.core.common;

import android.util.Log;

/**
 * SDK log, written under one tag.
 */
public final class SLog {
    private static final String TAG = "SSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
