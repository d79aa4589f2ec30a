// Stand-in for the TopOn ad SDK's native ad loader (the SDK can't be had here): loads per placement id and hands out the loaded NativeAd.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInPlacement;

import java.util.Map;

public class ATNative {
    private final Context context;
    private final StandInPlacement placement;
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placement = new StandInPlacement("native", placementId);
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return placement.status();
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.i("TopOnStandIn", "native setLocalExtra " + localExtra);
    }

    public void makeAdRequest() {
        placement.load(new StandInPlacement.LoadResult() {
            @Override
            public void loaded() {
                listener.onNativeAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                listener.onNativeAdLoadFail(error);
            }
        });
    }

    /** The loaded ad, taken for a show; null when none is loaded. */
    public NativeAd getNativeAd() {
        ATAdInfo info = placement.take();
        return info == null ? null : new NativeAd(placement, info);
    }
}
