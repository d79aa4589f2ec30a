/*
 * Shows a splash image that fades in over two seconds and then opens the game activity. When both
 * the device and the target SDK are API 23 or higher and the two permissions are not yet granted,
 * it asks for them. If agreement is stored as 1 in protocol_sp, it asks straight away; otherwise
 * it first shows ProtocolDialog, where agreeing asks for permissions and cancelling goes straight
 * to the game. Permission grant, permission denial and onActivityResult all end in
 * startGameActivity, which loads the game activity class by name and finishes the splash.
 */
package com.beldaza;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldaza.permissions.OnPermissionCallback;
import com.beldaza.permissions.ZQPermissions;
import com.beldaza.utils.ProtocolDialog;

import java.util.List;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private SharedPreferences protocol_sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, with no compile-time R class; getIdentifier
        // returns 0 when the name is missing.
        int resId = getResources().getIdentifier("zq_splash", "layout", getPackageName());
        setContentView(resId);
        // protocol_sp holds SP_PROTOCOL_KEY, which onAnimationEnd reads; this class never writes
        // it.
        protocol_sp = getSharedPreferences("protocol_sp", MODE_PRIVATE);
        appendAnimation();
    }

    private void appendAnimation() {
        Log.d(TAG, "start appendAnimation");
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setRepeatMode(Animation.REVERSE);
        // With a repeat count of 0, the fade from transparent to opaque plays once over 2000 ms,
        // so the end callback is the one that moves on.
        aa.setRepeatCount(0);
        aa.setDuration(2000);
        int splashImgId = getResources().getIdentifier("zq_splash_img", "id", getPackageName());
        ImageView image = (ImageView) findViewById(splashImgId);
        // If the zq_splash layout has no such image id, zq_splash_layout is inflated with no
        // parent and its first child is cast to ImageView. That child must be an ImageView or the
        // cast throws.
        if (image == null) {
            Log.d(TAG, "image == null");
            //默认
            int layoutResId = getResources().getIdentifier("zq_splash_layout", "layout", getPackageName());
            RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(layoutResId, null);
            image = (ImageView) root.getChildAt(0);
        }
        image.setAnimation(aa);

        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd");
                // Runtime permission requests apply only when both the running system and the
                // app's target SDK are at least API 23; otherwise the game opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    // 如果targetSdkVersion >= 23，就要申请好权限。
                    if (ZQPermissions.isGranted(SplashActivity.this, PERMISSIONS)) {
                        Log.d(TAG, "onAnimationEnd isGranted true");
                        startGameActivity();
                    } else {
                        Log.d(TAG, "onAnimationEnd isGranted false");
                        // 0 is the default when the key was never stored, and only the value 1
                        // counts as agreed.
                        int isAgree = protocol_sp.getInt("SP_PROTOCOL_KEY", 0);
                        ProtocolDialog dialog = new ProtocolDialog(SplashActivity.this);
                        dialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                            @Override
                            public void agree() {
                                openPermissions();
                            }

                            @Override
                            public void cancel() {
                                startGameActivity();
                            }
                        });
                        // With outside touches disabled, the user can leave the dialog only
                        // through its agree or cancel callbacks.
                        dialog.setCanceledOnTouchOutside(false);
                        Log.d(TAG, "onAnimationEnd isAgree " + isAgree);
                        if (isAgree == 1) {
                            // 已同意协议，直接申请权限
                            openPermissions();
                            // Returning here skips dialog.show(), so a user who has already agreed
                            // never sees the dialog again.
                            return;
                        }
                        dialog.show();
                    }

                } else {
                    // 跳转游戏页面
                    Log.d(TAG, "onAnimationEnd VERSION " + Build.VERSION.SDK_INT);
                    startGameActivity();
                }
            }
        });
    }

    /**
     * Used only for the isGranted check; openPermissions requests the same two permissions by
     * name.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void openPermissions() {
        ZQPermissions.with(this)
                // 申请多个权限
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_PHONE_STATE)
                // 设置回调
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Log.d(TAG, "获取权限成功");
                        } else {
                            Log.d(TAG, "获取权限成功，部分权限未正常授予");
                        }
                        startGameActivity();
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Log.d(TAG, "被永久拒绝授权，请手动授予权限");
                        } else {
                            Log.d(TAG, "获取权限失败");
                        }
                        startGameActivity();
                    }
                });
    }

    private void startGameActivity() {
        try {
            String activity = "org.cocos2dx.javascript.AppActivity";
            // The game activity is loaded by name. If that class is absent, the exception is
            // printed before finish() is reached, so the splash stays open.
            Class<?> activityClass = Class.forName(activity);
            Intent intent = new Intent(this, activityClass);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // Returning from any started activity also leads to the game.
        startGameActivity();
    }
}
