/*
 * Runs WeChat QR-code login for devices without the WeChat app. On creation it binds its views and
 * config. A pool thread then fetches an SDK ticket from the notice server, signs it and starts the
 * diff-device OAuth with this activity as listener. The listener callbacks show the QR image and
 * progress text. The outcome goes to the application's request instance: code 4 with the auth code
 * as session id on success, or code 5 with an empty LoginData on any failure or back press, after
 * which the activity finishes.
 */
package com.beldaza.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldaza.MainApplication;
import com.beldaza.models.LoginData;
import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.MResource;
import com.beldaza.utils.ThreadPoolUtils;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeActivity extends Activity implements OAuthListener {
    private static final String TAG = ScanCodeActivity.class
        .getSimpleName();
    private IDiffDevOAuth oauth;
    private String wxAppId;
    private String baseUrl = "https://uni.notice.example/";
    private ImageView qrCodeImage = null;
    private TextView qrCodeText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. initData must set wxAppId and oauth before the background task in
        // loadQrCode reads them, and the views must exist before the OAuth callbacks update them.
        setContentView(MResource.getIdByName(this,"layout","zq_scan_code_activity"));
        initView();
        initData();
        loadQrCode();
    }

    private void loadQrCode() {
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The two values come from separate clock reads and may differ by a millisecond.
                // What matters is that the same two strings go into the signed string and into
                // auth.
                String noncestr = String.valueOf(System.currentTimeMillis());
                String timestamp = String.valueOf(System.currentTimeMillis());

                // The ticket URL is baseUrl followed by the SAppId and PlatformId properties and
                // get_ticket, joined by slashes.
                String url = baseUrl + MainApplication.getInstance()
                    .getPropertiesByKey("SAppId") + "/" + MainApplication.getInstance()
                    .getPropertiesByKey("PlatformId") + "/" + "get_ticket";

                Log.d(TAG, "url:" + url);
                String ticketJson = HttpClientUtil.getBody(url);
                try {
                    JSONObject jsonObject = new JSONObject(ticketJson);
                    // optInt yields 0 when status is absent, so a response without a status takes
                    // the failure path.
                    int status = jsonObject.optInt("status");

                    if (status == 200) {
                        Log.d(TAG, "request success");
                        String ticket = jsonObject.optString("data");
                        // Keys are joined in alphabetical order as key=value pairs with &, then
                        // hashed by EncryptUtils.getSHA to form the signature passed to auth.
                        String preSign = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s",
                            wxAppId, noncestr, ticket, timestamp);
                        Log.d(TAG, "presign ready");
                        String sign = EncryptUtils.getSHA(preSign);

                        oauth.auth(wxAppId, "snsapi_userinfo", noncestr, timestamp, sign, ScanCodeActivity.this);
                        // Returning here skips the failure report. From this point the result
                        // arrives through the OAuthListener callbacks.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a non-200 status or unparsable JSON. It reports code 5 and closes the
                // activity.
                MainApplication.getInstance().getRequestInstance().onLoginedRequest(new LoginData(), 5);
                finish();
            }
        });
    }

    private void initData() {
        wxAppId = MainApplication.getInstance().getPropertiesByKey("WxAppId");
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();

    }


    private void initView() {
        qrCodeImage = findViewById(MResource.getIdByName(this,"id","zq_scan_code_img"));
        qrCodeText = findViewById(MResource.getIdByName(this, "id", "zq_scan_code_text"));
    }

    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf) {
        Log.d(TAG, "获取二维码成功");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrCodeText.setText("请用微信扫码二维码授权登录");
                // imgBuf holds the encoded QR image. It is decoded to a bitmap on the UI thread
                // along with the prompt text update.
                Bitmap bitmap = BitmapFactory
                    .decodeByteArray(imgBuf, 0, imgBuf.length);
                qrCodeImage.setImageBitmap(bitmap);
            }
        });

    }

    @Override
    public void onQrcodeScanned() {
        Log.d(TAG, "扫码中");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrCodeText.setText("扫码成功，请授权登录");

            }
        });
    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
        Log.d(TAG, "errCode:" + oAuthErrCode);
        // Any code other than WechatAuth_Err_OK ends the flow with code 5, the same code used by
        // the other failure paths.
        if (oAuthErrCode != OAuthErrCode.WechatAuth_Err_OK) {
            MainApplication.getInstance().getRequestInstance().onLoginedRequest(new LoginData(), 5);
            finish();
            return;
        }
        // Only the text update is posted to the UI thread. The login report and finish run on the
        // calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrCodeText.setText("授权成功，正在登录，请稍候...");

            }
        });
        LoginData data = new LoginData();
        data.setSessionId(authCode);
        // authCode is carried as the session id with code 4, the only success report in this
        // class.
        MainApplication.getInstance().getRequestInstance().onLoginedRequest(data, 4);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Failure is reported before the activity closes, and then stopAuth halts the pending
        // OAuth.
        MainApplication.getInstance().getRequestInstance().onLoginedRequest(new LoginData(), 5);
        super.onBackPressed();
        oauth.stopAuth();
        finish();
    }
}
