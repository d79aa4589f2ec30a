/*
 * Hooks an Application proxy receives on create, on attaching the base context and on
 * configuration changes, each given the Application along with that event's data.
 */
package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理,类名由meta-data ZQ_APPLICATION_PROXY_NAME / ZQ_Game_Application 指定
 */
public interface IApplicationListener {

    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyConfigurationChanged(Application application, Configuration newConfig);
}
