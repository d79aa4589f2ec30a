package com.beldaza.h5;

import android.content.Intent;

import com.beldaza.AppRun;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Android opens the launcher from the manifest, the user agrees to the
 * consent dialog and grants the permission prompt, and the game screen starts with its SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppRun {

    @Test
    public void launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class, launcher).setup().get();
        press(dialogOnScreen(), "base_okBtn");
        answerPrompt(splash, true);
        follow(AppActivity.class);
        until("the SDK's init to complete", () -> ShadowLog.getLogsForTag("AppActivity").stream()
                .anyMatch(l -> l.msg.contains("onInitComplete:{\"code\":1")));
        System.out.println("START: the game screen is up and the SDK's init completed (code 1)");
    }
}
