/*
 * Launch screen that gets the user through a protocol dialog and runtime permissions, then either
 * shows a splash ad or goes straight to the game. Whether an ad is shown depends on an app
 * property. Every path ends in startGameActivity, which starts the game activity by class name,
 * forwards a "playid" from the launch URI and finishes this screen. The flags isShowSplash and
 * isClickAd link the asynchronous ad callbacks to showSplashAd and onResume.
 */
package com.beldaza.h5;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.beldaza.MainApplication;
import com.beldaza.permissions.OnPermissionCallback;
import com.beldaza.permissions.ZQPermissions;
import com.quavoto.gfcsy.libzqsdk.R;

import java.util.List;

public class GameSplashActivity extends Activity {


    private static final String TAG = GameSplashActivity.class.getSimpleName();
    ViewGroup adContainer;

    /**
     * Set when the splash ad is clicked; the next onResume then moves on to the game.
     */
    private boolean isClickAd = false;
    /**
     * Tells the load callback whether a freshly loaded ad should be displayed at once. It is false
     * for a preload, so loading alone never shows an ad.
     */
    private boolean isShowSplash = false;

    private boolean isOpenStartSplashAd = false;
    /**
     * Stays null unless the activity was launched with a data URI; when set, it is passed on to
     * the game activity.
     */
    private String playId = null;

