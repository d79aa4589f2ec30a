/*
 * Reports whether a web payment succeeded, along with its order ID.
 */
package com.beldaza;

/**
 * 网页支付结果回调
 */
public interface WebViewCallback {

    void onWebviewPayFinish(boolean isSucc, String orderid);
}
