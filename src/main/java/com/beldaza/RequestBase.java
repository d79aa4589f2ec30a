/*
 * Callbacks a channel SDK uses to hand back the results of init, login, payment, logout, exit,
 * account switching and generic named methods, most of them with an int code.
 */
package com.beldaza;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;

/**
 * 渠道SDK结果回调到SDK层的接口
 */
public interface RequestBase {

    void onInitComplete(int code, String msg);

    void onLoginedRequest(LoginData lg, int code);

    void onPaidRequest(PayData payData, int code);

    void onLogoutRequest(int code);

    void onExitAppRequest();

    void onChangeAccountRequest(LoginData lg, int code);

    void onRequest(String methodName, String ret);
}
