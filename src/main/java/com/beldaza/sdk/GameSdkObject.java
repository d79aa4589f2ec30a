/*
 * Connects the game to WeChat login. onCreate reads the WxAppId property, creates and registers
 * the IWXAPI client on the parent activity, and reports initialisation as complete. login then
 * does one of two things: it sends a SendAuth request through that client, or, when no WeChat
 * package is installed, it opens ScanCodeActivity for QR-code login. pay passes orders to the base
 * class or to the inherited order helpers, and most other lifecycle and account hooks are left
 * empty.
 */
package com.beldaza.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.beldaza.MainApplication;
import com.beldaza.SdkBase;
import com.beldaza.SdkCommonObject;
import com.beldaza.models.PayData;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class GameSdkObject extends SdkCommonObject {
    private static final String TAG = GameSdkObject.class.getSimpleName();
    @Override
    public void onApplicationStart(Application application) {
        
    }

    @Override
    public void onApplicationTerminate() {
        
    }

    @Override
    public void onActivityDestroy() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat branch of login uses api without a null check, so onCreate must run before
        // login on devices where WeChat is installed.
        wxAppId = MainApplication.getInstance().getPropertiesByKey("WxAppId");
        api = WXAPIFactory.createWXAPI(getParentActivity(), wxAppId, true);
        api.registerApp(wxAppId);
        onInitComplete(1, "success");
    }

    private IWXAPI api;
    private IDiffDevOAuth oauth;
    private String wxAppId;
    @Override
    public void login() {
        Log.d(TAG, "login");
        // The installed-package scan picks the route. The scan activity runs its own ticket and QR
        // flow and does not touch api.
        if (!isWeixinAvailable(getParentActivity())) {
            // 未安装微信时改用扫码登录
            Intent intent = new Intent(getParentActivity(), ScanCodeActivity.class);
            getParentActivity().startActivity(intent);
            return;
        }
        // The request asks for the snsapi_userinfo scope with a fixed state value. sendReq only
        // reports whether the request was handed over, and that flag is just logged.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";

        boolean sent = api.sendReq(req);
        Log.d(TAG, "login:" + sent);
    }

    @Override
    public void changeAccount() {

    }

    // 渠道支付:防沉迷规则放行的订单走支付监控/网页支付,本渠道无自有支付,默认方式即失败
    @Override
    public void pay(PayData payData) {
        // There are three routes. Without order creation, the base class handles payment. An order
        // that isCreated rejects, or whose extra map has pWay set to default, is answered through
        // onPaidRequest with code 11. Every other order goes to isOther.
        if (!isCreateOrder()) {
            super.pay(payData);
        } else if (!isCreated(payData) || "default".equals(payData.getEx().get("pWay"))) {
            onPaidRequest(payData, 11);
        } else {
            isOther(payData);
        }
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeixinAvailable(Context context) {
        // Checks each installed package (flags 0) for the name com.tencent.mm and returns on the
        // first match. A null list, or a list with no match, gives false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void toastMakeText(final String text) {
        // Posts the toast to the UI thread, so callers on worker threads can use it too.
        getParentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getParentActivity(), text, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }


    @Override
    public void logout() {

    }

    @Override
    public void showToolBar() {

    }

    @Override
    public void destroyToolBar() {

    }

    @Override
    public SdkBase.LoginCode getLoginCode() {
        return null;
    }

    @Override
    public void onKeyBack() {
        defaultOnkeyBack();
    }

    @Override
    public void showUserCenter() {
    }

    @Override
    public void setRestartWhenSwitchAccount(boolean restart) {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameFade() {
    }
}
