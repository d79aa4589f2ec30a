// Stand-in for the device-id SDK (the SDK can't be had here): answers a query id made from the device's ANDROID_ID and the channel, on the main thread.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Main {
    private static final String TAG = "ShuzilmStandIn";
    public static volatile String apiKey;

    public static void init(Context context, String key) {
        Log.d(TAG, "init apiKey=" + key);
        apiKey = key;
    }

    public static void getQueryID(Context context, String channel, String message, int option, final Listener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "getQueryID channel=" + channel + " message=" + message + " option=" + option);
        final String id;
        try {
            // The id is computed on the device: SHA-256 of ANDROID_ID, "|" and the channel, as 64
            // lowercase hex characters, while message and option are only logged.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((androidId + "|" + channel).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            id = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.handler(id);
            }
        });
    }
}
