/*
 * Contract for a statistics plugin reporting registration, login, and the start and completion of
 * a payment by transaction, plus a resume hook taking the Activity.
 */
package com.beldaza;

import android.app.Activity;

/**
 * 广点通统计插件接口,见ZQBGDTAnalytics
 */
public interface IGDTAnalytics {

    boolean isSupportMethod(String methodName);

    void register(String accountID);

    void login(String accountID);

    void setPaymentStart(String transactionId, float currencyAmount, String iapName);

    void setPayment(String transactionId, float currencyAmount, String iapName);

    void onResume(Activity act);
}
