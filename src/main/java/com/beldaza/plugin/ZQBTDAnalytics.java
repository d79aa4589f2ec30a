/*
 * Singleton bridge that forwards TD analytics calls to a plugin fetched from PluginFactory in
 * init(): account reporting, a two-step charge flow and Activity lifecycle. All forwarding methods
 * log, then return without effect while the plugin is null, so init() must come first.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

import com.beldaza.ITDAnalytics;
import com.beldaza.PluginFactory;

/**
 * TD统计插件Bridge
 *
 */
public class ZQBTDAnalytics {

    private static ZQBTDAnalytics instance = null;
    private ITDAnalytics analyticsPlugin = null;

    private ZQBTDAnalytics() {
    }

    public static ZQBTDAnalytics getInstance() {
        if (null == instance) {
            instance = new ZQBTDAnalytics();
        }
        return instance;
    }

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics init()");
        // Id 10 is passed to the factory and the result is cast to ITDAnalytics. A null result
        // leaves the bridge inert.
        analyticsPlugin = (ITDAnalytics) (PluginFactory.getInstance().initPlugin(10));
    }

    public boolean isSupport(String methodName) {
        return (analyticsPlugin == null) ? false : analyticsPlugin.isSupportMethod(methodName);
    }

    public void account(String accountId, int level, String serverId, String roleName)
    {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics account()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.account(accountId,level,serverId,roleName);
    }
    /**
     * Carries the full order details, since onChargeSuccess takes only the orderId.
     */
    public void onChargeRequest(String orderId,String iapId,String currencyType,double currencyAmount,double virtualCoinAmount,String paymentType)
    {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics onChargeRequest()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.onChargeRequest(orderId,iapId,currencyType,currencyAmount,virtualCoinAmount,paymentType);
    }

    public void onChargeSuccess(String orderId)
    {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics onChargeSuccess()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.onChargeSuccess(orderId);
    }

    /**
     * Relays the Activity's resume to the plugin; pairs with onPause below.
     */
    public void onResume(Activity act)
    {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics onResume()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.onResume(act);
    }
    public void onPause(Activity act)
    {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics onPause()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.onPause(act);
    }

}
