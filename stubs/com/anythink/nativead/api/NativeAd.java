// Stand-in for the TopOn ad SDK's loaded native ad (the SDK can't be had here): renders a clickable placeholder into an ATNativeAdView and reports the impression.
package com.anythink.nativead.api;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInPlacement;

public class NativeAd {
    private final StandInPlacement placement;
    private final ATAdInfo info;
    private ATNativeEventListener listener;
    private ATNativeAdView adView;

    NativeAd(StandInPlacement placement, ATAdInfo info) {
        this.placement = placement;
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(final ATNativeAdView view) {
        Log.i("TopOnStandIn", "native renderAdView " + info);
        adView = view;
        view.removeAllViews();
        // A text placeholder stands in for the ad's images and text, and the impression is posted
        // at once instead of after real display.
        TextView ad = placement.placeholder(view.getContext());
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, info);
                }
            }
        });
        view.addView(ad);
        StandInPlacement.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdImpressed(view, info);
                }
            }
        });
    }

    public void destory() {
        Log.i("TopOnStandIn", "native destory " + info);
        listener = null;
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
    }
}
