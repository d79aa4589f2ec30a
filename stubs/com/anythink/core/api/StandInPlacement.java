// Stand-in only (the TopOn ad SDK can't be had here): one placement's load state, shared by the ad stand-ins; answers come on the main thread.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

public class StandInPlacement {
    private static final String TAG = "TopOnStandIn";
    public final String type;
    public final String placementId;
    private volatile boolean loading;
    private volatile boolean ready;

    public StandInPlacement(String type, String placementId) {
        this.type = type;
        this.placementId = placementId;
    }

    public interface LoadResult {
        void loaded();

        void failed(AdError error);
    }

    /** Answers "loaded" for a non-empty placement id and a load failure for an empty one. */
    public void load(final LoadResult result) {
        Log.i(TAG, type + " load placement=" + placementId);
        loading = true;
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (TextUtils.isEmpty(placementId)) {
                    AdError error = new AdError("4001", "placement id is empty");
                    Log.i(TAG, type + " load failed: " + error.getFullErrorInfo());
                    result.failed(error);
                } else {
                    ready = true;
                    Log.i(TAG, type + " loaded placement=" + placementId);
                    result.loaded();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public ATAdStatusInfo status() {
        return new ATAdStatusInfo(loading, ready);
    }

    /** Takes the loaded ad for a show; null when none is loaded. */
    public ATAdInfo take() {
        if (!ready) {
            Log.i(TAG, type + " show: no ad ready, placement=" + placementId);
            return null;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        Log.i(TAG, type + " show " + info);
        return info;
    }

    /** A clickable view that stands for the ad's creative. */
    public TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText(type + " ad " + placementId);
        view.setContentDescription(type + " ad");
        view.setClickable(true);
        return view;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
