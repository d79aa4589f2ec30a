/*
 * Lets a proxy supply the Application's system services by name and its Resources, each call
 * receiving the Application.
 */
package com.beldaza;

import android.app.Application;
import android.content.res.Resources;

/**
 * Application系统服务和资源代理,类名由meta-data ZQ_APPLICATION_PROXY_OTHER_NAME 指定
 */
public interface IApplicationOtherListener {

    Object getProxySystemService(Application application, String name);

    Resources getProxyResources(Application application);
}
