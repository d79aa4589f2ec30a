// Stand-in for Toutiao AppLog (the SDK can't be had here): logs and keeps each call, also through the InitConfig's logger.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    private static final String TAG = "AppLog";
    /** Every call, in order, GameReportHelper's events too. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static volatile InitConfig config;

    static void record(String line) {
        calls.add(line);
        Log.d(TAG, line);
        InitConfig current = config;
        if (current != null && current.logger != null) {
            current.logger.log(line, null);
        }
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init " + initConfig);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }
}
