/*
 * Game-side callbacks for init, login, payment, account switching, logout and generic results;
 * exit alone carries no result string.
 */
package com.beldaza;

/**
 * SDK结果回调到游戏的接口,结果均为JSON字符串
 */
public interface ZqgameSdkListener {

    void onInitComplete(String result);

    void onLoginResult(String result);

    void onPayResult(String result);

    void onExitAppResult();

    void onChangeAccountResult(String result);

    void onResult(String result);

    void onLogoutResult(String result);
}
