package com.beldaza;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
