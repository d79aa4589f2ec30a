/*
 * Singleton bridge that forwards Toutiao analytics calls to a plugin fetched from PluginFactory in
 * init(): registration, login, purchase, exit, and Activity resume and pause. The plugin field is
 * the only shared state. Each forwarding method logs and then does nothing while that field is
 * null, and isSupport returns false in that case.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

import com.beldaza.ITouTiaoAnalytics;
import com.beldaza.PluginFactory;

/**
 * 头条统计插件Bridge
 *
 */
public class ZQBToutiaoAnalytics {

    private static ZQBToutiaoAnalytics instance = null;
    private ITouTiaoAnalytics analyticsPlugin = null;

    private ZQBToutiaoAnalytics()
    {
    }

    public static ZQBToutiaoAnalytics getInstance()
    {
        if(null == instance) {
            instance = new ZQBToutiaoAnalytics();
        }
        return instance;
    }


    public void init()
    {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics init()");
        // Id 11 goes to the factory and the result is cast to ITouTiaoAnalytics; calling init()
        // again swaps in a fresh plugin.
        analyticsPlugin = (ITouTiaoAnalytics) (PluginFactory.getInstance().initPlugin(11));
    }

    public boolean isSupport(String methodName)
    {
        return (analyticsPlugin == null) ? false : analyticsPlugin.isSupportMethod(methodName);
    }

    public void register(String registerMethod, boolean success)
    {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics register()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.register(registerMethod,success);
    }

    /**
     * The success flag is forwarded as given, so failed logins are passed on rather than filtered
     * here.
     */
    public void login(String userId,String loginMethod,boolean success)
    {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics login()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.login(userId,loginMethod,success);

    }
    /**
     * Arguments go through in the order received, and the bridge does no validation of count or
     * price.
     */
    public void setPurchase(String productType,String productName,String SkuId,int productCount,String payment,String currencyType,boolean success, int price)
    {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics setPayment()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.setPurchase(productType,productName,SkuId,productCount,payment,currencyType,success,price);

    }

    public void exitSdk()
    {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics exitSdk()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.exitSdk();

    }
    /**
     * Lifecycle relays take the current Activity and pass it on unchanged.
     */
    public void onResume(Activity act)
    {
        Log.d("ZQSDK PLUGIN", "ZQBTouTiaoAnalytics onResume()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.onResume(act);
    }
    public void onPause(Activity act)
    {
        Log.d("ZQSDK PLUGIN", "ZQBTouTiaoAnalytics onPause()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.onPause(act);
    }

}
