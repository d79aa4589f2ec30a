/*
 * Forwards start, stop and restart requests to an LBS plugin that init() obtains from
 * PluginFactory, held by one lazily created shared instance. Each public call goes through
 * isPluginInited, which blocks the call and logs an error while the plugin is null.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.ILbs;
import com.beldaza.PluginFactory;

public class ZQBLbs {
	private static ZQBLbs instance = null;
	private ILbs lbsPlugin;

	private ZQBLbs() {
	}

	public static ZQBLbs getInstance() {
		if (null == instance) {
			instance = new ZQBLbs();
		}
		return instance;
	}

	public void init() {
		Log.d("ZQSDK PLUGIN", "ZQBLbs init()");
		PluginFactory pluginFactory = PluginFactory.getInstance();
		// 14 selects the LBS plugin
		lbsPlugin = (ILbs) pluginFactory
				.initPlugin(14);
	}

	public boolean isSupport(String method) {
		if (this.isPluginInited()) {
			return lbsPlugin.isSupportMethod(method);
		}
		return false;
	}

	public void startLbs() {
		Log.d("ZQSDK PLUGIN", "ZQBLbs startLbs()");
		if (this.isPluginInited()) {
			lbsPlugin.startLbs();
		}
	}

	public void stopLbs() {
		Log.d("ZQSDK PLUGIN", "ZQBLbs stopLbs()");
		if (this.isPluginInited()) {
			lbsPlugin.stopLbs();
		}
	}

	/**
	 * Forwarded as a single call rather than built from stopLbs and startLbs, so what a restart
	 * does is decided by the plugin.
	 */
	public void reStartLbs() {
		Log.d("ZQSDK PLUGIN", "ZQBLbs reStartLbs()");
		if (this.isPluginInited()) {
			lbsPlugin.reStartLbs();
		}
	}

	/**
	 * Returns true only once init() has stored a non-null plugin; each false result also writes an
	 * error log line.
	 */
	private boolean isPluginInited() {
		if (null == lbsPlugin) {
			Log.e("ZQSDK PLUGIN",
					"The LBS plugin is not inited or inited failed.");
			return false;
		}
		return true;
	}

}
