/*
 * Drives the launch screen through Robolectric: a launch link's playid is carried to the game
 * screen, cancelling the consent dialog closes the app, a stored agreement skips the dialog, and
 * the start splash ad runs, including with an empty placement. AppRun helpers press dialog buttons
 * and answer the permission prompt. game() takes the next started activity and asserts that it is
 * AppActivity.
 */
package com.beldaza.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.anythink.splashad.api.ATSplashAd;
import com.beldaza.AppRun;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The launch screen: consent, permission prompt, optional start splash ad, then the game. */
@RunWith(RobolectricTestRunner.class)
public class GameSplashActivityTest extends AppRun {

    private static GameSplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(GameSplashActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the start it returns, so each call checks a newer start, and
     * a second call for the same launch would return null.
     */
    private static Intent game() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void agreeGrantGameWithPlayid() {
        // The playid query parameter of the launch link must appear as the "playid" extra of the
        // game intent.
        GameSplashActivity splash = launch(new Intent().setData(Uri.parse("https://g.h5game.example/s?playid=p42")));
        press(dialogOnScreen(), "base_okBtn");
        answerPrompt(splash, true);
        assertEquals("p42", game().getStringExtra("playid"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelClosesAgreedBeforeSkipsTheDialog() {
        GameSplashActivity cancelled = launch(null);
        press(dialogOnScreen(), "base_cancelBtn");
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Clears the cancelled dialog so that getLatestDialog below reflects only the second
        // launch.
        ShadowDialog.reset();
        // With SP_H5_PROTOCOL_KEY set to 1, the next launch shows no dialog and starts the game
        // even though the prompt is refused.
        app().getSharedPreferences("protocol_h5_sp", 0).edit().putInt("SP_H5_PROTOCOL_KEY", 1).commit();
        answerPrompt(launch(null), false);
        assertNull(ShadowDialog.getLatestDialog());
        game();
    }

    @Test
    public void startSplashAdFirstEmptyPlacementGoesOn() {
        setting("isOpenStartSplashAd", "true");
        // Both permissions are granted before launch, so no prompt appears and a single idle
        // reaches the splash ad.
        shadowOf(app()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        GameSplashActivity splash = launch(null);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> ads = new ArrayList<View>();
        splash.getWindow().getDecorView().findViewsWithText(ads, "splash ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, ads.size());
        // While the ad is on screen the game has not started yet.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Advancing the main looper by the ad's show time lets the ad dismiss itself, and only
        // then does the game start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ATSplashAd.SHOW_MILLIS));
        game();
        // With an empty splash placement id, the screen skips the ad and starts the game after one
        // idle.
        setting("TopOnSplashAdUnitId", "");
        launch(null);
        shadowOf(Looper.getMainLooper()).idle();
        game();
    }
}
