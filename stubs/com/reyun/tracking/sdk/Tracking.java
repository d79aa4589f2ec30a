// Stand-in for ReYun tracking (the SDK can't be had here): logs and keeps each call it is told.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracking {
    private static final String TAG = "Tracking";
    /** Every call, in order, as "method(arg, ...)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String line = call.append(')').toString();
        Log.d(TAG, line);
        calls.add(line);
    }

    /**
     * The context is ignored here, while the ReYun SDK needs it to start tracking. The call is
     * only recorded.
     */
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode", debug);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness", accountId);
    }

    public static void setEvent(String eventName) {
        record("setEvent", eventName);
    }

    public static void setAppDuration(long millis) {
        record("setAppDuration", millis);
    }

    public static void setAdShow(String platform, String adId, String result) {
        record("setAdShow", platform, adId, result);
    }

    public static void setAdClick(String platform, String adId) {
        record("setAdClick", platform, adId);
    }
}
