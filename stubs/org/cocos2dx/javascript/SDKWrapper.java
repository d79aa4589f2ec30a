// Stand-in for the Cocos2d-x project template's SDKWrapper (the engine can't be had here): no SDKs to forward to, so each call is logged and does nothing.
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

/**
 * Each lifecycle method only logs its call and forwards nothing; getInstance creates one shared
 * instance on first use, under the class lock.
 */
public class SDKWrapper {
    private static final String TAG = "SDKWrapper";
    private static SDKWrapper sInstance;

    public static synchronized SDKWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKWrapper();
        }
        return sInstance;
    }

    public void init(Context context) {
        Log.d(TAG, "init " + context);
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        Log.d(TAG, "setGLSurfaceView " + view);
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged " + newConfig);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }
}
