// Stand-in for the TopOn ad SDK's interstitial ad (the SDK can't be had here): loads per placement id; show plays the show and then the close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInPlacement;

public class ATInterstitial {
    private final StandInPlacement placement;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placement = new StandInPlacement("interstitial", placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        placement.load(new StandInPlacement.LoadResult() {
            @Override
            public void loaded() {
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void failed(AdError error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return placement.isReady();
    }

    public void show(Activity activity) {
        final ATAdInfo info = placement.take();
        if (info == null || listener == null) {
            return;
        }
        // Show and close arrive back to back with nothing on screen, unlike the real ad, whose
        // close waits for the user to dismiss it.
        StandInPlacement.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
