/*
 * Relays login, purchase results, role creation, level-ups, permission results and Activity resume
 * and pause to a plugin that init() obtains from PluginFactory with id 13. One lazily created
 * shared instance holds it. While the plugin field is null, each method only logs and returns, and
 * isSupport answers false. Arguments are passed on unchanged.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

import com.beldaza.IChuangLiangAnalytics;
import com.beldaza.PluginFactory;

public class ZQBChuangLiangAnalytics {
	private static ZQBChuangLiangAnalytics instance = null;
	/**
	 * Stays null until init() runs and the factory returns a non-null plugin. Every guard below
	 * checks this field.
	 */
	private IChuangLiangAnalytics analyticsPlugin;

	private ZQBChuangLiangAnalytics() {
	}

	public static ZQBChuangLiangAnalytics getInstance() {
		if (null == instance) {
			instance = new ZQBChuangLiangAnalytics();
		}
		return instance;
	}

	public void init() {
		Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics init()");
		PluginFactory pluginFactory = PluginFactory.getInstance();
		this.analyticsPlugin = ((IChuangLiangAnalytics) pluginFactory
				.initPlugin(13));
	}

	public boolean isSupport(String method) {
		if (null == this.analyticsPlugin) {
			return false;
		}
		return this.analyticsPlugin.isSupportMethod(method);
	}

	/**
	 * parms and parms2 are forwarded as given; nothing in this class reads or checks them.
	 */
	public void login(String username, String parms, boolean parms2) {
		Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics login()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.login(username, parms, parms2);
	}

	/**
	 * The debug text written for this call is "setPayment()", so search the logs for that string
	 * when tracing purchases.
	 */
	public void setPurchase(String productId, float amount, boolean isSuccess) {
		Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics setPayment()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.setPurchase(productId, amount, isSuccess);
	}

	public void createRole(String roleid) {
		Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics createRole()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.createRole(roleid);
	}

	public void levelUp(int levelnum) {
		Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics levelUp()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.levelUp(levelnum);
	}

	/**
	 * The plugin receives the same requestCode and arrays the caller received. With no plugin
	 * present, the result is logged and dropped.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.d("ZQSDK PLUGIN",
				"ZQBChuangLiangAnalytics onRequestPermissionsResult()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.onRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	public void onResume(Activity act) {
		Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics onResume()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.onResume(act);
	}

	public void onPause(Activity act) {
		Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics onPause()");
		if (null == this.analyticsPlugin)
			return;
		this.analyticsPlugin.onPause(act);
	}
}
