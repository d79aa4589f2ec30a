/*
 * Contract for a statistics plugin reporting registration, login, and the start and completion of
 * a payment, each with account, server and role details, plus an exit call.
 */
package com.beldaza;

/**
 * 华为热云统计插件接口,见ZQBHWReyunAnalytics
 */
public interface IHWReYunAnalytics {

    boolean isSupportMethod(String methodName);

    void register(String accountId, String accountType, String registerType, String age,
                  String serverId, String roleName);

    void login(String accountId, int level, String serverid, String loginType, String age,
               String roleName);

    /**
     * Start and completion share the transaction, currency, coin, item, product and user fields;
     * setPayment also takes an int level.
     */
    void setPaymentStart(String transactionId, String paymentType, String currencyType,
                         float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount,
                         String productId, String UserId, String UserName);

    void setPayment(String transactionId, String paymentType, String currencyType,
                    float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount,
                    int level, String productId, String UserId, String UserName);

    void exitSdk();
}
