/*
 * Robolectric tests of the mediation library's Sync against a local MediationServer. The tests
 * cover when syncs go out, how the server's configuration and queues are applied, error waits,
 * network start-up, exception and purchase reports, and the events stack. setUp resets the Sync
 * singleton, points Cfg at the server with fixed credentials and a 5 s error wait, and starts the
 * Controller on a Robolectric activity. tickFor and assertSyncsAfter advance the clock and then
 * count server requests only when no sync is in flight.
 */
package com.belnebex.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.belnebex.ads.banner.AdBannerHolder;

import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationProvider;
import com.belnebex.mediation.adcolony.AdColonyProvider;
import com.belnebex.mediation.admob.AdmobProvider;
import com.belnebex.mediation.applovin.AppLovinProvider;
import com.belnebex.mediation.facebookads.FacebookAdsProvider;
import com.belnebex.mediation.unityads.UnityAdsProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Collectors;

import server.MediationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idleFor;
import static support.TestSupport.idleUntil;
import static support.TestSupport.readField;
import static support.TestSupport.resetSingletons;
import static support.TestSupport.sampleConfig;
import static support.TestSupport.takeEventCodes;
import static support.TestSupport.takeEvents;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private MediationServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh Sync per test, so the timing in assertSyncsAfter starts from this test's first
        // tick.
        resetSingletons(Sync.class);
        server = new MediationServer(sampleConfig());
        Cfg.BelneBex_ServerUrl = server.getUrl();
        Cfg.BelneBex_AppId = "app-1";
        Cfg.BelneBex_AppSecret = "secret-1";
        // Every error case in errorMissingStatusAndFailedRequestWaitSyncTimeoutOnError waits
        // exactly this 5 s.
        Cfg.SyncTimeoutOnError = 5;
        // Off at first, so exception reports before the first sync are not sent; the sample
        // configuration turns it on.
        Logger.isRequireServerLogExceptions = false;
        Controller.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The action field of each request, in the order the server received them.
     */
    private List<String> actions() {
        return server.getRequests().stream().map(request -> request.get("action")).collect(Collectors.toList());
    }

    /** Moves the clock on and lets a sync that it started finish. */
    private void tickFor(long millis) throws Exception {
        // After moving the clock, waits until activeSyncTask, read by reflection, is null, so a
        // sync started by this tick has finished and reached the server before counts are read.
        idleFor(millis);
        Sync sync = Sync.getInstance();
        idleUntil(() -> {
            try {
                return readField(sync, "activeSyncTask") == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Checks the next request comes exactly at waitMillis, to the second. For a wait of 60000
     * after one request: at 59000 ms the count is still 1, and after another 1000 ms it is 2. All
     * requests count, not only syncs.
     */
    private void assertSyncsAfter(long waitMillis, int syncsBefore) throws Exception {
        tickFor(waitMillis - 1000);
        assertEquals(syncsBefore, server.getRequests().size());
        tickFor(1000);
        assertEquals(syncsBefore + 1, server.getRequests().size());
    }

    @Test
    public void firstSyncSendsTheAppAndAppliesTheServerConfig() throws Exception {
        // the first tick makes the Sync, the next one a second later syncs
        assertSyncsAfter(2000, 0);
        // The first sync has an empty sid because the server has not issued one yet. Its evque is
        // an empty JSON array.
        Map<String, String> request = server.getRequests().get(0);
        assertEquals("sync", request.get("action"));
        assertEquals("app-1", request.get("appId"));
        assertEquals("secret-1", request.get("appSecret"));
        assertEquals("android", request.get("platform"));
        assertEquals("", request.get("sid"));
        assertFalse(request.get("uiid").isEmpty());
        assertEquals("[]", request.get("evque"));

        // Values the sample configuration sends, now applied to Cfg, Logger and User.
        assertEquals("am-app-1", Cfg.Admob_appId);
        assertTrue(Cfg.AppLovin_rewardedVideoEnabled);
        assertEquals(60, Cfg.SyncTimeoutDefault);
        assertTrue(Logger.isRequireServerLogExceptions);
        assertEquals("server-user-42", User.getInstance().getUserServerId());
        assertEquals(Arrays.asList(AdNetwork.ADMOB, AdNetwork.APPLOVIN, AdNetwork.FACEBOOK_ADS), Cfg.BannerAdNetworksQueue);
        assertEquals(Integer.valueOf(30), Cfg.SilentTimeoutsTable.get("ua"));
        assertTrue(Cfg.FixEventsEnabled);
        assertEquals(50, Cfg.FixEventsStackItemsLimit);
        assertEquals(Collections.singletonList("am.rwv.closed"), Cfg.FixEventsCodes_ForcedSync);
        assertEquals(Collections.singletonList("am.bnr.start"), Cfg.FixEventsCodes_Ignore);

        // success: the next sync waits SyncTimeoutDefault and sends the session id back
        assertSyncsAfter(60000, 1);
        assertEquals("session-0001", server.getRequests().get(1).get("sid"));

        // a forced-sync event brings the next one at once, with the event in evque
        MediationEventsGate.getInstance().onRewardedVideoAdClosed(AdNetwork.ADMOB, RewardedVideoFinishState.COMPLETED, 10, "coins");
        // A closed rewarded video is a forced-sync code in the sample configuration, so the next
        // sync comes after 1 s instead of 60 s.
        assertSyncsAfter(1000, 2);
        assertTrue(server.getRequests().get(2).get("evque").contains("am.rwv.closed"));
    }

    @Test
    public void errorMissingStatusAndFailedRequestWaitSyncTimeoutOnError() throws Exception {
        // Both an error status and a response without a status wait SyncTimeoutOnError before the
        // next sync.
        server.setSyncResponse("{\"status\":\"error\",\"errorMessage\":\"bad app\"}");
        assertSyncsAfter(2000, 0);
        server.setSyncResponse("{\"cfgdata\":{}}");
        assertSyncsAfter(5000, 1);

        // Nothing accepts connections on port 1, so this sync fails before reaching the server and
        // the count stays at 2. The next one, to the real URL, still comes 5 s later.
        Cfg.BelneBex_ServerUrl = "http://127.0.0.1:1/pub";
        tickFor(5000);
        Cfg.BelneBex_ServerUrl = server.getUrl();
        assertSyncsAfter(5000, 2);

        // a sync that can't start counts as failed, and the next one still goes out
        Method setDefaultExecutor = AsyncTask.class.getMethod("setDefaultExecutor", Executor.class);
        setDefaultExecutor.invoke(null, (Executor) command -> { throw new RejectedExecutionException("busy"); });
        try {
            idleFor(5000);
        } finally {
            setDefaultExecutor.invoke(null, AsyncTask.SERIAL_EXECUTOR);
        }
        assertSyncsAfter(5000, 3);
    }

    @Test
    public void queuesDropUnknownCodesAndEmptyArraysClearAllButTheInitQueue() throws Exception {
        // With 0 networks started per tick, the init queue keeps its contents and can be checked
        // after the sync.
        Cfg.InitAdNetworks_CountPerTick = 0;
        Cfg.InitAdNetworksQueue.add(AdNetwork.UNITY_ADS);
        Cfg.InterstitialAdNetworksQueue.add(AdNetwork.ADMOB);
        // An empty ini array leaves the init queue as it was. The unknown code zz is dropped, so
        // the banner queue becomes just Facebook. The empty int array clears the interstitial
        // queue. The rwv queue, with only zz, ends up empty.
        server.setSyncResponse("{\"status\":\"success\",\"queue:ini\":[],\"queue:bnr\":[\"zz\",\"fb\"],\"queue:int\":[],\"queue:rwv\":[\"zz\"]}");
        assertSyncsAfter(2000, 0);
        assertEquals(Collections.singletonList(AdNetwork.UNITY_ADS), Cfg.InitAdNetworksQueue);
        assertEquals(Collections.singletonList(AdNetwork.FACEBOOK_ADS), Cfg.BannerAdNetworksQueue);
        assertTrue(Cfg.InterstitialAdNetworksQueue.isEmpty());
        assertTrue(Cfg.RewardedVideoAdNetworksQueue.isEmpty());
    }

    @Test
    public void networksInTheInitQueueStartCountPerTick() throws Exception {
        Cfg.InitAdNetworksQueue.clear();
        assertSyncsAfter(2000, 0);
        // ini.cpt is 2 in the sample configuration, which queues all five networks
        for (int left : new int[]{3, 1, 0}) {
            tickFor(1000);
            assertEquals(left, Cfg.InitAdNetworksQueue.size());
        }
        for (MediationProvider provider : Arrays.asList(AdmobProvider.getInstance(), AdColonyProvider.getInstance(),
                AppLovinProvider.getInstance(), FacebookAdsProvider.getInstance(), UnityAdsProvider.getInstance())) {
            assertTrue(provider.isInitialized());
        }
    }

    @Test
    public void exceptionReportsFollowTheServerAndPurchasesAreReported() throws Exception {
        // This report is not sent because the flag is still false. Only the second one reaches the
        // server, followed by the purchase report.
        Logger.exception("Tag", "scope", new IllegalStateException("not sent"));
        Logger.isRequireServerLogExceptions = true;
        Logger.exception("Tag", "scope", new IllegalStateException("sent"));
        Sync.getInstance().sendInAppPurchaseNotifyRequest("gems.100", 0.99f, "USD");
        idleUntil(() -> server.getRequests().size() == 2);

        assertEquals(Arrays.asList("log.exc", "log.iap"), actions());
        Map<String, String> exception = server.getRequests().get(0);
        assertEquals("Tag", exception.get("log_tag"));
        assertEquals("scope", exception.get("log_scope"));
        // log_message is the exception's toString: the class name, a colon and the message.
        assertEquals("java.lang.IllegalStateException: sent", exception.get("log_message"));
        Map<String, String> purchase = server.getRequests().get(1);
        assertEquals("gems.100", purchase.get("iap_id"));
        assertEquals("0.99", purchase.get("iap_price"));
        assertEquals("USD", purchase.get("iap_currency"));
    }

    /** An activity whose content can't take the banner holder. */
    public static class BrokenActivity extends Activity {
        @Override
        public void addContentView(View view, ViewGroup.LayoutParams params) {
            throw new IllegalStateException("no content");
        }
    }

    @Test
    public void bannerHolderFailureGoesToTheServerOnceUntilAdbh1RearmsIt() throws Exception {
        Activity broken = Robolectric.buildActivity(BrokenActivity.class).setup().get();
        // Restarts the Controller on the broken activity, so the banner holder's attach always
        // throws.
        Controller.init(broken);
        Logger.isRequireServerLogExceptions = true;
        server.setSyncResponse("{\"status\":\"success\",\"doAction\":{\"adbh1\":\"\"}}");
        AdBannerHolder holder = AdBannerHolder.getInstance();
        // Two failures before any sync give only one log.exc. The sync's adbh1 action then lets
        // the third failure send a second one, giving log.exc, sync, log.exc.
        assertFalse(holder.addBannerView(new View(broken)));
        assertFalse(holder.addBannerView(new View(broken)));
        tickFor(2000);
        assertFalse(holder.addBannerView(new View(broken)));
        idleUntil(() -> server.getRequests().size() == 3);
        assertEquals(Arrays.asList("log.exc", "sync", "log.exc"), actions());
    }

    @Test
    public void eventsStackHonoursEnabledLimitAndIgnoredCodes() throws Exception {
        MediationEventsGate gate = MediationEventsGate.getInstance();
        // With the stack disabled, an event is not recorded at all.
        Cfg.FixEventsEnabled = false;
        gate.onInterstitialAdLoaded(AdNetwork.ADMOB);
        assertTrue(takeEvents().isEmpty());

        Cfg.FixEventsEnabled = true;
        // With a limit of 2 and opened ignored, three events remain: start, failed and closed.
        // Only the newest two are kept, so start is dropped.
        Cfg.FixEventsStackItemsLimit = 2;
        Cfg.FixEventsCodes_Ignore.add("ua.int.opened");
        gate.onInterstitialAdStartCache(AdNetwork.UNITY_ADS);
        gate.onInterstitialAdFailedToLoad(AdNetwork.UNITY_ADS, 7, "no fill");
        gate.onInterstitialAdOpened(AdNetwork.UNITY_ADS);
        gate.onRewardedVideoAdClosed(AdNetwork.UNITY_ADS, RewardedVideoFinishState.SKIPPED, 0, "");
        List<JSONObject> events = takeEvents();
        assertEquals(2, events.size());
        assertEquals("ua.int.failed", events.get(0).getString("code"));
        assertEquals("7", events.get(0).getString("ec"));
        assertEquals("no fill", events.get(0).getString("em"));
        assertEquals("ua.rwv.closed", events.get(1).getString("code"));
        assertEquals("SKIPPED", events.get(1).getString("fs"));
        // takeEvents emptied the stack, so reading the codes right after finds nothing.
        assertTrue(takeEventCodes().isEmpty());
    }
}
