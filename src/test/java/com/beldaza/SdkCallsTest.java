/*
 * Robolectric tests that call MainApplication's SDK methods with the game screen up. They check
 * the effects through log lines, the requests the test servers recorded, and the toasts and
 * activities the app shows. up waits for the SdkCommonObject config log line. The helpers build
 * roles and orders, read the pay status the game got from the AppActivity log, and count recorded
 * reports by path and body text. GameServers.clear runs before each test, so counts start at zero.
 * Tests that change a server answer put it into GameServers.apiData by action name before the call
 * that queries it.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.GameServers;

/** The SDK's public calls on MainApplication, from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest extends AppRun {

    /**
     * Matches the IMEI that gameScreen sets on the telephony shadow, so reports can be matched on
     * act_unique_id.
     */
    static final String IMEI = "860000000000010";
    static final String MINOR = "经系统检测，您属于未成年人玩家，每天的22:00-8:00不能进行游戏，法定节假日每日累计游戏体验时长不超过3小时，"
            + "其他时间每日累计时长不超过1.5小时，游戏累计时间超过限定时将强制下线休息，请合理安排游戏时间。";
    /**
     * Each test gets the same MainApplication instance the manifest's Application created.
     */
    MainApplication sdk = MainApplication.getInstance();

    @Before
    public void freshServers() {
        GameServers.clear();
    }

    /** The game screen up, once the anti-addiction config the SDK asks for has come back. */
    static ActivityController<AppActivity> up() {
        ActivityController<AppActivity> screen = gameScreen();
        // The screen counts as ready only once the SdkCommonObject log line shows the config
        // answer arrived. Without this wait, the calls below could run before the SDK has its age
        // and pay rules.
        until("the anti-addiction config", () -> logged("SdkCommonObject", "msg:ok fflag:"));
        return screen;
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    static PlayerData role(long id, String server) {
        PlayerData pd = new PlayerData();
        pd.setRoleId(id);
        pd.setServerNo(server);
        pd.setRoleName("hero");
        pd.setLevel(3);
        return pd;
    }

    static PayData order(String id, int fen) {
        PayData pd = new PayData();
        pd.setMyOrderId(id);
        pd.setProductId("gem");
        pd.setProductName("gems");
        pd.setProductRealPrice(fen);
        pd.setProductCount(1);
        HashMap<String, String> ex = new HashMap<String, String>();
        // GameMoneyAmount is the price in fen divided by 10 with integer division. For example,
        // 600 fen gives "60" and 4999 gives "499".
        ex.put("GameMoneyAmount", "" + fen / 10);
        pd.setEx(ex);
        return pd;
    }

    /** The status the game got for the order in onPayResult, or null. */
    static String payResult(String order) {
        // Keeps the log lines that start with onPayResult: and hold the order id in quotes. The
        // regex reduces each one to the digits of its status field, so a line with "status":"10"
        // gives "10". findFirst takes the earliest match, so a reused order id would give its
        // first result.
        return ShadowLog.getLogsForTag("AppActivity").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("onPayResult:") && m.contains("\"" + order + "\""))
                .map(m -> m.replaceAll(".*\"status\":\"(\\d+)\".*", "$1")).findFirst().orElse(null);
    }

    static long reports(String path, String... texts) {
        // Counts recorded requests on exactly that path whose body contains every given text. With
        // no texts, allMatch is true, so every request to the path is counted.
        return GameServers.records().stream().filter(r -> r.path.equals(path)
                && java.util.Arrays.stream(texts).allMatch(r.body::contains)).count();
    }

    /**
     * The pay page from the latest pay call, kept so a test can navigate it afterwards.
     */
    WebViewActivity page;

    /** Pays and gives the result: the status the game got, or "web" when the pay page opened. */
    String pay(String id, int fen) {
        sdk.pay(order(id, fen));
        // An order ends either in an onPayResult log line or in a started activity. Peeking leaves
        // the intent for follow to take below.
        until("the order's end", () -> payResult(id) != null || shadowOf(app()).peekNextStartedActivity() != null);
        if (payResult(id) != null) {
            return payResult(id);
        }
        page = follow(WebViewActivity.class);
        return "web";
    }

    static void navigate(WebViewActivity page, String url) {
        WebView view = page.findViewById(app().getResources().getIdentifier("zq_base_gameWebView", "id", app().getPackageName()));
        // Calls the web view client's URL hook directly, as if the page had navigated. The
        // pay-back and submit URLs in the tests end the order through it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void roleCallsReportTheRole() throws Exception {
        up();
        sdk.createRole(role(71, "s1"));
        sdk.enterGame(role(71, "s1"));
        sdk.userUpLevel(role(71, null));
        // The analytics plugins log each role call under ZQSDK PLUGIN, one line per plugin call.
        for (String told : new String[] {"ZQBReyunAnalytics register()", "ZQBToutiaoAnalytics login()", "ZQBChuangLiangAnalytics levelUp()"}) {
            assertTrue(told, logged("ZQSDK PLUGIN", told));
        }
        // this channel's login gives no account id, so the reports wait 30 s
        Thread.sleep(25000);
        until("the role reports", () -> reports("/ZqRoleLogin", "\"act_role_id\":\"71\"") == 2
                && reports("/ZqCreateRole", "\"act_role_id\":\"71\"") == 1);
        // Two role logins come from createRole and enterGame, and both carry the device IMEI as
        // the unique id.
        assertEquals(2, reports("/ZqRoleLogin", "\"act_role_id\":\"71\"", "\"act_unique_id\":\"" + IMEI + "\""));
        assertEquals(1, reports("/ZqCreateRole", "\"act_role_id\":\"71\"", "\"act_server_id\":\"s1\""));
    }

    @Test
    public void payGoesThroughThePayPage() throws Exception {
        up();
        sdk.enterGame(role(72, "s1"));
        assertEquals("web", pay("o-paid", 600));
        navigate(page, "https://m.gamevendor.example/pay/back?result=success");
        assertEquals("10", payResult("o-paid"));
        until("the pay report", () -> reports("/ZqPay", "\"act_game_order\":\"o-paid\"") == 1);
        // the system recreates the pay page after the process died: no page to show, it closes
        Field url = WebViewActivity.class.getDeclaredField("gameUrl");
        url.setAccessible(true);
        url.set(null, null);
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void uploadsReportErrorAndCustomData() {
        up();
        AtomicBoolean answered = new AtomicBoolean();
        // The callback runs only when the error upload has been answered; until waits for it and
        // for both recorded reports.
        sdk.uploadErrorData("boom", () -> answered.set(true));
        sdk.uploadCustomData(7, "tap");
        until("the uploads", () -> answered.get() && reports("/SdkError", "\"act_error_msg\":\"boom\"", IMEI) == 1
                && reports("/SdkUserDefine", "\"act_custom_code\":\"7\"", "\"act_custom_msg\":\"tap\"", IMEI) == 1);
    }

    void exitDialog(int button) {
        // onKeyBack shows an AlertDialog. The latest one is taken, one of its buttons is pressed,
        // and until waits for it to close.
        sdk.onKeyBack();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        until("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void keyBackAsksBeforeExit() {
        AppActivity game = up().get();
        // The negative button closes the dialog and keeps the game running; only the positive one
        // exits the SDK and finishes the activity.
        exitDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        exitDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(logged("ZQSDK PLUGIN", "ZQBReyunAnalytics exitSdk()"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void minorsGetHeartbeatsAndTheServersLogout() {
        ActivityController<AppActivity> screen = up();
        LoginData login = new LoginData();
        login.setSessionId("wx-code");
        // Login type 4 and a session id, then onResult(30, "12") gives an age of 12. With that age
        // the SDK starts heartbeats and shows the minor notice toast.
        sdk.getRequestInstance().onLoginedRequest(login, 4); // as WXEntryActivity does
        sdk.onResult(30, "12");
        until("a heartbeat", () -> reports("/sdk/api?do=AccountHeartBeat") == 1);
        assertTrue(ShadowToast.showedToast(MINOR));
        // From here the heartbeat answer is ts 0 and pflag 0, so the heartbeat sent on pause is
        // followed by the forced-logout toast.
        GameServers.apiData.put("AccountHeartBeat", "{\"ts\":0,\"pflag\":0}");
        screen.pause();
        // The heartbeat count rises by one on each pause and resume: 1 after login, 2 on pause, 3
        // on resume.
        until("the pause heartbeat and the logout", () -> reports("/sdk/api?do=AccountHeartBeat") == 2
                && ShadowToast.showedToast("您处于禁用时间段登录，系统将强制下线休息，请合理安排游戏时间，注意休息。"));
        screen.resume();
        until("the resume heartbeat", () -> reports("/sdk/api?do=AccountHeartBeat") == 3);
        screen.pause();
    }

    @Test
    public void payRulesByAgeAndPrice() {
        // Set before up, so the config that up waits for already carries pflag 0.
        GameServers.apiData.put("SearchAppConfig", "{\"pflag\":0}");
        up();
        sdk.enterGame(role(73, "s1"));
        // the age as the channel's real-name answer (code 29/30) gives it; -1: not verified
        sdk.onResult(29, "-1");
        sdk.pay(order("r-unverified", 600));
        until("the real-name toast", () -> ShadowToast.showedToast("未实名认证用户不支持购买该商品，请尽快实名认证哦！"));
        // An unverified player's order never reaches onPayResult; only the toast shows.
        assertNull(payResult("r-unverified"));
        sdk.onResult(29, "7");
        // "11" is the failed status, the same one the fail URL gives below, and "web" means the
        // pay page opened. At age 7 even a 100 fen order fails.
        assertEquals("11", pay("r-child", 100));
        sdk.onResult(29, "8");
        // At age 8, 5000 fen fails and 4999 opens the page; at age 16, 10000 fails and 9999 opens
        // it.
        assertEquals("11", pay("r-8-over", 5000));
        assertEquals("web", pay("r-8-under", 4999));
        sdk.onResult(29, "16");
        assertEquals("11", pay("r-16-over", 10000));
        assertEquals("web", pay("r-16-under", 9999));
        // a minor's order under the price limit asks what the account paid this month
        GameServers.apiData.put("SearchAccountRecharge", "{\"amount\":40000}");
        // With 40000 already paid this month, a further 100 fen at age 16 fails and shows the
        // month-limit toast.
        assertEquals("11", pay("r-16-month", 100));
        assertTrue(ShadowToast.showedToast("您当月充值已达上限，请您理性消费。"));
        GameServers.apiData.put("SearchAccountRecharge", "{\"amount\":20000}");
        sdk.onResult(29, "8");
        // At age 8, a month total of 20000 already blocks a 100 fen order.
        assertEquals("11", pay("r-8-month", 100));
        sdk.onResult(29, "18");
        // At age 18, even 100000 fen opens the pay page.
        assertEquals("web", pay("r-adult", 100000));
    }

    @Test
    public void webPayEndsOnFailUnpaidOrderOrDefaultWay() throws Exception {
        up();
        // no area for the pay page: the default way, which this channel hasn't
        sdk.enterGame(role(74, ""));
        // With an empty server id the order takes the default way, which ends as "11" with no
        // page.
        assertEquals("11", pay("w-default", 600));
        sdk.enterGame(role(74, "s1"));
        assertEquals("web", pay("w-fail", 600));
        // The fail URL reports "11" to the game and closes the page.
        navigate(page, "https://m.gamevendor.example/pay/back?result=fail");
        assertEquals("11", payResult("w-fail"));
        assertTrue(page.isFinishing());
        assertEquals("web", pay("w-order", 600));
        // the submitted order is queried 30 s later; the billing stand-in answers unpaid
        navigate(page, "https://m.gamevendor.example/pay/submit/ORDERID/w-order");
        assertTrue(page.isFinishing());
        // After 25 s the query has not run yet, which the null check proves; until then waits up
        // to 15 s more for the 30 s query.
        Thread.sleep(25000);
        assertNull(payResult("w-order"));
        until("the order query", () -> payResult("w-order") != null);
        assertEquals("11", payResult("w-order"));
    }
}
