// Stand-in for Toutiao AppLog's game events (the SDK can't be had here): each event goes to AppLog's record.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("onEventRegister " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("onEventLogin " + method + " " + success);
    }
}
