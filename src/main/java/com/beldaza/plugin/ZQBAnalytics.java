/*
 * Forwards game analytics calls to a plugin obtained from PluginFactory; these cover levels,
 * tasks, payments, item buys and uses, bonuses, account login and logout, level-ups, pause and
 * resume, and custom events. One shared instance, created lazily, holds that plugin. init() must
 * run first: until it stores a non-null plugin, every forwarding method only writes a debug log
 * line and returns, and isSupport answers false. Arguments reach the plugin exactly as given, so
 * any checking of values is left to the plugin.
 */
package com.beldaza.plugin;

import android.content.Context;
import android.util.Log;

import com.beldaza.IAnalytics;
import com.beldaza.PluginFactory;

import java.util.Map;

public class ZQBAnalytics {

	/**
	 * Set on the first getInstance call and kept in this static field, so later calls return the
	 * same object and see the same plugin.
	 */
	private static ZQBAnalytics instance = null;
	/**
	 * Null until init() stores the factory result, and it stays null if the factory returns null.
	 * A result of another type makes the cast in init() throw ClassCastException.
	 */
	private IAnalytics analyticsPlugin;

	private ZQBAnalytics() {

	}

	public static ZQBAnalytics getInstance() {
		if (null == instance) {
			instance = new ZQBAnalytics();
		}
		return instance;
	}

	/**
	 * Each call replaces the stored plugin with whatever the factory returns this time, so calling
	 * it again can swap or clear the plugin.
	 */
	public void init() {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics init()");
		PluginFactory pluginFactory = PluginFactory.getInstance();
		// 5 selects the analytics plugin
		analyticsPlugin = (IAnalytics) pluginFactory
				.initPlugin(5);

	}

	/**
	 * Returns false before init or when no plugin was obtained; otherwise the answer comes from
	 * the plugin's isSupportMethod.
	 */
	public boolean isSupport(String method) {
		if (null == analyticsPlugin) {
			return false;
		} else {
			return analyticsPlugin.isSupportMethod(method);
		}
	}

	public void startLevel(String level) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics startLevel() level:" + level);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.startLevel(level);
	}

	public void failLevel(String level) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics failLevel() level:" + level);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.failLevel(level);
	}

	public void finishLevel(String level) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics finishLevel() level:" + level);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.finishLevel(level);
	}

	public void startTask(String task, String type) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics startTask()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.startTask(task, type);
	}

	public void failTask(String task) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics failTask()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.failTask(task);
	}

	public void finishTask(String task) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics finishTask()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.finishTask(task);
	}

	/**
	 * Both values pass through unchanged. For example, pay(6.0, 60) logs "money:6.0 num:60" and
	 * hands 6.0 and 60 to the plugin.
	 */
	public void pay(double money, int num) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics pay() money:" + money + " num:"
				+ num);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.pay(money, num);
	}

	public void buy(String item, int num, double money) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics buy() item:" + item + " num:" + num
				+ " price:" + money);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.buy(item, num, money);

	}

	public void use(String item, int num, double money) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics use() item:" + item + " num:" + num
				+ " price:" + money);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.use(item, num, money);
	}

	/**
	 * trigger is logged and forwarded as an int with no range check here.
	 */
	public void bonus(String item, int num, double money, int trigger) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics bonus() item:" + item + " num:"
				+ num + " price:" + money + " trigger:" + trigger);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.bonus(item, num, money, trigger);
	}

	public void login(String userid) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics login() userid:" + userid);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.login(userid);
	}

	public void logout() {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics logout()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.logout();
	}

	public void levelup(int level) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics levelup() level:" + level);
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.levelup(level);
	}

	/**
	 * Takes a Context rather than an Activity, unlike the pause and resume wrappers elsewhere in
	 * this package.
	 */
	public void onPause(Context context) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics onPause()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.onPause(context);
	}

	public void onResume(Context context) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics onResume()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.onResume(context);
	}

	public void onEvent(Context context, String eventID, String value) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics onEvent()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.onEvent(context, eventID, value);
	}

	/**
	 * Logs the same "onEvent()" text as onEvent and onEventValue, so the log line alone does not
	 * show which of the three was called.
	 */
	public void onEventObject(Context context, String eventID,
			Map<String, Object> params) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics onEvent()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.onEventObject(context, eventID, params);
	}

	/**
	 * ct is forwarded unchanged next to the string map. Nothing here reads or copies the map
	 * before the plugin gets it.
	 */
	public void onEventValue(Context context, String eventID,
			Map<String, String> map, int ct) {
		Log.d("ZQSDK PLUGIN", "ZQBAnalytics onEvent()");
		if (null == analyticsPlugin)
			return;
		analyticsPlugin.onEventValue(context, eventID, map, ct);
	}

}
