// Stand-in for the TopOn ad SDK's splash ad (the SDK can't be had here): loads per placement id; show puts a clickable placeholder in the container, then dismisses it after 1 s.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInPlacement;

/**
 * Loads through StandInPlacement, and show does nothing when no ad is loaded; otherwise it adds a
 * clickable placeholder that fills the container, posts onAdShow, and after SHOW_MILLIS removes
 * the placeholder and calls onAdDismiss with a null eye ad.
 */
public class ATSplashAd {
    /** How long a shown splash stays before it is dismissed. */
    public static final long SHOW_MILLIS = 1000;
    private final StandInPlacement placement;
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placement = new StandInPlacement("splash", placementId);
        this.listener = listener;
    }

    public void loadAd() {
        placement.load(new StandInPlacement.LoadResult() {
            @Override
            public void loaded() {
                listener.onAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                listener.onNoAdError(error);
            }
        });
    }

    public boolean isAdReady() {
        return placement.isReady();
    }

    public void show(Activity activity, final ViewGroup container) {
        final ATAdInfo info = placement.take();
        if (info == null) {
            return;
        }
        final TextView ad = placement.placeholder(activity);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(info);
            }
        });
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandInPlacement.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(info);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(ad);
                listener.onAdDismiss(info, null);
            }
        }, SHOW_MILLIS);
    }
}
