/*
 * A WebView subclass whose two constructors pass straight to WebView, so both code and layout
 * inflation can create it.
 */
package com.beldaza.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of layout zq_ad_webview_activity.
 */
public class CircleWebView extends WebView {

    public CircleWebView(Context context) {
        super(context);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
