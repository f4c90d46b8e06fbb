/*
 * Robolectric tests that check three behaviours seen through MainActivity. The first is that the
 * native bridge logs one background and one foreground transition even when the triggers repeat.
 * The second is that the window keeps its immersive flags, and that an uncaught exception is
 * logged under the Crashlytics tag and still reaches the handler installed earlier. The third is
 * that starting the activity syncs with a local MediationServer, fills Cfg.InitAdNetworksQueue,
 * and lets AdMob's rewarded video follow pause and resume. Each test builds its own activity with
 * setup(), which runs create, start and resume.
 */
package com.lanmenix.it2;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.view.View;

import com.belnebex.core.Cfg;
import com.belnebex.mediation.admob.AdmobProvider;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.util.NativeAppBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.MediationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idleFor;
import static support.TestSupport.idleUntil;
import static support.TestSupport.sampleConfig;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    /**
     * The tests mask the decor's visibility with these three flags, so other bits the activity may
     * set do not affect the equality checks.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Counts NativeAppBridge log lines whose message is exactly "state: " plus the given state,
     * for example "state: background". A count of 1 after repeated triggers shows that a
     * transition is logged only once.
     */
    private static long bridgeLogs(String state) {
        return ShadowLog.getLogsForTag("NativeAppBridge").stream().filter(item -> item.msg.equals("state: " + state)).count();
    }

    @Test
    public void appGoesToBackgroundAndComesBackOnce() {
        // The bridge is already initialized before any activity exists, so the application object
        // must have set it up.
        assertEquals("initialized", NativeAppBridge.getState());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();

        controller.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // A second identical trim callback must not log again, which the count of 1 below checks.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("background", NativeAppBridge.getState());
        assertEquals(1, bridgeLogs("background"));

        controller.restart().resume();
        // A pause and resume without stop or trim must leave the state at foreground without
        // adding another foreground log line.
        controller.pause().resume();
        assertEquals("foreground", NativeAppBridge.getState());
        assertEquals(1, bridgeLogs("foreground"));
    }

    @Test
    public void startKeepsImmersiveModeAndReportsCrashes() {
        AtomicReference<Throwable> previousHandlerGot = new AtomicReference<>();
        // This handler is installed before the activity starts, so whatever handler the app
        // installs sits in front of it. The final assertion checks that the crash is passed on to
        // it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> previousHandlerGot.set(throwable));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View decor = activity.getWindow().getDecorView();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
        // Clearing the flags and dispatching a change to 0 acts like the system leaving immersive
        // mode. The activity is expected to set the flags again from that callback.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
        decor.setSystemUiVisibility(0);
        // This is the second path back to immersive mode: the window regains focus with the flags
        // cleared.
        activity.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        RuntimeException crash = new RuntimeException("crash");
        // The current default handler, the one the app installed, is called directly rather than
        // throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The throwable is compared with ==, so it must be the same exception object and not a
        // copy.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(item -> item.throwable == crash));
        assertSame(crash, previousHandlerGot.get());
    }

    @Test
    public void adsSyncStartNetworksAndFollowTheActivity() throws Exception {
        MediationServer server = new MediationServer(sampleConfig());
        try {
            // The server URL must be set before setup(), because the sync starts while the
            // activity starts.
            Cfg.BelneBex_ServerUrl = server.getUrl();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

            // Two seconds of looper time let delayed start-up work run. idleUntil then keeps
            // idling for up to 15 real seconds until five networks are queued.
            idleFor(2000);
            idleUntil(() -> Cfg.InitAdNetworksQueue.size() == 5);
            // The first recorded request must be the sync, and it carries the app id and secret
            // from the app's configuration.
            Map<String, String> sync = server.getRequests().get(0);
            assertEquals("sync", sync.get("action"));
            assertEquals("YOUR_BELNEBEX_APP_ID", sync.get("appId"));
            assertEquals("YOUR_BELNEBEX_APP_SECRET", sync.get("appSecret"));
            // One more second of looper time lets the queued network initialisation run.
            idleFor(1000);
            AdmobProvider admob = AdmobProvider.getInstance();
            assertTrue(admob.isInitialized());

            // AdMob's rewarded video holds its callbacks while the activity is paused
            MediationModuleRewardedVideo rewardedVideo = admob.getInstanceModuleRewardedVideo();
            rewardedVideo.precacheAd();
            controller.pause();
            // A single idle pass runs whatever is due. While paused, the loaded ad must not be
            // reported ready.
            idleUntil(() -> true);
            assertFalse(rewardedVideo.isReadyAd());
            controller.resume();
            // No idling is needed after resume: the held callbacks are expected to be delivered
            // during resume itself.
            assertTrue(rewardedVideo.isReadyAd());
        } finally {
            // The server is stopped in finally so that its port is released even when an assertion
            // fails.
            server.stop();
        }
    }
}
