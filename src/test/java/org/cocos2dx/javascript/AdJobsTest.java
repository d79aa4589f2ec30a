package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.beldaza.AppRun;
import com.beldaza.h5.AdConfig;
import com.beldaza.h5.AdListener;
import com.beldaza.h5.AdManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The ads, each from the JS-called static of AppActivity, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends AppRun {

    @Test
    public void rewardedVideoShowsWhenLoadedAndTellsJsOnClose() throws Exception {
        gameScreen();
        // Puts the reward flags in a known state, since earlier work may have set them.
        noRewardLoaded();
        AppActivity.loadRewardAd("r1");
        // Before any load has finished, the call answers JS with status false at once, without
        // waiting for an idle.
        assertTrue(js("AndroidToTs_ad'").contains("\"status\":false"));
        idle();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        AppActivity.loadRewardAd("r2");
        idle();
        assertNull("status only 500 ms after the close", js("AndroidToTs_ad'"));
        // The status reaches JS only once the 500 ms after the close have passed.
        idleFor(500);
        assertTrue(js("AndroidToTs_ad'").contains("\"status\":true"));
    }

    @Test
    public void bannerShownAtBottomThenRemovedAndReloaded() {
        FrameLayout root = root(gameScreen().get());
        // Setting the flag to false makes the "true" call load the banner before showing it.
        AdManager.isLoadBanner = false;
        AppActivity.loadBannerAd("true");
        idle();
        View ad = find(root, "banner ad");
        // The ad view sits inside a container, and the container is what gets added to the root at
        // the bottom.
        View banner = (View) ad.getParent();
        assertSame(root, banner.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        AppActivity.loadBannerAd("false");
        idle();
        // "false" detaches the container, and the container then holds a new ad view, the reload.
        assertNull(banner.getParent());
        assertNotSame("reloaded", ad, find(banner, "banner ad"));
        // Two "true" calls before one idle must still leave the container attached under the root.
        AppActivity.loadBannerAd("true");
        AppActivity.loadBannerAd("true");
        idle();
        assertSame(root, banner.getParent());
    }

    @Test
    public void interstitialShownAfterItsLoadAndReloadedAfterClose() {
        gameScreen();
        AdManager.isLoadInterstitial = false;
        AppActivity.loadInterstitialAd("true");
        idle();
        // Counts "interstitial show {" logs: one after the first request, and after the close the
        // flag is true again, so the second request is a second show.
        assertEquals(1, shows("interstitial"));
        assertTrue("reloaded after the close", AdManager.isLoadInterstitial);
        AppActivity.loadInterstitialAd("true");
        idle();
        assertEquals(2, shows("interstitial"));
    }

    @Test
    public void nativeAdShownAndHidden() {
        FrameLayout root = root(gameScreen().get());
        AdManager.isLoadNative = false;
        // "false" with nothing loaded only preloads: the flag turns true and no native view
        // appears.
        AppActivity.loadNativeAd("false");
        idle();
        assertTrue("preloaded", AdManager.isLoadNative);
        assertNull(find(root, "native ad"));
        AppActivity.loadNativeAd("true");
        idle();
        assertNotNull(find(root, "native ad"));
        // Showing the ad sets the flag back to false, so the next show would need a new load.
        assertFalse("its impression took the loaded ad", AdManager.isLoadNative);
        AppActivity.loadNativeAd("false");
        idle();
        assertNull(find(root, "native ad"));
    }

    @Test
    public void splashAdOverTheGameOnReturn() {
        FrameLayout root = root(gameScreen().get());
        int views = root.getChildCount();
        // Runs twice to show that the return splash can appear again after being dismissed. Each
        // time the root's child count goes back to its earlier value.
        for (int i = 0; i < 2; i++) {
            AppActivity.AppReback_TimeOut("");
            idle();
            assertNotNull(find(root, "splash ad"));
            idleFor(ATSplashAd.SHOW_MILLIS);
            assertEquals("removed on dismiss", views, root.getChildCount());
        }
    }

    @Test
    public void iconAdsLoadedShownHidden() {
        FrameLayout root = root(gameScreen().get());
        AdManager.isLoadNative = false;
        // "load" then "true" shows a native view, and "false" removes it. The withdrawal icon gets
        // "true" twice before the view is checked.
        AppActivity.loadIconGameAd("load");
        idle();
        AppActivity.loadIconGameAd("true");
        idle();
        assertNotNull(find(root, "native ad"));
        AppActivity.loadIconGameAd("false");
        idle();
        assertNull(find(root, "native ad"));
        AppActivity.loadIconWithdrawalAd("true");
        idle();
        AppActivity.loadIconWithdrawalAd("true");
        idle();
        assertNotNull(find(root, "native ad"));
        AppActivity.loadIconWithdrawalAd("false");
        idle();
        assertNull(find(root, "native ad"));
    }

    @Test
    public void segmentAndChannelReachTheAdSdk() {
        // Nulling the channel first proves that initCustomMap itself sets it to "10001", along
        // with the segment_id entry.
        ATSDK.channel = null;
        AppActivity.initCustomMap("seg7");
        assertEquals("seg7", ATSDK.customMap.get("segment_id"));
        assertEquals("10001", ATSDK.channel);
    }

    /** A failed load: JS gets status false, then again at once, until the retry 10 s later. */
    @Test
    public void rewardedFailedLoadAnswersFalseAndRetriesAfter10s() throws Exception {
        AppActivity game = gameScreen().get();
        noRewardLoaded();
        String id = AdConfig.TopOnRewrdVideoAdUnitId;
        AdConfig.TopOnRewrdVideoAdUnitId = "";
        // Sets up the SDK again with an empty reward placement, using the activity's private
        // adListener, so that the r1 load fails and sets isLoadRewardErr. The real id is put back
        // right after.
        AdManager.getAdManager().initAdSdk(game, (AdListener) field(game, "adListener"));
        AdConfig.TopOnRewrdVideoAdUnitId = id;
        AppActivity.loadRewardAd("r1");
        idle();
        assertEquals(true, field(null, "isLoadRewardErr"));
        gameScreen(); // the ad SDK set up again with the placement id
        // 9000 ms plus the 1000 ms below equals the 10 s retry delay. r2 therefore comes before
        // the retry and gets false at once, while r3 comes after it and gets true 500 ms after its
        // close.
        idleFor(9000);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        AppActivity.loadRewardAd("r2");
        assertTrue(js("AndroidToTs_ad'").contains("\"status\":false"));
        idleFor(1000);
        AppActivity.loadRewardAd("r3");
        idleFor(500);
        assertTrue("retried and shown", js("AndroidToTs_ad'").contains("\"status\":true"));
    }

    @Test
    public void clickAndDownloadEventsReachJsOncePerWindow() throws Exception {
        gameScreen();
        noRewardLoaded();
        // r1 loads and r2 shows. The 500 ms idle lets the close status pass, so clearing the
        // bridge below leaves only the click and download events.
        AppActivity.loadRewardAd("r1");
        idle();
        AppActivity.loadRewardAd("r2");
        idleFor(500);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        ATRewardVideoAd.performClick();
        ATRewardVideoAd.performClick();
        // Each event is repeated or mixed with "start" and "update". The checks below expect one
        // call each for click, pause, finish, fail and installed, and five calls in total, so
        // "start" and "update" send nothing.
        for (String e : new String[] {"pause", "pause", "finish", "fail", "fail", "installed", "start", "update"}) {
            ATRewardVideoAd.performDownloadEvent(e, 100, 40, "a.apk", "A");
        }
        idle();
        for (String e : new String[] {"onRewardedVideoAdPlayClicked", "onDownloadPause", "onDownloadFinish",
                "onDownloadFail", "onInstalled"}) {
            assertEquals(e, 1, Cocos2dxJavascriptJavaBridge.evaluated.stream()
                    .filter(c -> c.contains("AndroidToTs_ad_download") && c.contains(e)).count());
        }
        assertEquals(5, Cocos2dxJavascriptJavaBridge.evaluated.size());
    }

    /** "false" after a failed load keeps the banner off; its close detaches it, and the next "true" loads again. */
    @Test
    public void bannerFalseAfterFailedLoadAndClose() throws Exception {
        AppActivity game = gameScreen().get();
        FrameLayout root = root(game);
        // A blank banner id makes the first "true" fail to load. Set-up is then run again with the
        // real id before "false".
        AdManager.isLoadBanner = false;
        String id = AdConfig.TopOnBannerAdUnitId;
        AdConfig.TopOnBannerAdUnitId = "";
        AdManager.getAdManager().initAdSdk(game, (AdListener) field(game, "adListener"));
        AdConfig.TopOnBannerAdUnitId = id;
        AppActivity.loadBannerAd("true");
        idle();
        AdManager.getAdManager().initAdSdk(game, (AdListener) field(game, "adListener"));
        AppActivity.loadBannerAd("false");
        idle();
        assertNull("JS said false", find(root, "banner ad"));
        AppActivity.loadBannerAd("true");
        idle();
        View banner = (View) find(root, "banner ad").getParent();
        // Pressing the close view detaches the container and clears isLoadBanner, so the next
        // "true" loads again into the same container.
        find(banner, "close").performClick();
        idle();
        assertNull(banner.getParent());
        assertFalse(AdManager.isLoadBanner);
        AppActivity.loadBannerAd("true");
        idle();
        assertSame(root, banner.getParent());
        assertNotNull(find(banner, "banner ad"));
    }

    /**
     * Writes false into three private static flags of AppActivity; passing null as the owner is
     * what reflection needs for a static field.
     */
    private static void noRewardLoaded() throws Exception {
        for (String name : new String[] {"isLoadReward", "isLoadRewardErr", "isShowReward"}) {
            java.lang.reflect.Field f = AppActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, false);
        }
    }

    /**
     * Reads a declared AppActivity field of any access. Pass null for a static field or the
     * activity for an instance field.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = AppActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static FrameLayout root(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The view on screen under this one whose description is the given text; null when none. */
    private static View find(View view, String description) {
        // contentEquals compares the text of any CharSequence description, not only a String.
        if (view.getContentDescription() != null && description.contentEquals(view.getContentDescription())) {
            return view;
        }
        // Searches depth first in child order and returns the first match, which may be this view
        // itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows the ad SDK made of this type (its "show" of a loaded ad). */
    private static long shows(String type) {
        return ShadowLog.getLogsForTag("TopOnStandIn").stream()
                .filter(l -> l.msg.startsWith(type + " show {")).count();
    }

    /**
     * Runs every task that is due on the paused main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward and runs the delayed tasks that fall due within that
     * time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
