/*
 * Robolectric tests that open ProtocolWebViewActivity by each route and check three things: the
 * URL its web view loaded, its requested orientation and how it closes. page follows the activity
 * the app started last and asserts the URL and orientation. closesOk clicks a button found by id
 * name and expects a finishing page with RESULT_OK.
 */
package com.beldaza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.beldaza.h5.GameSplashActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy page: opened from the consent text or by JS concealMsg; back and close return RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolWebViewActivityTest extends AppRun {

    private static final String PRIVACY = "http://g.h5game.example/privacy.html";
    private static final int PORTRAIT = 7, LANDSCAPE = 6; // ActivityInfo.SCREEN_ORIENTATION_SENSOR_*

    /**
     * follow consumes the started intent, so each test can call this only once per start.
     */
    private static ProtocolWebViewActivity page(String url, int orientation) {
        ProtocolWebViewActivity page = follow(ProtocolWebViewActivity.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(id("gameWebView"))).getLastLoadedUrl());
        assertEquals(orientation, page.getRequestedOrientation());
        return page;
    }

    private static void closesOk(ProtocolWebViewActivity page, String button) {
        page.findViewById(id(button)).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /**
     * Ids are looked up by name in the app package because the layouts are reached without R
     * constants.
     */
    private static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    @Test
    public void consentTextOpensPrivacyPortraitCloseOk() {
        // Building the game splash shows the consent dialog; pressing its text starts the privacy
        // page.
        Robolectric.buildActivity(GameSplashActivity.class).setup();
        press(dialogOnScreen(), "protocol_center_content");
        closesOk(page(PRIVACY, PORTRAIT), "webview_close");
    }

    @Test
    public void concealMsgOpensPrivacyBackOk() {
        // The permissions are granted first, so the game activity comes up without a permission
        // prompt that would be the next started activity instead.
        shadowOf(app()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.concealMsg("");
        // peekNextStartedActivity leaves the intent in place, so follow inside page can still take
        // it once until sees it.
        until("the privacy page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        closesOk(page(PRIVACY, PORTRAIT), "webview_back");
    }

    @Test
    public void privacyNoKeepsOwnPageLandscape() {
        // The two lines are added to appConfig.properties for this test only. With ProtocolPrivacy
        // set to no, the consent text opens a different privacy URL, and the landscape setting
        // gives the page sensor landscape.
        setting("ProtocolPrivacy", "no");
        setting("orientation", "landscape");
        Robolectric.buildActivity(SplashActivity.class).setup();
        press(dialogOnScreen(), "protocol_center_content");
        page("http://www.game-support.example/support/privacy.html", LANDSCAPE);
    }
}
