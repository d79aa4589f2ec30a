/*
 * Starts AppActivity under Robolectric and checks its start: ReYun is initialised with the
 * channel, the ad SDK init log reports code 1, the stub server receives the app-config and
 * activation requests, and the Toutiao AppLog starts only when the kept decision allows it. Stub
 * records and tracking calls are cleared before each test, so every lookup sees only this test's
 * start.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.beldaza.AppRun;
import com.bytedance.applog.AppLog;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.server.GameServers;

/** The game screen's start: analytics, the SDK's init, the activation report, anti-addiction config. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends AppRun {

    @Before
    public void forget() {
        // The recorders are static and outlive a test, so they are emptied here.
        GameServers.clear();
        Tracking.calls.clear();
        AppLog.calls.clear();
    }

    /**
     * Polls until the stub server has a request on the path, then returns the body of the first
     * such request.
     */
    private static String received(String path) {
        until(path, () -> GameServers.records().stream().anyMatch(r -> r.path.equals(path)));
        return GameServers.records().stream().filter(r -> r.path.equals(path)).findFirst().get().body;
    }

    /**
     * A completed start means init code 1 in the log, the ReYun init with channel 10001, and the
     * app-config request.
     */
    private static void started() throws Exception {
        until("init code 1", () -> ShadowLog.getLogsForTag("AppActivity").stream()
                .anyMatch(l -> l.msg.startsWith("onInitComplete:{\"code\":1")));
        assertTrue(Tracking.calls.contains("initWithKeyAndChannelId(stand-in-reyun-app, 10001)"));
        received("/sdk/api?do=SearchAppConfig");
    }

    @Test
    public void startsAnalyticsSdkActivation() throws Exception {
        // With a known IMEI, the READ_PHONE_STATE grant and a stored agreement, the activation
        // report uses the IMEI as act_unique_id.
        shadowOf(app().getSystemService(TelephonyManager.class)).setImei("860000000000001");
        shadowOf(app()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        app().getSharedPreferences("protocol_h5_sp", 0).edit().putInt("SP_H5_PROTOCOL_KEY", 1).commit();
        Robolectric.buildActivity(AppActivity.class).setup();
        started();
        JSONObject activation = new JSONObject(received("/ZqActivation"));
        assertEquals("860000000000001", activation.getString("act_unique_id"));
        assertTrue(AppLog.calls.stream().anyMatch(c -> c.startsWith("init appId=5001 channel=10001")));
    }

    @Test
    public void keptNoSplitReportAndRefusedPrompt() throws Exception {
        SharedPreferences decision = app().getSharedPreferences("TouTiaoType", 0);
        // Waits for the Application's own decision so it cannot overwrite the false stored next.
        // With false and the prompt refused, the id is "unknown" and AppLog gets no init or
        // onResume.
        until("the start's decision", () -> decision.contains("isUp"));
        decision.edit().putBoolean("isUp", false).commit();
        answerPrompt(Robolectric.buildActivity(AppActivity.class).setup().get(), false);
        started();
        assertEquals("unknown", new JSONObject(received("/ZqActivation")).getString("act_unique_id"));
        assertFalse(AppLog.calls.stream().anyMatch(c -> c.startsWith("init ") || c.startsWith("onResume ")));
    }
}
