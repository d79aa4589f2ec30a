// Stand-in for the TopOn ad SDK's entry point (the SDK can't be had here): keeps and logs what it is set.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ATSDK {
    private static final String TAG = "ATSDK";
    public static volatile boolean networkLogDebug;
    public static volatile boolean integrationChecked;
    public static volatile String channel;
    public static volatile Map<String, Object> customMap;
    public static volatile String appId;
    public static volatile String appKey;

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking " + context.getPackageName());
        integrationChecked = true;
    }

    public static void setChannel(String value) {
        Log.i(TAG, "setChannel " + value);
        channel = value;
    }

    public static void initCustomMap(Map<String, Object> map) {
        Log.i(TAG, "initCustomMap " + map);
        customMap = map;
    }

    /**
     * Only the id and key are stored, with no SDK start-up or network setup, unlike the real init.
     */
    public static void init(Context context, String id, String key) {
        Log.i(TAG, "init appId=" + id + " appKey=" + key);
        appId = id;
        appKey = key;
    }
}
