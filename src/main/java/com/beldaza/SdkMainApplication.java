/*
 * Forwards the app's attach, create and configuration-change callbacks to the MainApplication
 * singleton, and can let that singleton supply system services and resources. The onInit* methods
 * repeat the same forwarding for a given Application and base context. onInitAttachBaseContext
 * stores the base context that onInitCreate later passes to ZQH5BugUtils, so it has to run first.
 * getSystemService and getResources ask isOtherProxy whether to delegate, and use the framework
 * result when MainApplication returns null.
 */
package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.beldaza.h5.ZQH5BugUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkMainApplication extends Application {

    private static final String TAG = "SdkMainApplication";
    private Bundle metaData;
    private Context mContext = null;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        ZQH5BugUtils.getInstance().init(getApplicationContext());
        MainApplication.getInstance().onAppCreate(this);
        // JLibrary is found and called by reflection, so startup goes on when that class or method
        // is absent; each failure is only printed.
        try {
            Class<?> libraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method method = libraryClass.getMethod("InitEntry", Context.class);
            method.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The superclass onCreate runs last, after MainApplication and the reflective init have
        // run.
        super.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed on the base context before any forwarding, so classes in secondary
        // dex files can be loaded by the calls that follow.
        MultiDex.install(base);
        Log.d(TAG, "attachBaseContext");
        MainApplication.getInstance().onAppAttachBaseContext(this, base);

        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        MainApplication.getInstance().onAppConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    public void onInitCreate(Application application) {
        Log.d(TAG, "onCreate");
        // mContext is still null here unless onInitAttachBaseContext has already run.
        ZQH5BugUtils.getInstance().init(mContext);
        MainApplication.getInstance().onAppCreate(application);
        super.onCreate();
    }

    public void onInitAttachBaseContext(Application application, Context base) {
        mContext = base;
        MultiDex.install(base);
        Log.d(TAG, "attachBaseContext");
        MainApplication.getInstance().onAppAttachBaseContext(application, base);

        super.attachBaseContext(base);
    }

    public void onInitConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        MainApplication.getInstance().onAppConfigurationChanged(application, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Object getSystemService(String key) {
        if (isOtherProxy()) {
            // getAppSystemService is called twice, once to test for null and once to return the
            // value, so it should give the same answer both times.
            if (MainApplication.getInstance().getAppSystemService(this, key) == null) {
                return super.getSystemService(key);
            }
            return MainApplication.getInstance().getAppSystemService(this, key);
        } else {
            return super.getSystemService(key);
        }
    }

    @Override
    public Resources getResources() {
        Log.d(TAG, "getResources");
        if (isOtherProxy()) {
            if (MainApplication.getInstance().getAppResources(this) == null) {
                return super.getResources();
            }
            return MainApplication.getInstance().getAppResources(this);
        } else {
            return super.getResources();
        }
    }

    private boolean isOtherProxy() {
        // A PlatformId that is present and is not "277" ends the check early with false, for
        // example "100", and no plugins are loaded. A missing id or "277" loads plugin info and
        // delegates only when the metadata has the proxy key.
        String pid = MainApplication.getInstance().getPropertiesByKey("PlatformId");
        if (pid != null && !"277".equals(pid)) {
            return false;
        } else {
            PluginFactory.getInstance().loadPluginInfo(getApplicationContext());
            // This runs on every getResources and getSystemService call that reaches it, so plugin
            // info is reloaded each time and the metaData field holds the latest result.
            metaData = PluginFactory.getInstance().getMetaData(getApplicationContext());
            if (metaData.containsKey("ZQ_APPLICATION_PROXY_OTHER_NAME")) {
                return true;
            }
        }
        return false;

    }

}
