/*
 * Forwards account registration and login, payment start and completion, and Activity resume to a
 * plugin that init() obtains from PluginFactory with id 12. One lazily created shared instance
 * holds the plugin. Until init() stores a non-null plugin, each method only logs and returns, and
 * isSupport answers false. Values pass through unchanged.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

import com.beldaza.IGDTAnalytics;
import com.beldaza.PluginFactory;

public class ZQBGDTAnalytics {
	private static ZQBGDTAnalytics instance = null;
	private IGDTAnalytics analyticsPlugin;

	private ZQBGDTAnalytics() {
	}

	public static ZQBGDTAnalytics getInstance() {
		if (null == instance) {
			instance = new ZQBGDTAnalytics();
		}
		return instance;
	}

	public void init() {
		Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics init()");
		PluginFactory pluginFactory = PluginFactory.getInstance();
		this.analyticsPlugin = ((IGDTAnalytics) pluginFactory
				.initPlugin(12));
	}

	public boolean isSupport(String method) {
		if (null == this.analyticsPlugin) {
			return false;
		}
		return this.analyticsPlugin.isSupportMethod(method);
	}

	/**
	 * accountID goes to the plugin as given; this class does not keep it, so login must be given
	 * the ID again.
	 */
	public void register(String accountID) {
		Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics register()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.register(accountID);
	}

	public void login(String accountID) {
		Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics login()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.login(accountID);
	}

	/**
	 * setPayment takes the same three parameters. This class neither checks nor links the two
	 * calls, so pairing them by transactionId is up to the caller and the plugin.
	 */
	public void setPaymentStart(String transactionId, float currencyAmount,
			String iapName) {
		Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics setPaymentStart()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.setPaymentStart(transactionId, currencyAmount,
				iapName);
	}

	public void setPayment(String transactionId, float currencyAmount,
			String iapName) {
		Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics setPayment()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.setPayment(transactionId, currencyAmount, iapName);
	}

	/**
	 * This class forwards resume only and has no pause counterpart.
	 */
	public void onResume(Activity act) {
		Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics onResume()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.onResume(act);
	}
}
