/*
 * Contract for a statistics plugin reporting registration and login outcomes and purchases with
 * product, currency, success flag and int price, plus an exit call and resume and pause hooks.
 */
package com.beldaza;

import android.app.Activity;

/**
 * 头条统计插件接口,见ZQBToutiaoAnalytics
 */
public interface ITouTiaoAnalytics {

    boolean isSupportMethod(String methodName);

    void register(String registerMethod, boolean success);

    void login(String userId, String loginMethod, boolean success);

    void setPurchase(String productType, String productName, String SkuId, int productCount,
                     String payment, String currencyType, boolean success, int price);

    void exitSdk();

    void onResume(Activity act);

    void onPause(Activity act);
}
