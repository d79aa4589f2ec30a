// Stand-in for the WeChat SDK's QR sign-in factory (the SDK can't be had here): plays a QR code shown, scanned 1 s later and approved 1 s after that.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class DiffDevOAuthFactory {
    private static final String TAG = "DiffDevOAuthStandIn";
    /** Time from the QR code shown to its scan, and from the scan to the sign-in's end. */
    public static final long STEP_MILLIS = 1000;

    public static IDiffDevOAuth getDiffDevOAuth() {
        return new IDiffDevOAuth() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public boolean auth(String appId, String scope, String nonceStr, String timeStamp,
                                String signature, final OAuthListener listener) {
                Log.d(TAG, "auth appId=" + appId + " scope=" + scope + " nonceStr=" + nonceStr
                        + " timeStamp=" + timeStamp + " signature=" + signature);
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(signature)) {
                    return false;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A plain black square stands in for the QR code that the WeChat SDK gets
                        // from WeChat. The image path passed on with it is null.
                        Bitmap qr = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                        qr.eraseColor(Color.BLACK);
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
                        Log.d(TAG, "QR code shown");
                        listener.onAuthGotQrcode(null, png.toByteArray());
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "QR code scanned");
                        listener.onQrcodeScanned();
                    }
                }, STEP_MILLIS);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The code is a fresh random value each run, not one issued by WeChat.
                        String code = "code-" + UUID.randomUUID();
                        Log.d(TAG, "auth finished code=" + code);
                        listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code);
                    }
                }, 2 * STEP_MILLIS);
                return true;
            }

            @Override
            public boolean stopAuth() {
                Log.d(TAG, "stopAuth");
                handler.removeCallbacksAndMessages(null);
                return true;
            }
        };
    }
}
