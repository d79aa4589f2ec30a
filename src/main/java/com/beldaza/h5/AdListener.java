/*
 * Supplies empty callbacks for native, rewarded, interstitial and banner ad events, so a caller
 * can subclass it and override only the events it cares about. Failure callbacks receive an error
 * code string. Most rewarded callbacks receive a string payload, such as a platform name or ad
 * info.
 */
package com.beldaza.h5;

public class AdListener {

    public void onNativeAdLoaded(){}
    public void onNativeAdFailed(String errorCode){}
    public void onNativeAdClosed(){}


    public void onRewardedLoaded(){}
    public void onRewardAdFailedToLoad(String errorCode){}
    public void onRewardAdFailedToShow(String errorCode){}
    public void onRewardAdClosed(String val){}
    public void onRewarded(String val){}
    public void onRewardShow(String platform){}
    public void onRewardClicked(String adinfo){}
    public void onRewardDownloadPause(String adinfo){}
    public void onRewardDownloadFinish(String adinfo){}
    public void onRewardDownloadFail(String adinfo){}
    public void onRewardInstalled(String adinfo){}

    public void onInterstitialAdLoaded(){}
    public void onInterstitialAdFailed(String errorCode){}
    public void onInterstitialAdClosed(){}


    public void onBannerAdLoaded(){}
    public void onBannerAdFailed(String errorCode){}
    public void onBannerAdClosed(){}



}
