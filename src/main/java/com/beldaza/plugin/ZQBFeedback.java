/*
 * Forwards a request to open feedback to a plugin that init() obtains from PluginFactory, held by
 * one lazily created shared instance. Both public calls pass through isPluginInited, which blocks
 * the call and logs an error while the plugin is null. Nothing reaches the plugin until init() has
 * stored one.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IFeedback;
import com.beldaza.PluginFactory;

public class ZQBFeedback {
	private static ZQBFeedback instance = null;
	private IFeedback feedbackPlugin;

	private ZQBFeedback() {
	}

	public static ZQBFeedback getInstance() {
		if (null == instance) {
			instance = new ZQBFeedback();
		}
		return instance;
	}

	public void init() {
		Log.d("ZQSDK PLUGIN", "ZQBFeedback init()");
		PluginFactory pluginFactory = PluginFactory.getInstance();
		// 7 selects the feedback plugin
		feedbackPlugin = (IFeedback) pluginFactory
				.initPlugin(7);
	}

	public boolean isSupport(String method) {
		if (this.isPluginInited()) {
			return feedbackPlugin.isSupportMethod(method);

		}
		return false;
	}

	public void openFeedback() {
		Log.d("ZQSDK PLUGIN", "ZQBFeedback openFeedback()");
		if (this.isPluginInited()) {
			feedbackPlugin.openFeedback();
		}
	}

	/**
	 * Returns true only when the plugin is set. On false it logs at error level, unlike the
	 * debug-only null checks in the analytics wrappers.
	 */
	private boolean isPluginInited() {
		if (null == feedbackPlugin) {
			Log.e("ZQSDK PLUGIN",
					"The feedback plugin is not inited or inited failed.");
			return false;
		}
		return true;
	}
}
