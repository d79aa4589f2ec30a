/*
 * Logs each event of a rendered native ad under AdManager's tag; on impression it clears
 * AdManager.isLoadNative, so loadIconWithdrawalAd then requests a fresh ad instead of showing the
 * one already seen.
 */
package com.beldaza.h5;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;

class NativeAdEventListener implements ATNativeEventListener {

    @Override
    public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
        Log.i(AdManager.TAG, "native ad onAdImpressed:\n" + entity.toString());
        // Once this is cleared, showing again requires a new load.
        AdManager.isLoadNative = false;
    }

    @Override
    public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
        Log.i(AdManager.TAG, "native ad onAdClicked:\n" + entity.toString());
    }

    @Override
    public void onAdVideoStart(ATNativeAdView view) {
        Log.i(AdManager.TAG, "native ad onAdVideoStart");
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView view) {
        Log.i(AdManager.TAG, "native ad onAdVideoEnd");
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView view, int progress) {
        Log.i(AdManager.TAG, "native ad onAdVideoProgress:" + progress);
    }
}
