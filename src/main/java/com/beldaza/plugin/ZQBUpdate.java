/*
 * Lazily created single instance that bridges to the update plugin configured under type 6. init
 * fetches the plugin and keeps it, and queryUpdate passes the call on only while one is held.
 * Calling queryUpdate before init, or with no configured plugin, logs an error and does nothing.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IUpdate;
import com.beldaza.PluginFactory;

/**
 * 更新插件Bridge
 *
 */
public class ZQBUpdate {
    private static ZQBUpdate instance = null;
    private IUpdate updatePlugin;

    private ZQBUpdate() {
    }

    public static ZQBUpdate getInstance() {
        if (null == instance) {
            instance = new ZQBUpdate();
        }
        return instance;
    }

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBUpdate init()");
        PluginFactory pluginFactory = PluginFactory.getInstance();
        // 6 selects the update plugin
        updatePlugin = (IUpdate) pluginFactory
                .initPlugin(6);
    }

    public void queryUpdate() {
        Log.d("ZQSDK PLUGIN", "ZQBUpdate queryUpdate()");
        if (this.isPluginInited()) {
            updatePlugin.queryUpdate();
        }
    }

    private boolean isPluginInited() {
        // Logs on each failed check, so each queryUpdate without a plugin adds an error line.
        if (null == updatePlugin) {
            Log.e("ZQSDK PLUGIN",
                    "The update plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }
}
