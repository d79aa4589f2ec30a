/*
 * Contract for a statistics plugin reporting registration by method and a payment with product,
 * currency, success flag and an int price.
 */
package com.beldaza;

/**
 * PAP统计插件接口,见ZQBPAPAnalytics
 */
public interface IPAPAnalytics {

    boolean isSupportMethod(String methodName);

    void register(String registerMethod, boolean success);

    void setPayment(String productType, String productName, String SkuId, int productCount,
                    String payment, String currencyType, boolean success, int price);
}
