// Stand-in for the TopOn ad SDK's banner (the SDK can't be had here): a FrameLayout that loads per placement id, holds a clickable placeholder and a close button, and reports its show when attached.
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInPlacement;

public class ATBannerView extends FrameLayout {
    private StandInPlacement placement = new StandInPlacement("banner", null);
    private ATBannerListener listener;
    private ATAdInfo shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        placement = new StandInPlacement("banner", placementId);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is fetched over the network, unlike the real banner; the answer is posted to the
     * main thread and shows a text placeholder.
     */
    public void loadAd() {
        placement.load(new StandInPlacement.LoadResult() {
            @Override
            public void loaded() {
                showContent(placement.take());
                if (listener != null) {
                    listener.onBannerLoaded();
                }
            }

            @Override
            public void failed(AdError error) {
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
            }
        });
    }

    private void showContent(final ATAdInfo info) {
        removeAllViews();
        shown = info;
        TextView ad = placement.placeholder(getContext());
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClicked(info);
                }
            }
        });
        addView(ad);
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setContentDescription("close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
                shown = null;
                if (listener != null) {
                    listener.onBannerClose(info);
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.END));
        if (isAttachedToWindow()) {
            reportShow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShow();
    }

    private void reportShow() {
        final ATAdInfo info = shown;
        if (info != null && listener != null) {
            StandInPlacement.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerShow(info);
                }
            });
        }
    }
}
