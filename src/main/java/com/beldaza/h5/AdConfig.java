/*
 * Holds the ad identifiers as mutable static strings that the whole app shares. Each one stays
 * empty until some code assigns it; the splash screen, for example, fills the splash unit id from
 * app properties before it builds its ad.
 */
package com.beldaza.h5;

public class AdConfig {

    public static String AdCode = "";

    public static String TopOnSplashAdUnitId  = "";

    public static String TopOnNativeAdUnitId  = "";

    public static String TopOnRewrdVideoAdUnitId  = "";

    public static String TopOnInterstitialAdUnitId  = "";

    public static String TopOnBannerAdUnitId  = "";


    /**
     * Builds a multi-line dump with one " name:value" line per field. An unset field shows nothing
     * after its colon, and the last line has no trailing newline.
     */
    public static String getAdConfigString(){


        return "AdConfig:\n" +
                " AdCode:"+ AdConfig.AdCode+"\n" +
                " TopOnSplashAdUnitId:"+ AdConfig.TopOnSplashAdUnitId +"\n" +
                " TopOnNativeAdUnitId:"+ AdConfig.TopOnNativeAdUnitId +"\n" +
                " TopOnRewrdVideoAdUnitId:"+ AdConfig.TopOnRewrdVideoAdUnitId +"\n" +
                " TopOnInterstitialAdUnitId:"+ AdConfig.TopOnInterstitialAdUnitId +"\n" +
                " TopOnBannerAdUnitId:"+ AdConfig.TopOnBannerAdUnitId;
    }


}
