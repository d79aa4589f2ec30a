/*
 * Base activity that keeps the most recently created instance in a static field; clearInstance
 * drops that reference so the activity is no longer held.
 */
package com.beldaza;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK启动页的基类,记住当前启动页,SDK清理时释放
 */
public class StartBaseActivity extends Activity {

    private static StartBaseActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public static void clearInstance() {
        instance = null;
    }
}
