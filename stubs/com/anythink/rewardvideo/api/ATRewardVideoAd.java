// Stand-in for the TopOn ad SDK's rewarded video (the SDK can't be had here): loads per placement id; show plays start, end, reward and close; a run plays clicks and downloads of the shown ad.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInPlacement;

import java.util.Map;

public class ATRewardVideoAd {
    private static final String TAG = "TopOnStandIn";
    private final StandInPlacement placement;
    private ATRewardVideoListener listener;
    private ATAppDownloadListener downloadListener;
    /** The rewarded ad shown last, which the run hooks below act on. */
    private static volatile ATRewardVideoAd lastShownAd;
    private volatile ATAdInfo lastShown;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placement = new StandInPlacement("reward", placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.i(TAG, "reward setLocalExtra " + localExtra);
    }

    public void load() {
        placement.load(new StandInPlacement.LoadResult() {
            @Override
            public void loaded() {
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void failed(AdError error) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return placement.isReady();
    }

    public void show(Activity activity) {
        final ATAdInfo info = placement.take();
        if (listener == null) {
            return;
        }
        // All four callbacks, reward included, are posted at once with nothing played, unlike the
        // real ad, where they follow the user's viewing. A show with no ad ready reports a play
        // failure with code 4002 and a fresh ATAdInfo instead of doing nothing.
        StandInPlacement.post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4002", "no ad ready"),
                            new ATAdInfo(placement.placementId));
                    return;
                }
                lastShown = info;
                lastShownAd = ATRewardVideoAd.this;
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }

    /** Run hook: the user clicks the last shown rewarded ad. */
    public static void performClick() {
        final ATRewardVideoAd ad = lastShownAd;
        Log.i(TAG, "reward performClick " + (ad == null ? "(none shown)" : ad.lastShown));
        if (ad == null) {
            return;
        }
        final ATRewardVideoListener listener = ad.listener;
        final ATAdInfo info = ad.lastShown;
        StandInPlacement.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayClicked(info);
            }
        });
    }

    /**
     * Run hook: the app download of the last shown rewarded ad reports an event: "start",
     * "update", "pause", "finish", "fail" or "installed".
     */
    public static void performDownloadEvent(final String event, final long totalBytes, final long currBytes,
                                            final String fileName, final String appName) {
        final ATRewardVideoAd ad = lastShownAd;
        Log.i(TAG, "reward download " + event + " " + currBytes + "/" + totalBytes + " " + fileName);
        if (ad == null || ad.downloadListener == null) {
            return;
        }
        final ATAppDownloadListener downloadListener = ad.downloadListener;
        final ATAdInfo info = ad.lastShown;
        StandInPlacement.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case "start":
                        downloadListener.onDownloadStart(info, totalBytes, currBytes, fileName, appName);
                        break;
                    case "update":
                        downloadListener.onDownloadUpdate(info, totalBytes, currBytes, fileName, appName);
                        break;
                    case "pause":
                        downloadListener.onDownloadPause(info, totalBytes, currBytes, fileName, appName);
                        break;
                    case "finish":
                        downloadListener.onDownloadFinish(info, totalBytes, fileName, appName);
                        break;
                    case "fail":
                        downloadListener.onDownloadFail(info, totalBytes, currBytes, fileName, appName);
                        break;
                    case "installed":
                        downloadListener.onInstalled(info, fileName, appName);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown download event " + event);
                }
            }
        });
    }
}
