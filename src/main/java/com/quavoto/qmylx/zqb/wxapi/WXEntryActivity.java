/*
 * Receives WeChat SDK callbacks in an activity. onCreate registers the app id read from the
 * application properties and passes the launching intent to the API, and onNewIntent does the same
 * for later intents. onResp turns non-share responses into a login flow. On success the auth code
 * goes to the request object as a session id, with argument 4. Denial, cancellation or any other
 * error sends a status-5 JSON result to the game listener.
 */
package com.quavoto.qmylx.zqb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.models.LoginData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = "WXEntryActivity";
    /**
     * Created in onCreate; onNewIntent relies on it being set before a later intent arrives.
     */
    private IWXAPI api;
    /**
     * Reused across responses: it is overwritten on success and on cancel, while the denial path
     * builds its own local LoginData.
     */
    private LoginData ld;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = MainApplication.getInstance().getPropertiesByKey("WxAppId");
        api = WXAPIFactory.createWXAPI(this, wxAppId);
        boolean ok = api.registerApp(wxAppId);
        // The registration result is only logged; intent handling goes ahead whether or not it
        // succeeded.
        Log.e(TAG, ok + TAG + "注册appId");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the latest intent rather than the one that first
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "收到微信回复" + resp.errCode + ",resp.getType:" + resp.getType());

        if (resp.getType() != 2) {//类型2是分享消息的回调,其余按登录回调处理
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast assumes any successful non-share response is an auth response;
                    // another response type would throw ClassCastException here.
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    Log.e(TAG, "收到授权code");
                    ld = new LoginData();
                    // Appending an empty string turns a null code into the text "null" instead of
                    // passing null on.
                    ld.setSessionId(authResp.code + "");

                    // 向所用账号服务器请求验证
                    MainApplication.getInstance().getRequestInstance().onLoginedRequest(ld, 4);
                    break;
                // Denial, cancel and any other error code report status 5 to the game listener.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.e(TAG, "用户拒绝授权");
                    LoginData lgdata = new LoginData();
                    HashMap<String, String> loginResult = new HashMap<>();
                    loginResult.put("status", "5");
                    loginResult.put("errmsg", "微信用户拒绝授权");
                    lgdata.setEx(loginResult);
                    String data = lgdata.toJSON();
                    Log.d(TAG, "LoginData:" + data);
                    MainApplication.getInstance().getZqgameSdkListener().onLoginResult(data);

                    break;
                default:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.e(TAG, "用户取消授权登陆");
                    ld = new LoginData();
                    HashMap<String, String> cancelResult = new HashMap<>();
                    cancelResult.put("status", "5");
                    cancelResult.put("errmsg", "微信用户取消授权登陆");
                    ld.setEx(cancelResult);
                    String cancelData = ld.toJSON();
                    Log.d(TAG, "LoginData:" + cancelData);
                    MainApplication.getInstance().getZqgameSdkListener().onLoginResult(cancelData);
                    break;
            }
        }
        // Runs for every response, including shares, so the activity closes
        // after each callback.
        finish();
    }

}
