/*
 * Takes no arguments, so a listener learns only that the page has ended.
 */
package com.beldaza;

/**
 * 网页关闭回调
 */
public interface WebViewListener {

    void onWebviewFinish();
}
