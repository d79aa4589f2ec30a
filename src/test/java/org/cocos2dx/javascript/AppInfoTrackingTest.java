/*
 * Calls the JS-facing static methods that report app info, tracking points and the ad code, and
 * checks what reaches the JS bridge, the ReYun recorder and the stub stats server's AppletLogin
 * reports. appletReport polls the server records, and each test clears them first so only its own
 * report is found.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldaza.AppRun;
import com.beldaza.h5.GameApplication;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.GameServers;

/** JS getAppInfo, trackingPoint and setAdCode. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTrackingTest extends AppRun {

    /** The AppletLogin report of that event that reached the stats server. */
    private static JSONObject appletReport(String event) throws JSONException {
        // Polls with a plain substring check, then parses each AppletLogin body and returns the
        // first whose act_event is exactly the event.
        until("the AppletLogin report of " + event, () -> GameServers.records().stream().anyMatch(
                r -> r.path.equals("/AppletLogin") && r.body.contains("\"act_event\":\"" + event + "\"")));
        for (GameServers.Record r : GameServers.records()) {
            if (r.path.equals("/AppletLogin") && new JSONObject(r.body).getString("act_event").equals(event)) {
                return new JSONObject(r.body);
            }
        }
        throw new AssertionError();
    }

    @Test
    public void getAppInfoAnswersVersionIdsAndAdCode() throws Exception {
        gameScreen();
        // cdid is expected to equal the Application's query id, so the test waits until that id is
        // filled in.
        until("the device query id", () -> !GameApplication.queryID.isEmpty());
        AppActivity.getAppInfo("");
        until("the app info", () -> js("AndroidToTs_version") != null);
        JSONObject info = jsJson("AndroidToTs_version");
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals("", info.getString("oaid"));
        assertEquals(GameApplication.queryID, info.getString("cdid"));
        assertEquals("10001", info.getString("adCode"));
    }

    @Test
    public void trackingPointGoesToReYunAndTheStatsServer() throws Exception {
        gameScreen();
        GameServers.clear();
        AppActivity.setAdCode("3456");
        // The report carries the role id passed here and the ad code set just before.
        AppActivity.trackingPoint("level_up", "r1");
        assertTrue(Tracking.calls.contains("setEvent(level_up)"));
        JSONObject report = appletReport("level_up");
        assertEquals("r1", report.getString("act_role_id"));
        assertEquals("3456", report.getString("act_adcode"));
    }

    @Test
    public void loginEventAndEmptyValues() throws Exception {
        gameScreen();
        GameServers.clear();
        Tracking.calls.clear();
        AppActivity.setAdCode("88");
        // The empty ad code does not replace "88", and the empty role id is reported as "unknown".
        // A "login" point also reaches the stats server but makes no ReYun setEvent call.
        AppActivity.setAdCode("");
        AppActivity.trackingPoint("login", "");
        JSONObject report = appletReport("login");
        assertFalse(Tracking.calls.contains("setEvent(login)"));
        assertEquals("unknown", report.getString("act_role_id"));
        assertEquals("88", report.getString("act_adcode"));
    }
}
