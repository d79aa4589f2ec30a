/*
 * Robolectric tests of SplashActivity's path from the consent dialog to the game activity. They
 * assert on the dialog, the protocol_sp preference, the permission prompt and the next started
 * activity.
 */
package com.beldaza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.beldaza.utils.ProtocolDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The SDK splash: the 2 s fade-in (Robolectric plays it out as setup idles), consent, prompt, game. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppRun {

    private static SplashActivity open() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void assertGameStarted() {
        assertEquals(AppActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fadeInConsentPromptGame() {
        SplashActivity splash = open();
        assertTrue(dialogOnScreen() instanceof ProtocolDialog);
        press(dialogOnScreen(), "base_okBtn");
        // OK stores 1 under SP_PROTOCOL_KEY; the second test presets that value to skip the
        // dialog.
        assertEquals(1, app().getSharedPreferences("protocol_sp", 0).getInt("SP_PROTOCOL_KEY", 0));
        answerPrompt(splash, true);
        assertGameStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelRefusalAgreedBeforeReachTheGame() {
        open();
        // Cancel still starts the game, with no permission prompt to answer.
        press(dialogOnScreen(), "base_cancelBtn");
        assertGameStarted();
        // The reset clears the first splash's dialog. With consent stored, the second splash then
        // shows no dialog, and refusing every permission still starts the game.
        ShadowDialog.reset();
        app().getSharedPreferences("protocol_sp", 0).edit().putInt("SP_PROTOCOL_KEY", 1).commit();
        answerPrompt(open(), false);
        assertNull(ShadowDialog.getLatestDialog());
        assertGameStarted();
    }
}
