/*
 * Wraps one ad SDK's splash, native, banner, interstitial and rewarded video units behind a lazily
 * created singleton, and forwards their load, show, close and failure events to a single
 * AdListener. Rewarded shows and clicks are also reported to a tracking SDK. initAdSdk must run
 * first: it stores the Activity and listener and builds every ad object, which most later methods
 * then use directly. Ad views go on and off the Activity's android.R.id.content FrameLayout
 * through addAdView and removeAdView, mostly from runOnUiThread posts. Static ready flags are set
 * by load callbacks and cleared on impression or close, and the close callbacks of splash,
 * interstitial and rewarded ads start the next load.
 */
package com.beldaza.h5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.reyun.tracking.sdk.Tracking;
import com.beldaza.MainApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Also used by NativeAdEventListener, so both classes log under one tag.
     */
    static final String TAG = AdManager.class.getSimpleName();
    // 加载广告标记，方便监听广告状态
    public static	boolean isLoadNative = false;
    /**
     * Set true by onBannerLoaded and false by onBannerClose; a failed load leaves it unchanged.
     */
    public static	boolean isLoadBanner = false;
    /**
     * Set true by onInterstitialAdLoaded and cleared in onInterstitialAdClose before the reload
     * starts.
     */
    public static	boolean isLoadInterstitial = false;
    /**
     * True from onRewardedVideoAdLoaded until a load failure or a close; showRewardAd reads it to
     * choose between showing and loading.
     */
    private static	boolean isLoadReward = false;

    /**
     * volatile so the unsynchronized first read in getAdManager sees a fully constructed instance.
     */
    private static volatile  AdManager sManager;
    private Handler mHandler;
    /**
     * Assigned in initAdSdk; only onReward reads this field, while the other callbacks use the
     * listener parameter captured when they were built.
     */
    private AdListener mAdListener;
   private ViewGroup adContainer;
    /**
     * The last Activity passed to initAdSdk, addAdView or removeAdView; every runOnUiThread post
     * and every view created here uses it, so it is null until one of them has run.
     */
    Activity                 mActivity;
    /**
     * Records that a splash was requested, so onAdLoaded shows an ad that finishes loading after
     * showSplashAd, but only caches one loaded at any other time.
     */
    private boolean isShowSplash=false;

    private Context mContext;


    //开屏广告
    private FrameLayout splashAdFrame;
    /**
     * Created in initAdSdk; loadSplashAd and showSplashAd call it directly.
     */
    private ATSplashAd atSplashAd;

    //原生自渲染广告
    ATNativeAdView            anyThinkNativeAdView;
    ATNative atNative;
    /**
     * Built on the first successful showNativeAd around anyThinkNativeAdView and reused after
     * that; until then the hide methods pass null to removeAdView, which returns without doing
     * anything.
     */
    FrameLayout               nativeAdFrame;
    /**
     * The native ad currently rendered; showNativeAd destroys it before a new one replaces it.
     */
    NativeAd mNativeAd;
    /**
     * Pixel size computed in loadNativeAd and reused by showNativeAd for the frame's layout
     * params; both stay 0 until loadNativeAd has run.
     */
    int adViewWidth;
    int adViewHeight;

    //banner广告
    ATBannerView mBannerView;

    //插屏广告
    ATInterstitial mInterstitialAd;

    //激励广告
    private ATRewardVideoAd mRewardVideoAd;
    /**
     * The last id passed to loadRewardAd, kept so the reload after a rewarded close sends the same
     * user extras.
     */
    private String  openid;
    /**
     * Private, so getAdManager is the only way to obtain an instance; the Handler is bound to the
     * main looper.
     */
    private AdManager () {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check inside the lock makes sure two threads racing on the first call create only one
     * instance.
     */
    public static AdManager getAdManager() {
        if (sManager == null) {
            synchronized (AdManager.class) {
                if (sManager == null) {
                    sManager = new AdManager();
                }
            }
        }
        return sManager;
    }

    /**
     *  获取Activity的根布局
     *  开屏广告,视频广告建议以此为父容器
     * @param context
     * @return
     */
    public FrameLayout getRootLayout(Activity context) {
        if (context == null) {
            return null;
        }
        // The cast relies on the content view being a FrameLayout; a null Activity gives null,
        // which makes both callers return.
        return (FrameLayout)context.findViewById(android.R.id.content);
    }

    /**
     *  用指定的布局参数将给定的广告视图添加到Activity的根部局
     * @param context
     * @param adView
     * @param layoutParams
     */
    public void addAdView(Activity context, View adView, FrameLayout.LayoutParams layoutParams) {
        // A null argument makes the call a silent no-op.
        if (context == null || adView == null || layoutParams == null) {
            return;
        }
        // Remembering the Activity here keeps later runOnUiThread posts on the one that last
        // showed an ad.
        mActivity=context;
        FrameLayout group = getRootLayout(context);
        if (group == null) {
            return;
        }
        // addView throws if adView already has a parent, which is why showNativeAd and
        // showBannerAd check the parent before calling this.
        group.addView(adView, layoutParams);
    }

    /**
     *  从Activity的根布局移除指定的广告视图
     * @param context
     * @param adView
     */
    public void removeAdView(Activity context, View adView) {
        if (context == null || adView == null) {
            return;
        }
        mActivity=context;
        FrameLayout group = getRootLayout(context);
        if (group == null) {
            return;
        }
        // A view that is not currently a child of the root is ignored, so hiding something that is
        // not shown does no harm.
        group.removeView(adView);
    }

    /**
     * 初始化广告SDK
     */
    public void initAdSdk(final Activity context, final AdListener listener) {

        //设置监听
        mAdListener = listener;

        // mActivity must be set before the splash frame and the banner below are built from it.
        mActivity = context;


       // 开屏广告
       splashAdFrame = new FrameLayout(mActivity);
       // Transparent host frame for the splash ad; it is added full screen to the root only when a
       // ready ad is shown.
       splashAdFrame.setBackgroundColor(Color.TRANSPARENT);

        atSplashAd = new ATSplashAd(context, AdConfig.TopOnSplashAdUnitId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "ATSplashAd onAdLoaded");
                // 开屏广告加载完毕且已ready时，展示到前台
                if (isShowSplash&&atSplashAd.isAdReady()) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    addAdView(mActivity,splashAdFrame,params);
                    atSplashAd.show(mActivity,splashAdFrame);
                }

            }

            @Override
            public void onNoAdError(AdError adError) {
                // A no-fill is only logged: the listener is not told, and isShowSplash keeps its
                // value, so a later successful load can still show the ad.
                Log.i(TAG, "ATSplashAd onNoAdError：" + adError.getFullErrorInfo());
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                Log.i(TAG, "ATSplashAd onAdShow:" + entity.toString());
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                Log.i(TAG, "ATSplashAd onAdClick");
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashEyeAd) {
                Log.i(TAG, "ATSplashAd onAdDismiss");
                // hideSplashAd removes the frame and starts loading the next splash.
                hideSplashAd();
            }
        });

        // 原生自渲染广告
        atNative = new ATNative(context, AdConfig.TopOnNativeAdUnitId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.i(TAG, "onNativeAdLoaded");
                // Lets loadIconWithdrawalAd show the cached ad instead of requesting another;
                // NativeAdEventListener clears it on impression.
                isLoadNative = true;
                listener.onNativeAdLoaded();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(TAG, "onNativeAdLoadFail:" + adError.getFullErrorInfo());
                // Only the error code reaches the listener, and isLoadNative keeps its previous
                // value.
                listener.onNativeAdFailed(adError.getCode());
            }
        });

        // One native ad view is created and reused for every ad that showNativeAd renders.
        if (anyThinkNativeAdView == null) {
            anyThinkNativeAdView = new ATNativeAdView(context);
        }

        //横幅广告
        mBannerView = new ATBannerView(mActivity);
        mBannerView.setPlacementId(AdConfig.TopOnBannerAdUnitId);
        // 横幅宽度为屏幕宽度，高度自适应
        int width =mActivity.getResources().getDisplayMetrics().widthPixels;
        int height= ViewGroup.LayoutParams.WRAP_CONTENT;
        // The banner spans the full screen width in pixels; showBannerAd reads this width back
        // from the layout params.
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(width,height));

        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                // The flag is not cleared by onBannerFailed, only by onBannerClose.
                isLoadBanner = true;
                listener.onBannerAdLoaded();
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.e(TAG, "onBannerFailed:" + adError.getFullErrorInfo());
                listener.onBannerAdFailed(adError.getCode());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {

            }

            @Override
            public void onBannerShow(ATAdInfo entity) {

            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // Clearing the flag and detaching the view lets showBannerAd's parent check add
                // the banner again later.
                isLoadBanner=false;
                if (mBannerView!=null) {
                    //移除UI上可能还存在的View应用关系
                    if (mBannerView.getParent() != null) {
                        ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                    }
                }
                listener.onBannerAdClosed();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                // Auto-refresh failures are only logged; the listener is not told.
                Log.e(TAG, "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
            }
        });

        //插屏广告
        mInterstitialAd = new ATInterstitial(mActivity, AdConfig.TopOnInterstitialAdUnitId);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                isLoadInterstitial = true;
                listener.onInterstitialAdLoaded();
            }

            // A load failure is logged and the listener told; isLoadInterstitial keeps its previous value.
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                listener.onInterstitialAdFailed(adError.getCode());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // 插屏广告关闭后重新load一次插屏
                isLoadInterstitial = false;
                // The listener hears about the close before the next interstitial load starts.
                listener.onInterstitialAdClosed();
                loadInterstitialAd();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
                // Playback errors reach the listener through the same onInterstitialAdFailed
                // callback as load failures.
                listener.onInterstitialAdFailed(adError.getCode());
            }

        });

        // 激励广告
        mRewardVideoAd = new ATRewardVideoAd(mActivity, AdConfig.TopOnRewrdVideoAdUnitId);
        // Rewarded callbacks keep isLoadReward in step with whether a shown ad is available.
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                isLoadReward=true;
                Log.e(TAG, "onRewardedVideoAdLoaded");
                listener.onRewardedLoaded();
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                // A failed load clears the flag, so showRewardAd will request another load instead
                // of showing.
                isLoadReward=false;
                Log.e(TAG, "onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
                listener.onRewardAdFailedToLoad(adError.getCode());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {

                // The platform label comes from the firm id: 15 gives "csj", 8 gives "ylh", and
                // any other id leaves the empty string that is passed to Tracking and the
                // listener.
                String platform="";
                if (entity.getNetworkFirmId()==15)  {
                    platform="csj";
                } else if  (entity.getNetworkFirmId()==8)  {
                    platform="ylh";
                }

                //广告展示事件上报
                Tracking.setAdShow(platform,entity.getAdsourceId(),"1");

                listener.onRewardShow(platform);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
                listener.onRewardAdFailedToShow(adError.getCode());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdClosed");

                // Cleared so showRewardAd will not try to show the ad that has just been closed.
                isLoadReward=false;


                //获取ad对象的值，在广告关闭后回调
                int networkFirmId = entity.getNetworkFirmId();
                String networkPlacementId = entity.getNetworkPlacementId();
                String adsourceId = entity.getAdsourceId();
                double ecpm = entity.getEcpm();
                String ecpmPrecision = entity.getEcpmPrecision();
                String currency = entity.getCurrency();
                int headerBiddingAdsource = entity.isHeaderBiddingAdsource();
                double publisherRevenue = entity.getPublisherRevenue();
                String country = entity.getCountry();
                String topOnPlacementId = entity.getTopOnPlacementId();
                String showId = entity.getShowId();

                JSONObject retObj = new JSONObject();
                try {
                    retObj.put("networkFirmId", networkFirmId);
                    retObj.put("networkPlacementId", networkPlacementId);
                    retObj.put("adsourceId", adsourceId);
                    retObj.put("ecpm", ecpm);
                    retObj.put("ecpmPrecision", ecpmPrecision);
                    retObj.put("currency", currency);
                    retObj.put("headerBiddingAdsource", headerBiddingAdsource);
                    retObj.put("publisherRevenue", publisherRevenue);
                    retObj.put("country", country);
                    retObj.put("topOnPlacementId", topOnPlacementId);
                    retObj.put("showId", showId);
                    retObj.put("status",true);
                } catch (JSONException e) {
                    // A put that throws is only logged; retObj is still sent with the keys added
                    // before it.
                    e.printStackTrace();
                }

                //回调后继续加载广告
                listener.onRewardAdClosed(retObj.toString());
                // The reload reuses the stored openid, so the user extras match the previous
                // request.
                loadRewardAd(openid);
            }

            @Override
            public void onReward(ATAdInfo entity) {
                Log.i(TAG, "mTpReward onAdReward: " + "奖励项目：" + entity.getScenarioRewardName() + " ，" + "奖励数量：" + entity.getScenarioRewardNumber());

                // Reward name and amount come from the placement scenario and are sent as
                // {"name":…, "amount":…}.
                int amount =  entity.getScenarioRewardNumber();
                String name =  entity.getScenarioRewardName();

                JSONObject retObj = new JSONObject();
                try {
                    retObj.put("name",name);
                    retObj.put("amount",amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Goes through the mAdListener field, unlike the other callbacks, which use the
                // captured listener.
                mAdListener.onRewarded(retObj.toString());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                //广告平台
                String platform="";
                // Only firm id 15 builds a JSON event and calls onRewardClicked; id 8 only sets
                // the label, and every id reports the click to Tracking.
                if (entity.getNetworkFirmId()==15)  {
                    platform="csj";

                    JSONObject retObj = new JSONObject();
                    try {
                        //获取到ad对象，回调给前端
                        JSONObject retAd = new JSONObject(entity.toString());
                        retObj.put("adInfo",retAd);
                        retObj.put("eventName","onRewardedVideoAdPlayClicked");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onRewardClicked(retObj.toString());

                } else if  (entity.getNetworkFirmId()==8)  {
                    platform="ylh";
                }

                //广告点击事件上报
                Tracking.setAdClick(platform,entity.getAdsourceId());
            }
        });

        /**
         * Add down listener
         */
        mRewardVideoAd.setAdDownloadListener(new ATAppDownloadListener() {
            // Each download callback builds the same shape, adInfo parsed from entity.toString()
            // plus the byte counts and names it receives, and sends it with an eventName to a
            // matching listener method.
            @Override
            public void onDownloadStart(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadUpdate(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPause(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName) {
                Log.e(TAG, "onDownloadPause\ntotalBytes:" + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappNmae:" + appName);
                Log.e(TAG, "adinfo:" + entity.toString());
                JSONObject retObj = new JSONObject();
                try {
                    //获取到ad对象，回调给前端
                    JSONObject retAd = new JSONObject(entity.toString());
                    retObj.put("adInfo",retAd);

                    retObj.put("totalBytes",totalBytes);
                    retObj.put("currBytes",currBytes);
                    retObj.put("fileName",fileName);
                    retObj.put("appName",appName);
                    retObj.put("eventName","onDownloadPause");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reported to the listener as a JSON string, the same format as the reward events.
                listener.onRewardDownloadPause(retObj.toString());
            }

            @Override
            public void onDownloadFinish(ATAdInfo entity, long totalBytes, String fileName, String appName) {
                Log.e(TAG, "onDownloadPause\ntotalBytes:" + totalBytes + "\nfileName:" + fileName + "\nappNmae:" + appName);
                Log.e(TAG, "adinfo:" + entity.toString());
                JSONObject retObj = new JSONObject();
                try {
                    //获取到ad对象，回调给前端
                    JSONObject retAd = new JSONObject(entity.toString());
                    retObj.put("adInfo",retAd);

                    retObj.put("totalBytes",totalBytes);
                    retObj.put("fileName",fileName);
                    retObj.put("appName",appName);
                    retObj.put("eventName","onDownloadFinish");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Finish events carry no currBytes, only the total.
                listener.onRewardDownloadFinish(retObj.toString());
            }

            @Override
            public void onDownloadFail(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName) {
                Log.e(TAG, "onDownloadPause\ntotalBytes:" + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappNmae:" + appName);
                Log.e(TAG, "adinfo:" + entity.toString());
                JSONObject retObj = new JSONObject();
                try {
                    //获取到ad对象，回调给前端
                    JSONObject retAd = new JSONObject(entity.toString());
                    retObj.put("adInfo",retAd);

                    retObj.put("totalBytes",totalBytes);
                    retObj.put("currBytes",currBytes);
                    retObj.put("fileName",fileName);
                    retObj.put("appName",appName);
                    retObj.put("eventName","onDownloadFail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onRewardDownloadFail(retObj.toString());
            }

            @Override
            public void onInstalled(ATAdInfo entity, String fileName, String appName) {
                Log.e(TAG, "onDownloadPause\nfileName:" + fileName + "\nappNmae:" + appName);
                Log.e(TAG, "adinfo:" + entity.toString());
                JSONObject retObj = new JSONObject();
                try {
                    //获取到ad对象，回调给前端
                    JSONObject retAd = new JSONObject(entity.toString());
                    retObj.put("adInfo",retAd);
                    retObj.put("fileName",fileName);
                    retObj.put("appName",appName);
                    retObj.put("eventName","onInstalled");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Install events carry only the file and app names.
                listener.onRewardInstalled(retObj.toString());
            }
        });


    }

    /**
     * 加载游戏icon自渲染广告
     */
    public void loadIconGameAd(final String userid) {
        // The load is posted to the UI thread; the ad is not shown when it arrives, so
        // onNativeAdLoaded reaches the listener and showing is left to the caller.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNativeAd();
            }
        });
    }

    /**
     * 显示游戏icon自渲染广告
     */
    public void showIconGameAd() {
        // showNativeAd posts itself to the UI thread, so no post is needed here.
        showNativeAd();
    }

    /**
     * 加载提现icon自渲染广告
     */
    public void loadIconWithdrawalAd(final String userid) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cached ad that has not been shown yet is shown; otherwise only a load starts,
                // and the caller must call again after onNativeAdLoaded.
                if (isLoadNative) {
                    showNativeAd();
                } else {
                    loadNativeAd();
                }
            }
        });
    }

    /**
     * 隐藏游戏icon自渲染广告
     */
    public void hideIconGameAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both icon hide methods remove the same nativeAdFrame, so either one hides
                // whichever icon ad is on screen.
                removeAdView(mActivity, nativeAdFrame);
            }
        });
    }

    /**
     * 隐藏提现icon自渲染广告
     */
    public void hideIconWithdrawalAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAdView(mActivity, nativeAdFrame);
            }
        });
    }

    /**
     * 销毁
     */
    public void onDestroy(Context ctx) {
        Log.i(TAG, "onDestroy");

    }

    /**
     * 加载闪屏广告
     */
    public void loadSplashAd() {
        Log.i(TAG, "loadSplashAd");
        // Runs on the calling thread; whether the result is shown depends on isShowSplash when
        // onAdLoaded fires.
        atSplashAd.loadAd();

    }

    /**
     * 显示闪屏广告
     */
    public void showSplashAd() {
        Log.i(TAG, "showSplashAd");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the readiness check, so if the ad is not ready, the load
                // started below shows it from onAdLoaded.
                isShowSplash = true;
                if (atSplashAd.isAdReady()) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    addAdView(mActivity, splashAdFrame, params);
                    atSplashAd.show(mActivity, splashAdFrame);
                } else {
                    loadSplashAd();
                }
            }
        });
    }

    /**
     * 关闭闪屏广告
     */
    public void hideSplashAd() {
        Log.i(TAG, "hideSplashAd");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //连续播放广告
                isShowSplash=false;

                // Clearing the flag first means the splash loaded next is cached rather than shown
                // at once; it waits for the next showSplashAd.
                removeAdView(mActivity, splashAdFrame);
                loadSplashAd();
            }
        });
    }

    /**
     * 加载原生自渲染广告
     */

    public void loadNativeAd() {
        Log.i(TAG, "loadNativeAd");
        // This is a no-op until initAdSdk has created atNative.
        if (atNative != null) {
            // 检测广告当前状态信息
            ATAdStatusInfo statusInfo = atNative.checkAdStatus();
            // Skipping while a request is in flight avoids starting a duplicate request.
            if (statusInfo.isLoading()) {
                Log.i(TAG, "NativeAd is Loading");
                return;
            }
            // 传入此次拉取广告的偏好宽高（像素）
            int padding = dip2Px(mActivity, 10);
            adViewWidth = mActivity.getResources().getDisplayMetrics().widthPixels - padding * 2;
            adViewHeight = dip2Px(mActivity, 340) - padding * 2;
            Map<String, Object> setMap = new HashMap<>();
            setMap.put("key_width", adViewWidth);  // 偏好的广告宽度
            setMap.put("key_height", adViewHeight); // 偏好的广告高度
            // The size extras must be set before makeAdRequest for this request to use them.
            atNative.setLocalExtra(setMap);
            atNative.makeAdRequest();
        }
    }

    /**
     * 显示原生自渲染广告
     */
    public void showNativeAd() {
        Log.i(TAG, "showNativeAd");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getNativeAd gives the cached ad, or null when nothing is cached, in which case
                // nothing changes on screen.
                NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd == null) {
                    return;
                }
                if (mNativeAd != null) {
                    mNativeAd.destory();
                }
                mNativeAd = nativeAd;
                // Each rendered ad gets a new event listener, which clears isLoadNative when the
                // ad is impressed.
                mNativeAd.setNativeEventListener(new NativeAdEventListener());
                mNativeAd.renderAdView(anyThinkNativeAdView);
                if (nativeAdFrame == null) {
                    nativeAdFrame = new FrameLayout(mActivity);
                    nativeAdFrame.addView(anyThinkNativeAdView);
                }
                // Detached from any earlier parent first: addView on a view that has one throws.
                if (nativeAdFrame.getParent() != null) {
                    ((ViewGroup) nativeAdFrame.getParent()).removeView(nativeAdFrame);
                }
                // Centered in the root at the size that the last loadNativeAd computed.
                addAdView(mActivity, nativeAdFrame, new FrameLayout.LayoutParams(adViewWidth, adViewHeight, Gravity.CENTER));
            }
        });
    }

    /**
     * 关闭原生自渲染广告
     */
    public void hideNativeAd() {
        Log.i(TAG, "hideNativeAd");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //从根布局移除原生广告容器
                removeAdView(mActivity, nativeAdFrame);

            }
        });
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd() {
        // Runs on the calling thread; onInterstitialAdLoaded sets the ready flag when the load
        // succeeds.
        mInterstitialAd.load();
    }

    /**
     * 进入插屏广告场景
     * @param entryScenariosPoint
     */
    public void entryInterstitialSceneId(String entryScenariosPoint) {
    }

    /**
     *  显示插屏广告
     * @param scenarioId
     */
    public void showInterstitialAd(String scenarioId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows without checking isLoadInterstitial; the listener's failure callbacks
                // cover an ad that cannot play.
                mInterstitialAd.show(mActivity);
            }
        });
    }

    /**
     *  加载横幅广告
     */
    public void loadBannerAd() {
        // The result arrives in onBannerLoaded or onBannerFailed, which set the flag and notify
        // the listener.
        mBannerView.loadAd();
    }

    /**
     *  显示横幅广告
     */
    public void showBannerAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A banner already on screen is not added again.
                if (mBannerView.getParent() == null) {
                    // Pinned to the bottom at the full-screen width set in initAdSdk, with
                    // wrap-content height.
                    addAdView(mActivity, mBannerView, new FrameLayout.LayoutParams(
                            mBannerView.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                }
            }
        });
    }

    /**
     *  隐藏横幅广告
     */
    public void hideBannerAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against a call made before initAdSdk has built the banner.
                if (mBannerView!=null) {
                    removeAdView(mActivity, mBannerView);
                }
            }
        });
    }

    /**
     * 加载激励广告
     * @param openid
     */
    public void loadRewardAd(String openid) {
        Log.i(TAG, "loadRewardAd");
        // Stored so the automatic reload after a close sends the same id.
        this.openid=openid;
        // 设置userID及自定义数据customData
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("user_id", openid);
        userMap.put("user_custom_data", openid);
        // The extras are set before load so this request carries the same id as both user_id and
        // user_custom_data.
        mRewardVideoAd.setLocalExtra(userMap);
        mRewardVideoAd.load();
    }

    /**
     * 进入激励视频广告场景
     * @param entryScenariosPoint
     */
    public void entryRewardSceneId(String entryScenariosPoint) {
    }

    public void showRewardAd(String scenarioId) {
       mActivity.runOnUiThread(new Runnable() {
           @Override
            public void run() {
                // When no ad is ready, a load starts but nothing is shown when it finishes; the
                // caller learns of it from onRewardedLoaded and must call again.
                if (isLoadReward) {
                    mRewardVideoAd.show(mActivity);
                    Log.i(TAG, "showRewardAd: 展示");
                } else {
                    mRewardVideoAd.load();
                    Log.i(TAG, "isReady: 无可用广告");
                }
            }
        });
    }

    public void initCustomMap(String segment_id) {
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("segment_id", segment_id);

        // The segment id is registered with the SDK in a one-entry custom map.
        ATSDK.initCustomMap(customMap);

       // The channel is read from the application properties under the key "AdCode".
       String toponChannel = MainApplication.getInstance().getPropertiesByKey("AdCode");
        ATSDK.setChannel(toponChannel);
    }

    final int dip2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 1.5 gives
        // (int)(15.5) = 15.
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 30 px at density 2.0 gives (int)(15.5) = 15 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