    /**
     * Holds the agreement flag read below; any value other than 1 (including the default 0) makes
     * the dialog appear.
     */
    private SharedPreferences h5ProtocolSp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name at runtime, so a layout named zq_game_splash must exist in
        // the app package.
        int resID = getResources().getIdentifier("zq_game_splash", "layout", getPackageName());
        setContentView(resID);
        h5ProtocolSp = getSharedPreferences("protocol_h5_sp", Context.MODE_PRIVATE);
        isOpenStartSplashAd = Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("isOpenStartSplashAd"));

        // Must run before any showSplashAd call below, because that call uses atSplashAd.
        initSplashAd();

        adContainer = (ViewGroup) findViewById(R.id.splash_container);
        //写入协议标记
        getSharedPreferences("protocol_sp", Activity.MODE_PRIVATE).edit().putInt("SP_PROTOCOL_KEY", 1).commit();

        Intent intent = this.getIntent();
        Uri uri = intent.getData();
        // A normal launcher start carries no data URI, so playId stays null.
        if (uri != null) {
            playId = uri.getQueryParameter("playid");
            Log.d(TAG, "playid:" + playId);
        }

        // Runtime permissions apply only when both the device and the app target are Marshmallow
        // or newer. Otherwise the else branch treats permissions as granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // With both permissions already held, the dialog and the permission request are
            // skipped.
            if (ZQPermissions.isGranted(this, PERMISSIONS)) {
                Log.v(TAG, "isGranted true");
                if (isOpenStartSplashAd) {
                    showSplashAd();
                } else {
                    startGameActivity();
                }

            } else {
                Log.v(TAG, "isGranted false");

                //已经同意过就不要再提示
                int isAgree = h5ProtocolSp.getInt("SP_H5_PROTOCOL_KEY", 0);
                // Agreeing leads to the permission request; cancelling closes the launch screen
                // without starting the game.
                final ProtocolDialog protocolDialog = new ProtocolDialog(this);
                protocolDialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                    @Override
                    public void agree() {
                        openPermissions();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });

                protocolDialog.setCanceledOnTouchOutside(false);
                Log.v(TAG, "isAgree " + isAgree);
                if (isAgree != 1) {
                    protocolDialog.show();
                } else {
                    openPermissions();
                }
            }

        } else {
            // Here agreeing goes straight to the ad or the game, with no permission step.
            Log.v(TAG, "VERSION " + Build.VERSION.SDK_INT);
            //已经同意过就不要再提示
            int isAgree = h5ProtocolSp.getInt("SP_H5_PROTOCOL_KEY", 0);
            final ProtocolDialog protocolDialog = new ProtocolDialog(this);
            protocolDialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                @Override
                public void agree() {

                    if (isOpenStartSplashAd) {
                        showSplashAd();
                    } else {
                        startGameActivity();
                    }
                }

                @Override
                public void cancel() {
                    finish();
                }
            });

            protocolDialog.setCanceledOnTouchOutside(false);

            Log.v(TAG, "isAgree " + isAgree);
            if (isAgree != 1) {
                protocolDialog.show();
            } else {

                if (isOpenStartSplashAd) {
                    showSplashAd();
                } else {
                    startGameActivity();
                }
            }
        }

    }

    private ImageView rootView;
    private FrameLayout splashAdFrame;


    /**
     * Creates the transparent full-screen frame that hosts the ad, plus the ad object, whose
     * callbacks drive the rest of the flow. Both a missing ad and a dismissed ad lead to
     * startGameActivity, so the ad never blocks the game.
     */
    private void initSplashAd() {
        splashAdFrame = new FrameLayout(this);
        splashAdFrame.setBackgroundColor(Color.TRANSPARENT);

        AdConfig.TopOnSplashAdUnitId = MainApplication.getInstance().getPropertiesByKey("TopOnSplashAdUnitId");

        atSplashAd = new ATSplashAd(this, AdConfig.TopOnSplashAdUnitId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "ATSplashAd onAdLoaded");
                // Shows the ad only if showSplashAd asked for it and the SDK reports it ready.
                if (isShowSplash && atSplashAd.isAdReady()) {

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    AdManager.getAdManager().addAdView(GameSplashActivity.this, splashAdFrame, layoutParams);
                    atSplashAd.show(GameSplashActivity.this, splashAdFrame);
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.i(TAG, "ATSplashAd onNoAdError：" + adError.getFullErrorInfo());

                // With no ad to show, the game starts at once instead of leaving the user on the
                // splash.
                startGameActivity();

            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {

                Log.i(TAG, "ATSplashAd onAdShow:" + atAdInfo.toString());
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                Log.i(TAG, "ATSplashAd onAdClick");
                // A click may take the user to another screen; onResume starts the game when they
                // come back.
                isClickAd = true;

            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
                Log.i(TAG, "ATSplashAd onAdDismiss");

                startGameActivity();
            }
        });
    }

    private ATSplashAd atSplashAd;

    public void loadSplashAd() {
        Log.i(TAG, "loadSplashAd");
        atSplashAd.loadAd();
    }

    /**
     * The flag is set before the ready check. If the ad is not loaded yet, loadSplashAd runs and
     * the onAdLoaded callback then shows it.
     */
    public void showSplashAd() {

        Log.i(TAG, "showSplashAd");

        isShowSplash = true;
        if (atSplashAd.isAdReady()) {

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            AdManager.getAdManager().addAdView(GameSplashActivity.this, splashAdFrame, layoutParams);
            atSplashAd.show(this, splashAdFrame);
        } else {
            loadSplashAd();
        }

    }

    /**
     * Runs on the UI thread because it removes a view. It clears isShowSplash before reloading so
     * the new ad is only preloaded and not shown.
     */
    public void hideSplashAd() {
        Log.i(TAG, "hideSplashAd");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                isShowSplash = false;
                AdManager.getAdManager().removeAdView(GameSplashActivity.this, splashAdFrame);
                loadSplashAd();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isClickAd) {
            startGameActivity();

        }

    }

    /**
     * Used only for the isGranted check; openPermissions requests the same two permissions.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Granted and denied results continue the same way, so refusing permissions never blocks the
     * game.
     */
    private void openPermissions() {

        ZQPermissions.with(GameSplashActivity.this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Log.v(TAG, "获取权限成功");
                        } else {
                            Log.v(TAG, "获取权限成功，部分权限未正常授予");
                        }

                        if (isOpenStartSplashAd) {
                            showSplashAd();
                        } else {
                            startGameActivity();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Log.v(TAG, "被永久拒绝授权，请手动授予权限");

                        } else {
                            Log.v(TAG, "获取权限失败");
                        }

                        if (isOpenStartSplashAd) {
                            showSplashAd();
                        } else {
                            startGameActivity();
                        }

                    }
                });
    }


    private void startGameActivity() {

        Log.v(TAG, "startGameActivity");

        try {
            // The game activity is loaded by name. If the class is not found, the exception is
            // only printed and this screen stays open.
            Class<?> cls = Class.forName("org.cocos2dx.javascript.AppActivity");
            Intent intent = new Intent(this, cls);
            if (!TextUtils.isEmpty(playId)) {

                intent.putExtra("playid", playId);
            }
            // REORDER_TO_FRONT brings an existing instance of the game activity forward instead of
            // stacking a new one. finish() then removes the splash so Back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int flags = intent.getFlags();
        // The bitwise test checks that the reorder flag is set. The task is moved to the front
        // only when this activity is not the task's root and the device is KitKat or newer.
        if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot()) {
            ActivityManager tasksManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            tasksManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }
}
