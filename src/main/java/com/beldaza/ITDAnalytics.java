/*
 * Contract for a statistics plugin reporting the account, a charge request by order ID and that
 * order's success, plus resume and pause hooks.
 */
package com.beldaza;

import android.app.Activity;

/**
 * TD统计插件接口,见ZQBTDAnalytics
 */
public interface ITDAnalytics {

    boolean isSupportMethod(String methodName);

    void account(String accountId, int level, String serverId, String roleName);

    void onChargeRequest(String orderId, String iapId, String currencyType, double currencyAmount,
                         double virtualCoinAmount, String paymentType);

    void onChargeSuccess(String orderId);

    void onResume(Activity act);

    void onPause(Activity act);
}
