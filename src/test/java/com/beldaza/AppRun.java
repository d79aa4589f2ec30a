package com.beldaza;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.server.GameServers;

/**
 * What the tests and the start share: the stand-in game servers (up before the manifest's
 * Application starts), the app's log on stdout, and the steps a user takes on the way in.
 */
public abstract class AppRun {

    public static final String READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;
    public static final String WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @BeforeClass
    public static void startServers() {
        ShadowLog.stream = System.out;
        GameServers.start();
    }

    @Before
    public void clearRecords() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background work included), 15 s at most. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The game screen up as after the launch: consent given, permissions granted, a device that gives its IMEI. */
    public static ActivityController<AppActivity> gameScreen() {
        shadowOf(app()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        shadowOf(app().getSystemService(TelephonyManager.class)).setImei("860000000000010");
        app().getSharedPreferences("protocol_h5_sp", Context.MODE_PRIVATE).edit().putInt("SP_H5_PROTOCOL_KEY", 1).commit();
        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The WeChat app installed on the device (GameSdkObject then signs in through it). */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }

    /** Presses a button of the dialog on screen, found by its id name. */
    public static void press(Dialog dialog, String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialogOnScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog on screen", dialog);
        return dialog;
    }

    /** Answers the system's permission prompt that the activity shows: grant or refuse them all. */
    public static void answerPrompt(Activity activity, boolean grant) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app()).grantPermissions(names);
        } else {
            java.util.Arrays.fill(results, -1);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the app asked Android to start last. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started " + type.getSimpleName(), next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The JS handed to the game that calls the given window function, the latest first; null when none. */
    public static String js(String function) {
        synchronized (Cocos2dxJavascriptJavaBridge.evaluated) {
            for (int i = Cocos2dxJavascriptJavaBridge.evaluated.size() - 1; i >= 0; i--) {
                String code = Cocos2dxJavascriptJavaBridge.evaluated.get(i);
                if (code.contains(function)) {
                    return code;
                }
            }
        }
        return null;
    }

    /** The JSON handed in the latest JS call of that window function (as in window['f']('{...}')). */
    public static JSONObject jsJson(String function) throws JSONException {
        String code = js(function);
        assertNotNull("no JS call of " + function, code);
        String arg = code.substring(code.indexOf("('") + 2, code.lastIndexOf("')"));
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < arg.length(); i++) {
            char c = arg.charAt(i);
            if (c == '\\') {
                c = arg.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            json.append(c);
        }
        return new JSONObject(json.toString());
    }

    /** This test only: appConfig.properties gets a last line key=value (an added asset path). */
    public static void setting(String key, String value) {
        try {
            File apk = File.createTempFile("settings", ".apk");
            apk.deleteOnExit();
            try (InputStream in = app().getAssets().open("appConfig.properties");
                    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
                out.putNextEntry(new ZipEntry("assets/appConfig.properties"));
                in.transferTo(out);
                out.write(("\n" + key + "=" + value + "\n").getBytes());
            }
            app().getAssets().addAssetPath(apk.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
