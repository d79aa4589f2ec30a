/*
 * Runs the login flows the game starts through AppActivity.login and reads the result the game
 * receives as window['AndroidToTs_login']. With WeChat installed, the app sends an auth request
 * and WXEntryActivity handles WeChat's answer; without WeChat, ScanCodeActivity shows a QR code.
 * Each answer goes to the stub login server, and the user JSON or a cancel is passed to JS.
 * wechatAnswers builds a WeChat answer directly, so tests can drive error codes and codes without
 * a real sign-in. loginResult parses the latest JS call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldaza.AppRun;
import com.beldaza.sdk.ScanCodeActivity;
import com.bytedance.applog.AppLog;
import com.quavoto.gfcsy.libzqsdk.R;
import com.quavoto.qmylx.zqb.wxapi.WXEntryActivity;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAppStandIn;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.GameServers;

/** Login: the game's JS calls AppActivity.login and gets window['AndroidToTs_login']. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {

    @Test
    public void wechatAppLogin() throws Exception {
        gameScreen(true);
        AppActivity.login("");
        shadowOf(Looper.getMainLooper()).idle();
        follow(WXEntryActivity.class);
        JSONObject user = loginResult();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAppStandIn.sent.get(WXAppStandIn.sent.size() - 1)).scope);
        assertEquals("success", user.getString("msg"));
        String uid = user.getString("uid");
        assertTrue(uid, uid.startsWith("o"));
        assertFalse(user.getString("unionid").isEmpty());
        assertFalse(user.getString("nickName").isEmpty());
        // The icon URL ends with the uid plus ".png". A first login also records a ReYun
        // registration, an AppLog register event and a TopOn local extra holding user_id.
        assertTrue(user.getString("icon").endsWith(uid + ".png"));
        assertTrue(Tracking.calls.contains("setRegisterWithAccountID(" + uid + ")"));
        assertTrue(AppLog.calls.contains("onEventRegister wechat true"));
        assertTrue(ShadowLog.getLogsForTag("TopOnStandIn").stream()
                .anyMatch(l -> l.msg.contains("setLocalExtra") && l.msg.contains("user_id=" + uid)));
    }

    @Test
    public void qrCodeLogin() throws Exception {
        gameScreen(false);
        AppActivity.login("");
        ScanCodeActivity scan = follow(ScanCodeActivity.class);
        ImageView qr = scan.findViewById(R.id.zq_scan_code_img);
        until("the QR code shown", () -> qr.getDrawable() != null);
        assertEquals("请用微信扫码二维码授权登录", ((TextView) scan.findViewById(R.id.zq_scan_code_text)).getText().toString());
        // Advances the main looper 2 s after the QR code appears, after which the scan screen
        // finishes and JS gets a success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject user = loginResult();
        assertTrue(scan.isFinishing());
        assertEquals("success", user.getString("msg"));
        assertTrue(user.getString("uid").startsWith("o"));
    }

    /** Refusal (-4) and cancel (-2) in WeChat, back on the QR screen and a QR sign-in that times out: JS gets msg cancel. */
    @Test
    public void refusedOrCancelledLoginIsCancel() throws Exception {
        gameScreen(false);
        // Both WeChat error codes must end as msg "cancel". The bridge is cleared first so
        // loginResult reads only this round.
        for (int errCode : new int[] {-4, -2}) {
            Cocos2dxJavascriptJavaBridge.evaluated.clear();
            wechatAnswers(errCode, null);
            assertEquals("cancel", loginResult().getString("msg"));
        }
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        AppActivity.login("");
        ScanCodeActivity scan = follow(ScanCodeActivity.class);
        // Backing out of the QR screen reports a cancel with an empty uid.
        scan.onBackPressed();
        JSONObject user = loginResult();
        assertEquals("cancel", user.getString("msg"));
        assertEquals("", user.getString("uid"));
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        AppActivity.login("");
        ScanCodeActivity timedOut = follow(ScanCodeActivity.class);
        until("the QR code shown", () -> ((ImageView) timedOut.findViewById(R.id.zq_scan_code_img)).getDrawable() != null);
        // A WeChat auth timeout reports a cancel, leaves the prompt text unchanged and finishes
        // the scan screen.
        timedOut.onAuthFinish(OAuthErrCode.WechatAuth_Err_Timeout, null);
        assertEquals("cancel", loginResult().getString("msg"));
        assertEquals("请用微信扫码二维码授权登录", ((TextView) timedOut.findViewById(R.id.zq_scan_code_text)).getText().toString());
        assertTrue(timedOut.isFinishing());
    }

    /** The login server refuses a WeChat answer without a code: its msg is toasted, JS gets msg cancel; a reply that isn't its JSON is a cancel too. */
    @Test
    public void serverRefusalIsToastAndCancel() throws Exception {
        gameScreen(true);
        // An answer with an empty code is refused by the server. Its "session is empty" message is
        // shown as a toast, and JS gets a cancel.
        wechatAnswers(0, "");
        assertEquals("cancel", loginResult().getString("msg"));
        until("the toast", () -> "session is empty".equals(ShadowToast.getTextOfLatestToast()));
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // A reply that is not JSON must also give a cancel.
        GameServers.loginReply = "<html>busy</html>";
        try {
            wechatAnswers(0, "code-busy");
            assertEquals("cancel", loginResult().getString("msg"));
        } finally {
            // The static reply override is cleared even when the test fails, so later logins get
            // the stub's normal JSON.
            GameServers.loginReply = null;
        }
    }

    /** An account registers on its first login only; another WeChat user is another account. */
    @Test
    public void firstAndLaterLoginsOfAnAccount() throws Exception {
        gameScreen(true);
        Tracking.calls.clear();
        AppLog.calls.clear();
        String alice = loginAs("code-alice");
        // A second login with the same code gives the same uid. Registration is counted once,
        // while setLoginSuccessBusiness is counted for both logins.
        assertEquals(alice, loginAs("code-alice"));
        assertEquals(1, Tracking.calls.stream().filter(c -> c.startsWith("setRegisterWithAccountID(")).count());
        assertEquals(1, AppLog.calls.stream().filter(c -> c.startsWith("onEventRegister")).count());
        assertEquals(2, Tracking.calls.stream().filter(c -> c.equals("setLoginSuccessBusiness(" + alice + ")")).count());
        // A different code is a different WeChat user and so a new uid, which registers on its
        // own.
        String bob = loginAs("code-bob");
        assertNotEquals(alice, bob);
        assertTrue(Tracking.calls.contains("setRegisterWithAccountID(" + bob + ")"));
    }

    private static void gameScreen(boolean wechatInstalled) {
        // WeChat is installed before the game screen starts, so that screen's login finds it.
        if (wechatInstalled) {
            installWeChat();
        }
        gameScreen();
    }

    /** WeChat answers the app's sign-in with the given error code and code. */
    private static void wechatAnswers(int errCode, String code) {
        // Builds WeChat's answer intent for this app with the given error code and code, plus the
        // state "none", and hands it to WXEntryActivity as WeChat would.
        Intent answer = WXAppStandIn.respIntent(app(), 1, errCode, code, "none");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    private static String loginAs(String code) throws Exception {
        // Clears earlier bridge calls so loginResult waits for the answer to this code.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        wechatAnswers(0, code);
        JSONObject user = loginResult();
        assertEquals("success", user.getString("msg"));
        return user.getString("uid");
    }

    /** The user JSON of the latest window['AndroidToTs_login'] call, once the game gets one. */
    private static JSONObject loginResult() throws Exception {
        until("JS AndroidToTs_login", () -> js("AndroidToTs_login") != null);
        String code = js("AndroidToTs_login");
        // Takes the text between the first "('" and the last "')", then turns doubled backslashes
        // into single ones and \' into a quote. For example, …('{"msg":"it\'s"}') gives
        // {"msg":"it's"} to parse.
        String arg = code.substring(code.indexOf("('") + 2, code.lastIndexOf("')"));
        return new JSONObject(arg.replace("\\\\", "\\").replace("\\'", "'"));
    }
}
