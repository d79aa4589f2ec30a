/*
 * Singleton bridge that forwards ReYun analytics calls to a plugin fetched from PluginFactory in
 * init(): registration, login, payment start, payment completion and exit. The plugin reference is
 * the only state. Every event method logs first and then returns without effect while that
 * reference is null, so events sent before init() or after a failed init are dropped.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IReYunAnalytics;
import com.beldaza.PluginFactory;

/**
 * 热云统计插件Bridge
 *
 */
public class ZQBReyunAnalytics {

    /**
     * Created on the first getInstance() call and then shared by all callers.
     */
    private static ZQBReyunAnalytics instance = null;
    private IReYunAnalytics analyticsPlugin = null;

    private ZQBReyunAnalytics() {
    }

    public static ZQBReyunAnalytics getInstance() {
        if (null == instance) {
            instance = new ZQBReyunAnalytics();
        }
        return instance;
    }

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics init()");
        // The factory result for id 9 is cast to IReYunAnalytics. A null result keeps every
        // forwarding method a no-op, and a second init() replaces the earlier plugin.
        analyticsPlugin = (IReYunAnalytics) (PluginFactory.getInstance().initPlugin(9));
    }

    public boolean isSupport(String methodName) {
        return (analyticsPlugin == null) ? false : analyticsPlugin.isSupportMethod(methodName);
    }

    public void register(String accountId, String accountType, String age, String serverId, String roleName)
    {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics register()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.register(accountId,accountType,age,serverId,roleName);
    }

    public void login(String accountId, int level, String serverid, String age, String roleName)
    {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics login()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.login(accountId,level,serverid,age,roleName);
    }

    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount)
    {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics setPaymentStart()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.setPaymentStart(transactionId,paymentType,currencyType,currencyAmount,virtualCoinAmount,iapName,iapAmount);

    }
    /**
     * Unlike setPaymentStart, this also passes the player level; all other arguments go through
     * unchanged.
     */
    public void setPayment(String transactionId,String paymentType,String currencyType,float currencyAmount,float virtualCoinAmount,String iapName,int iapAmount,int level)
    {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics setPayment()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.setPayment(transactionId,paymentType,currencyType,currencyAmount,virtualCoinAmount,iapName,iapAmount,level);

    }

    public void exitSdk()
    {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics exitSdk()");
        if(null == analyticsPlugin) {
            return;
        }
        analyticsPlugin.exitSdk();

    }

}
