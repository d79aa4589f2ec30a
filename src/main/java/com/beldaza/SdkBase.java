/*
 * Contract the game calls for a channel SDK: tracking the current, main and game activities, login
 * in two forms, logout, account switching and payment, reporting player progress such as entering
 * the game, level-ups, role creation and scores, showing the toolbar and user centre, and exposing
 * the platform ID, app key, ID, secret and notify URI. It also takes application start and end and
 * the game's resume, fade and back-key events.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Application;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;

/**
 * SDK接口,游戏通过MainApplication调用
 */
public interface SdkBase {

    /**
     * 登录方式标识,由getLoginCode返回
     */
    interface LoginCode {
    }

    Activity getCurrentContext();

    void setCurrentActivity(Activity activity);

    void onActivityCreate(Activity parentActivity);

    void onActivityDestroy();

    LoginData getLoginData();

    void setLoginData(LoginData ld);

    PayData getPayData();

    void setPayData(PayData pd);

    void showToolBar();

    void destroyToolBar();

    void showUserCenter();

    void setRestartWhenSwitchAccount(boolean restart);

    LoginCode getLoginCode();

    void onGameResume();

    void onGameFade();

    void onKeyBack();

    String getPlatformId();

    String getAppKey();

    String getAppId();

    String getAppSecret();

    String getNotifyUri();

    void getIsAntiAddiction();

    void enterGame(PlayerData pd);

    void userUpLevel(PlayerData pd);

    void uploadScore(String strScore, String topnid);

    void createRole(PlayerData pd);

    void login();

    void login(int mode);

    void logout();

    void pay(PayData payData);

    void changeAccount();

    /**
     * Runs a named operation; which names are accepted is up to the implementation.
     */
    void callMethod(String methodName);

    void onApplicationStart(Application obj);

    void onApplicationTerminate();

    void setMainActivity(Activity mainActivity);

    void setGameActivity(Activity gameActivity);

    void initCommonSdkObject(Activity activity);

    void getOAID();
}
