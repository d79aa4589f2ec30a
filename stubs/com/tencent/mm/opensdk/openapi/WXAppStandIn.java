// Stand-in only (the WeChat SDK and app can't be had here): plays the WeChat app, answering each request by starting the app's wxapi.WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WXAppStandIn implements IWXAPI {
    private static final String TAG = "WXAppStandIn";
    private static final String EXTRA_TYPE = "wx_standin_type";
    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_CODE = "wx_standin_code";
    private static final String EXTRA_STATE = "wx_standin_state";
    /** Every request handed to sendReq, in order. */
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

    private final Context context;
    private final String appId;

    WXAppStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * The intent WeChat answers with: it starts {@code <package>.wxapi.WXEntryActivity}, and
     * handleIntent turns it back into a response of the given type (SendAuth 1, share 2). A run
     * plays a user who refuses or cancels with errCode -4 or -2.
     */
    public static Intent respIntent(Context context, int type, int errCode, String code, String state) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_STATE, state);
        return intent;
    }

    @Override
    public boolean registerApp(String id) {
        Log.d(TAG, "registerApp " + id);
        // This only checks that the id is not empty. The WeChat SDK's registerApp registers the
        // app with the installed WeChat, so it can fail there even for a non-empty id.
        return !TextUtils.isEmpty(id);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        sent.add(req);
        Intent answer;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            Log.d(TAG, "sendReq SendAuth appId=" + appId + " scope=" + auth.scope + " state=" + auth.state);
            // Sign-in always succeeds here, with a random code and the request's state sent back.
            // In WeChat the user may refuse or cancel instead.
            answer = respIntent(context, SendAuth.TYPE, BaseResp.ErrCode.ERR_OK,
                    "code-" + UUID.randomUUID(), auth.state);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            Log.d(TAG, "sendReq SendMessageToWX appId=" + appId + " transaction=" + share.transaction
                    + " scene=" + share.scene + " userOpenId=" + share.userOpenId
                    + " thumbBytes=" + (share.message == null || share.message.thumbData == null
                    ? 0 : share.message.thumbData.length));
            // Sharing always answers ERR_OK here, whatever message or scene is sent.
            answer = respIntent(context, SendMessageToWX.TYPE, BaseResp.ErrCode.ERR_OK, null, null);
        } else {
            Log.d(TAG, "sendReq unsupported type " + req.getType());
            // Any other request type gives false here, while the WeChat SDK sends many more kinds
            // of request.
            return false;
        }
        final Intent started = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(started);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Only intents built by respIntent are understood here. The WeChat SDK instead reads the
        // extras that WeChat itself sends back.
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            Log.d(TAG, "handleIntent: not a WeChat answer");
            return false;
        }
        BaseResp resp;
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (type == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else if (type == SendMessageToWX.TYPE) {
            resp = new SendMessageToWX.Resp();
        } else {
            Log.d(TAG, "handleIntent: unknown type " + type);
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        Log.d(TAG, "handleIntent type=" + type + " errCode=" + resp.errCode);
        handler.onResp(resp);
        return true;
    }
}
