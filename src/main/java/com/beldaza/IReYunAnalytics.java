/*
 * Contract for a statistics plugin reporting registration, login, and the start and completion of
 * a payment with account, server and role details, plus an exit call.
 */
package com.beldaza;

/**
 * 热云统计插件接口,见ZQBReyunAnalytics
 */
public interface IReYunAnalytics {

    boolean isSupportMethod(String methodName);

    void register(String accountId, String accountType, String age, String serverId, String roleName);

    void login(String accountId, int level, String serverid, String age, String roleName);

    void setPaymentStart(String transactionId, String paymentType, String currencyType,
                         float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    /**
     * Takes the same fields as setPaymentStart plus an int level.
     */
    void setPayment(String transactionId, String paymentType, String currencyType,
                    float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount, int level);

    void exitSdk();
}
