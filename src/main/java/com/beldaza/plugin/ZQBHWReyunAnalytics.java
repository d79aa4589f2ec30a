/*
 * Forwards account registration and login, payment start and completion, and an exit call to a
 * plugin that init() obtains from PluginFactory with id 16. One lazily created shared instance
 * holds the plugin. While that plugin is null, every method only logs and returns, and isSupport
 * answers false. Each method passes its arguments in the same order it receives them.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IHWReYunAnalytics;
import com.beldaza.PluginFactory;

public class ZQBHWReyunAnalytics {
	private static ZQBHWReyunAnalytics instance = null;
	private IHWReYunAnalytics analyticsPlugin;

	private ZQBHWReyunAnalytics() {
	}

	public static ZQBHWReyunAnalytics getInstance() {
		if (null == instance) {
			instance = new ZQBHWReyunAnalytics();
		}
		return instance;
	}

	public void init() {
		Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics init()");
		PluginFactory pluginFactory = PluginFactory.getInstance();
		this.analyticsPlugin = ((IHWReYunAnalytics) pluginFactory
				.initPlugin(16));
	}

	public boolean isSupport(String method) {
		if (null == this.analyticsPlugin) {
			return false;
		}
		return this.analyticsPlugin.isSupportMethod(method);
	}

	/**
	 * age is taken and forwarded as a String, not a number, and all six values are passed on
	 * without checks.
	 */
	public void register(String accountId, String accountType,
			String registerType, String age, String serverId, String roleName) {
		Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics register()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.register(accountId, accountType, registerType,
				age, serverId, roleName);
	}

	/**
	 * Compared with register, this takes level as an int and loginType in place of accountType and
	 * registerType.
	 */
	public void login(String accountId, int level, String serverid,
			String loginType, String age, String roleName) {
		Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics login()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.login(accountId, level, serverid, loginType,
				age, roleName);
	}

	/**
	 * Passes ten values in order. currencyAmount and virtualCoinAmount are floats and iapAmount is
	 * an int; the rest are Strings.
	 */
	public void setPaymentStart(String transactionId, String paymentType,
			String currencyType, float currencyAmount, float virtualCoinAmount,
			String iapName, int iapAmount, String productId, String UserId,
			String UserName) {
		Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics setPaymentStart()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.setPaymentStart(transactionId, paymentType, currencyType,
				currencyAmount, virtualCoinAmount, iapName, iapAmount, productId, UserId,
				UserName);
	}

	/**
	 * Takes the setPaymentStart values plus level, placed after iapAmount. Because most parameters
	 * are Strings, two of them swapped in a call still compile, so keep to the order shown here.
	 */
	public void setPayment(String transactionId, String paymentType,
			String currencyType, float currencyAmount, float virtualCoinAmount,
			String iapName, int iapAmount, int level, String productId,
			String UserId, String UserName) {
		Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics setPayment()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.setPayment(transactionId, paymentType, currencyType,
				currencyAmount, virtualCoinAmount, iapName, iapAmount, level, productId,
				UserId, UserName);
	}

	/**
	 * No field is cleared here, so calls made after exitSdk still reach the same plugin.
	 */
	public void exitSdk() {
		Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics exitSdk()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.exitSdk();
	}
}
