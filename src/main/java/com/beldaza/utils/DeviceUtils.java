/*
 * Reads device identifiers through Android system services and settings, and build facts from
 * Build constants. The four lookups that go through a system service or Settings catch any
 * exception (a missing permission or an absent service, for example), log a warning under one tag
 * and return "". They also turn a null from the platform into "", so callers neither branch on
 * null nor catch. The Build getters and getPackageName return the platform value directly.
 */
package com.beldaza.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device facts for the SDK's reports. Each returns "" where the device has none or refuses it.
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * The IMEI, which needs READ_PHONE_STATE (and newer Android versions refuse it to ordinary apps).
     */
    public static String getDeviceID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // API 26 and up use getImei; older versions only offer getDeviceId.
            String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            Log.w(TAG, "device id unavailable: " + e);
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            Log.w(TAG, "android id unavailable: " + e);
            return "";
        }
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getProductInfo() {
        return Build.MODEL;
    }

    public static String getMacAddressInfo(Context context) {
        try {
            // The application context is used for the Wi-Fi service because getting WifiManager
            // from an activity context can leak that activity on older Android versions.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null manager or connection info carries through as null and ends as "" rather than
            // throwing.
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            Log.w(TAG, "mac address unavailable: " + e);
            return "";
        }
    }

    /**
     * The SIM operator's name.
     */
    public static String getProviderName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service gives null here, which the next line turns into "".
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            Log.w(TAG, "operator unavailable: " + e);
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
