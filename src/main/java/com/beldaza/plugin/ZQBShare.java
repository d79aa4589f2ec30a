/*
 * Singleton bridge that hands share requests and activity results to a share plugin obtained from
 * PluginFactory in init(). Every public call checks isPluginInited() first, which logs an error
 * and skips the call when no plugin is held.
 */
package com.beldaza.plugin;

import android.content.Intent;
import android.util.Log;

import com.beldaza.IShare;
import com.beldaza.PluginFactory;
import com.beldaza.ShareParams;

/**
 * 分享插件Bridge
 *
 */
public class ZQBShare {

    private static ZQBShare instance = null;
    private IShare sharePlugin = null;

    private ZQBShare() {
    }

    public static ZQBShare getInstance()
    {
        if (null == instance) {
            instance = new ZQBShare();
        }
        return instance;
    }


    public void init()
    {
        Log.d("ZQSDK PLUGIN", "ZQBShare init()");
        sharePlugin = (IShare) (PluginFactory.getInstance().initPlugin(4));
    }

    /**
     * 是否支持某功能方法
     */
    public boolean isSupport(String methodName)
    {
        if (this.isPluginInited()) {
            return this.sharePlugin.isSupportMethod(methodName);
        }
        return false;
    }

    /**
     * shareParams must not be null, because its toString() is logged before the init check.
     */
    public void share(ShareParams shareParams)
    {
        Log.d("ZQSDK PLUGIN", "ZQBShare share()");
        Log.d("ZQSDK PLUGIN", "ZQBShare ShareParams:"+shareParams.toString());
        if (this.isPluginInited()) {
            this.sharePlugin.share(shareParams);
        }
    }

    /**
     * Relays the host's activity result unchanged; nothing reaches the plugin unless init() stored
     * one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("ZQSDK PLUGIN", "ZQBShare onActivityResult()");
        if (this.isPluginInited()) {
            this.sharePlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Guard used by isSupport, share and onActivityResult. It logs at error level whenever the
     * plugin is missing.
     */
    private boolean isPluginInited()
    {
        if (null == this.sharePlugin) {
            Log.e("ZQSDK PLUGIN", "The share plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

}
