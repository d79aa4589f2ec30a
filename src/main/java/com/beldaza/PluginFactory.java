/*
 * Maps plugin type numbers to class names read from the app's manifest meta-data and creates
 * plugin objects from those names by reflection. loadPluginInfo has to run before initPlugin,
 * because the map starts empty and initPlugin returns null for any type it does not hold. The
 * factory is one lazily created shared instance, and each initPlugin call creates a new plugin
 * object.
 */
package com.beldaza;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件工厂。插件在manifest的meta-data中配置,键为 ZQ_PLUGIN_类型号,值为插件类名,
 * 如 ZQ_PLUGIN_5 = 统计插件类。没有配置的类型 initPlugin 返回 null,对应的Bridge不做任何事。
 */
public class PluginFactory {

    private static final String TAG = "PluginFactory";
    private static final String PLUGIN_KEY_PREFIX = "ZQ_PLUGIN_";
    private static PluginFactory instance = null;
    /**
     * Type number to class name, filled only by loadPluginInfo.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (null == instance) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 从meta-data读取各类型插件的类名
     */
    public void loadPluginInfo(Context context) {
        // Clearing first makes a reload replace the earlier mapping rather than merge into it.
        supportedPlugins.clear();
        Bundle metaData = getMetaData(context);
        for (String key : metaData.keySet()) {
            if (!key.startsWith(PLUGIN_KEY_PREFIX)) {
                continue;
            }
            try {
                // The key's suffix is the type, so ZQ_PLUGIN_5 gives 5; a suffix that isn't a
                // number is logged and skipped.
                int type = Integer.parseInt(key.substring(PLUGIN_KEY_PREFIX.length()));
                supportedPlugins.put(type, metaData.getString(key));
                Log.d(TAG, "plugin type " + type + ":" + metaData.getString(key));
            } catch (NumberFormatException e) {
                Log.e(TAG, "bad plugin key:" + key);
            }
        }
    }

    /**
     * 应用的meta-data,manifest中没有时返回空Bundle
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data gives a null here, which is turned into an empty Bundle
            // below so callers can loop over it.
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 按类名创建该类型配置的插件,未配置或创建失败返回 null
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        // Both a missing type and an empty class name count as not configured.
        if (TextUtils.isEmpty(className)) {
            Log.d(TAG, "no plugin configured for type " + type);
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(className);
            // Needs a public no-argument constructor; any failure, including a class that can't be
            // found, is logged and gives null.
            return pluginClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
