/*
 * Singleton bridge that forwards PAP analytics events to a plugin obtained from PluginFactory.
 * init() must run first: until it stores a non-null plugin, every event call only logs and
 * isSupport reports false.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IPAPAnalytics;
import com.beldaza.PluginFactory;

/**
 * PAP统计插件Bridge
 *
 */
public class ZQBPAPAnalytics {

    private static ZQBPAPAnalytics instance = null;
    private IPAPAnalytics analyticsPlugin = null;

    private ZQBPAPAnalytics() {
    }

    public static ZQBPAPAnalytics getInstance() {
        if (null == instance) {
            instance = new ZQBPAPAnalytics();
        }
        return instance;
    }

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBPAPAnalytics init()");
        // Asks the factory for plugin 15 and casts the result. A null result leaves the bridge
        // inert, and calling init again replaces the stored plugin.
        analyticsPlugin = (IPAPAnalytics) (PluginFactory.getInstance().initPlugin(15));
    }

    public boolean isSupport(String methodName) {
        return (analyticsPlugin == null) ? false : analyticsPlugin.isSupportMethod(methodName);
    }

    public void register(String registerMethod, boolean success)
    {
        Log.d("ZQSDK PLUGIN", "ZQBPAPAnalytics register()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.register(registerMethod,success);
    }

    /**
     * Passes all eight arguments through unchanged, so their meaning and order follow
     * IPAPAnalytics.setPayment.
     */
    public void setPayment(String productType,String productName,String SkuId,int productCount,String payment,String currencyType,boolean success, int price)
    {
        Log.d("ZQSDK PLUGIN", "ZQBPAPAnalytics setPayment()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.setPayment(productType,productName,SkuId,productCount,payment,currencyType,success,price);
    }

}
