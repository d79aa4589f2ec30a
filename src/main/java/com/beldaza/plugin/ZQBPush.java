/*
 * Lazily created single instance that asks PluginFactory for the plugin configured under type 3
 * and keeps it, logging an error when none is configured or creating it failed. init only stores
 * the plugin; no call into it is made from here.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IPush;
import com.beldaza.PluginFactory;

/**
 * 推送插件Bridge
 *
 */
public class ZQBPush {
    private static ZQBPush instance = null;
    private IPush pushPlugin;

    private ZQBPush() {
    }

    public static ZQBPush getInstance() {
        if (null == instance) {
            instance = new ZQBPush();
        }
        return instance;
    }

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBPush init()");
        PluginFactory pluginFactory = PluginFactory.getInstance();
        // 3 selects the push plugin
        pushPlugin = (IPush) pluginFactory
                .initPlugin(3);
        if (null == pushPlugin) {
            Log.e("ZQSDK PLUGIN",
                    "The push plugin is not inited or inited failed.");
        }
    }
}
