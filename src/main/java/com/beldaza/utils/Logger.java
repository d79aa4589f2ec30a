package com.beldaza.utils;

import android.util.Log;

/**
 * android.util.Log behind a level gate: a line is written only when its level (Log.DEBUG,
 * Log.INFO, ...) is at or above LOWEST_LOG_LEVEL.
 */
public class Logger {

    public static int LOWEST_LOG_LEVEL = Log.VERBOSE;

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= LOWEST_LOG_LEVEL) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= LOWEST_LOG_LEVEL) {
            Log.i(tag, msg);
        }
    }
}
