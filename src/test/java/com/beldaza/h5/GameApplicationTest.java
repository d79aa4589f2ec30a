/*
 * Checks the Application's start under Robolectric: the log level, the crash handler, the ad SDK
 * app id, the split-report decision kept in the "TouTiaoType" preferences, and the usage span
 * reported when the UI is hidden. Helpers read the decision store and count the "5001" log of the
 * config lookup. relaunch re-runs onCreate against the stub game server, whose static gamegift
 * value each test sets and then restores.
 */
package com.beldaza.h5;

import static org.junit.Assert.*;

import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;

import com.anythink.core.api.ATSDK;
import com.beldaza.AppRun;
import com.beldaza.utils.Logger;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import stub.server.GameServers;

/** The app's start: the manifest's Application, made by Robolectric before each test. */
@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest extends AppRun {

    private static SharedPreferences decision() {
        return app().getSharedPreferences("TouTiaoType", 0);
    }

    /**
     * Each call trims once and returns the running count of setAppDuration reports, so comparing
     * two calls shows what the trim between them added.
     */
    private static long spans() {
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        return Tracking.calls.stream().filter(c -> c.startsWith("setAppDuration(")).count();
    }

    @Test
    public void startSetsUpAndTrimReportsTheSpan() {
        // The query id and the decision are written in the background, so the test polls for both
        // before asserting.
        until("query id and split-report decision", () -> !GameApplication.queryID.isEmpty() && decision().contains("isUp"));
        assertEquals(3, Logger.LOWEST_LOG_LEVEL);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ZQH5BugUtils);
        assertTrue(decision().getBoolean("isUp", false));
        assertEquals("a00standin0001", ATSDK.appId);
        long first = spans();
        // A second trim with no screen shown since the first adds no report; once the splash
        // screen is set up, the next trim adds exactly one.
        assertEquals(first, spans());
        Robolectric.buildActivity(GameSplashActivity.class).setup();
        assertEquals(first + 1, spans());
    }

    @Test
    public void splitReportDrawnOnceKeptAndEmptyDecidesNothing() {
        try {
            until("the start's decision", () -> decision().contains("isUp"));
            // Clearing the store makes the relaunch decide anew. With gamegift "100" it stores
            // false, and a relaunch with "0" that does not clear first still reads false.
            decision().edit().clear().commit();
            relaunch("100");
            assertFalse(decision().getBoolean("isUp", true));
            relaunch("0");
            assertFalse(decision().getBoolean("isUp", true));
            // After the store is cleared again, an empty gamegift leaves it with no isUp entry at
            // all.
            decision().edit().clear().commit();
            relaunch("");
            assertFalse(decision().contains("isUp"));
        } finally {
            // Runs even when an assertion fails, because gamegift is static and the starts in
            // other tests read it.
            GameServers.gamegift = "0";
        }
    }

    /** A new launch; waits until its config task (it logs the Toutiao app id first) is done. */
    private static void relaunch(String gamegift) {
        GameServers.gamegift = gamegift;
        long asked = asked();
        app().onCreate();
        // Waits for a new "5001" log line, then for every thread running code of a nested or
        // anonymous GameApplication class to end, so the store is read only after the task has
        // written it.
        until("the config task", () -> asked() > asked && Thread.getAllStackTraces().values().stream()
                .noneMatch(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith(GameApplication.class.getName() + "$"))));
    }

    /**
     * Counts GameApplication log lines that are exactly "5001"; relaunch compares the count before
     * and after onCreate.
     */
    private static long asked() {
        return ShadowLog.getLogsForTag("GameApplication").stream().filter(l -> "5001".equals(l.msg)).count();
    }
}
