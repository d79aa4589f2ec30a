package com.beldaza.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.beldaza.AppRun;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * An uncaught exception reaches the crash handler GameApplication set, which reports the
 * usage span and ends the process 2 s later (killProcess, then System.exit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZQH5BugUtilsTest.KillStops.class)
public class ZQH5BugUtilsTest extends AppRun {

    /** Keeps Robolectric's record of the kill, then stops the timer task before its System.exit. */
    @Implements(Process.class)
    public static class KillStops extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            ShadowProcess.killProcess(pid);
            throw new IllegalStateException("process " + pid + " killed");
        }
    }

    @Test
    public void crashReportsTheSpanAndEndsTheProcessAfterTwoSeconds() throws Exception {
        Tracking.calls.clear();
        Thread crashing = new Thread(() -> {
            throw new IllegalArgumentException("boom");
        });
        crashing.start();
        crashing.join();
        long crashed = System.currentTimeMillis();
        // the kill is stopped by the shadow; its exception then goes nowhere
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });

        until("the usage span", () -> Tracking.calls.stream().anyMatch(c -> c.startsWith("setAppDuration(")));
        assertEquals(0, GameApplication.initTimeMillis);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        until("the process to end", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(System.currentTimeMillis() - crashed >= 1900);
    }
}
