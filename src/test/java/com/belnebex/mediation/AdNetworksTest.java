/*
 * Robolectric tests of each ad network's banner, interstitial and rewarded-video modules, and of
 * the events they log. setUp resets every module singleton, starts the Controller, sets the ids a
 * sync would set, gives each network a 30 s silent timeout, initializes all five providers and
 * drains their events. checkBanner, checkInterstitial and checkRewardedVideo each run one full ad
 * cycle and compare the event codes in order. Separate tests cover Unity's callbacks by placement
 * id, AdColony expiry, silence after a failed load, and banner size by screen width.
 */
package com.belnebex.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.belnebex.ads.banner.AdBannerIn;
import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.enums.AdBannerSize;
import com.belnebex.mediation.adcolony.AdColonyModuleInterstitial;
import com.belnebex.mediation.adcolony.AdColonyModuleRewardedVideo;
import com.belnebex.mediation.adcolony.AdColonyProvider;
import com.belnebex.mediation.admob.AdmobModuleBanner;
import com.belnebex.mediation.admob.AdmobModuleInterstitial;
import com.belnebex.mediation.admob.AdmobModuleRewardedVideo;
import com.belnebex.mediation.admob.AdmobProvider;
import com.belnebex.mediation.applovin.AppLovinModuleBanner;
import com.belnebex.mediation.applovin.AppLovinModuleInterstitial;
import com.belnebex.mediation.applovin.AppLovinModuleRewardedVideo;
import com.belnebex.mediation.applovin.AppLovinProvider;
import com.belnebex.mediation.facebookads.FacebookAdsModuleBanner;
import com.belnebex.mediation.facebookads.FacebookAdsModuleInterstitial;
import com.belnebex.mediation.facebookads.FacebookAdsModuleRewardedVideo;
import com.belnebex.mediation.facebookads.FacebookAdsProvider;
import com.belnebex.mediation.unityads.UnityAdsProvider;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idleFor;
import static support.TestSupport.idleUntil;
import static support.TestSupport.resetSingletons;
import static support.TestSupport.takeEventCodes;
import static support.TestSupport.takeEvents;

@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Ad state such as a loaded ad or a silence period would otherwise carry over between
        // tests.
        resetSingletons(AdmobModuleBanner.class, AdmobModuleInterstitial.class, AdmobModuleRewardedVideo.class,
                AdColonyModuleInterstitial.class, AdColonyModuleRewardedVideo.class,
                AppLovinModuleBanner.class, AppLovinModuleInterstitial.class, AppLovinModuleRewardedVideo.class,
                FacebookAdsModuleBanner.class, FacebookAdsModuleInterstitial.class, FacebookAdsModuleRewardedVideo.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Controller.init(activity);

        // the ids and settings as a sync sets them
        Cfg.Admob_appId = "am-app";
        Cfg.Admob_bannerUnitId = "am-bnr";
        Cfg.Admob_interstitialUnitId = "am-int";
        Cfg.Admob_rewardedVideoUnitId = "am-rwv";
        Cfg.AdColony_appId = "ac-app";
        Cfg.AdColony_interstitialZoneId = "ac-int";
        Cfg.AdColony_rewardedVideoZoneId = "ac-rwv";
        Cfg.AppLovin_sdkKey = "al-key";
        Cfg.AppLovin_bannerEnabled = Cfg.AppLovin_interstitialEnabled = Cfg.AppLovin_rewardedVideoEnabled = true;
        Cfg.FacebookAds_bannerPlacementId = "fb-bnr";
        Cfg.FacebookAds_interstitialPlacementId = "fb-int";
        Cfg.FacebookAds_rewardedVideoPlacementId = "fb-rwv";
        Cfg.UnityAds_appId = "ua-game";
        Cfg.UnityAds_interstitialZoneId = "ua-int";
        Cfg.UnityAds_rewardedVideoZoneId = "ua-rwv";
        // Silent timeouts are keyed by the same network codes used in event names.
        for (String network : new String[]{"am", "ac", "al", "fb", "ua"}) Cfg.SilentTimeoutsTable.put(network, 30);
        Cfg.FixEventsEnabled = true;

        for (MediationProvider provider : Arrays.asList(AdmobProvider.getInstance(), AdColonyProvider.getInstance(),
                AppLovinProvider.getInstance(), FacebookAdsProvider.getInstance(), UnityAdsProvider.getInstance())) {
            // The providers are started directly, not through the init queue a sync fills.
            provider.initializeSdk();
            assertTrue(provider.isInitialized());
        }
        // Drops the events from start-up so each helper sees only its own.
        takeEvents();
    }

    /**
     * Called after each ad action so that callbacks the modules post are delivered before events
     * are read; its condition is always true.
     */
    private static void idle() {
        idleUntil(() -> true);
    }

    /**
     * The banner holder is the view added last to the activity's content.
     */
    private ViewGroup bannerHolder() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * A loaded banner gives start then loaded, puts exactly one view of the network's class in the
     * holder, and destroyAd empties the holder again.
     */
    private void checkBanner(MediationModuleBanner module, String network, Class<? extends View> viewClass) throws Exception {
        assertTrue(module.loadAd());
        idle();
        assertEquals(Arrays.asList(network + ".bnr.start", network + ".bnr.loaded"), takeEventCodes());
        assertEquals(1, bannerHolder().getChildCount());
        assertTrue(viewClass.isInstance(bannerHolder().getChildAt(0)));
        module.destroyAd();
        assertEquals(0, bannerHolder().getChildCount());
    }

    /**
     * After showing, the module is no longer ready until it is precached again. The final
     * takeEvents drops that second cycle's events.
     */
    private void checkInterstitial(MediationModuleInterstitial module, String network) throws Exception {
        module.precacheAd();
        idle();
        assertTrue(module.isReadyAd());
        assertTrue(module.showAd());
        idle();
        assertFalse(module.isReadyAd());
        assertEquals(Arrays.asList(network + ".int.start", network + ".int.loaded", network + ".int.opened", network + ".int.closed"), takeEventCodes());
        module.precacheAd();
        idle();
        assertTrue(module.isReadyAd());
        takeEvents();
    }

    /**
     * The closed event carries the finish state as fs, the reward amount as a string in ra and the
     * currency in rc.
     */
    private void checkRewardedVideo(MediationModuleRewardedVideo module, String network, int amount, String currency) throws Exception {
        module.precacheAd();
        idle();
        assertTrue(module.playAd());
        idle();
        List<JSONObject> events = takeEvents();
        assertEquals(4, events.size());
        assertEquals(network + ".rwv.start", events.get(0).getString("code"));
        assertEquals(network + ".rwv.loaded", events.get(1).getString("code"));
        assertEquals(network + ".rwv.opened", events.get(2).getString("code"));
        JSONObject closed = events.get(3);
        assertEquals(network + ".rwv.closed", closed.getString("code"));
        assertEquals("COMPLETED", closed.getString("fs"));
        assertEquals(String.valueOf(amount), closed.getString("ra"));
        assertEquals(currency, closed.getString("rc"));
        module.precacheAd();
        idle();
        assertTrue(module.isReadyAd());
        takeEvents();
    }

    @Test
    public void admobModules() throws Exception {
        AdmobProvider provider = AdmobProvider.getInstance();
        checkBanner(provider.getInstanceModuleBanner(), "am", com.google.android.gms.ads.AdView.class);
        checkInterstitial(provider.getInstanceModuleInterstitial(), "am");
        checkRewardedVideo(provider.getInstanceModuleRewardedVideo(), "am", 10, "coins");

        // closed before the reward comes: SKIPPED
        assertTrue(provider.getInstanceModuleRewardedVideo().playAd());
        // Closing before the reward callback arrives gives SKIPPED, not COMPLETED.
        AdmobModuleRewardedVideo.getInstance().onRewardedVideoAdClosed();
        assertEquals("SKIPPED", takeEvents().get(0).getString("fs"));
        idle();
    }

    @Test
    public void adColonyModulesAndExpiry() throws Exception {
        AdColonyProvider provider = AdColonyProvider.getInstance();
        checkInterstitial(provider.getInstanceModuleInterstitial(), "ac");
        checkRewardedVideo(provider.getInstanceModuleRewardedVideo(), "ac", 10, "coins");

        // an expired ad is a 501 failure, and a new request may follow at once
        AdColonyModuleInterstitial.getInstance().onExpiring(null);
        assertFalse(provider.getInstanceModuleInterstitial().isReadyAd());
        provider.getInstanceModuleInterstitial().precacheAd();
        List<JSONObject> events = takeEvents();
        assertEquals("ac.int.failed", events.get(0).getString("code"));
        assertEquals("501", events.get(0).getString("ec"));
        assertEquals("ac.int.start", events.get(1).getString("code"));
    }

    @Test
    public void appLovinModules() throws Exception {
        AppLovinProvider provider = AppLovinProvider.getInstance();
        checkBanner(provider.getInstanceModuleBanner(), "al", com.applovin.adview.AppLovinAdView.class);
        checkInterstitial(provider.getInstanceModuleInterstitial(), "al");
        // This network reports no reward, so the amount is 0 and the currency empty.
        checkRewardedVideo(provider.getInstanceModuleRewardedVideo(), "al", 0, "");
    }

    @Test
    public void facebookModules() throws Exception {
        FacebookAdsProvider provider = FacebookAdsProvider.getInstance();
        checkBanner(provider.getInstanceModuleBanner(), "fb", com.facebook.ads.AdView.class);
        checkInterstitial(provider.getInstanceModuleInterstitial(), "fb");
        checkRewardedVideo(FacebookAdsModuleRewardedVideo.getInstance(), "fb", 0, "");
    }

    @Test
    public void unityModulesGetCallbacksByPlacementId() throws Exception {
        UnityAdsProvider provider = UnityAdsProvider.getInstance();
        // Show and play succeed here without a precache, each giving opened and then closed.
        assertTrue(provider.getInstanceModuleInterstitial().showAd());
        assertTrue(provider.getInstanceModuleRewardedVideo().playAd());
        idle();
        List<JSONObject> events = takeEvents();
        assertEquals(Arrays.asList("ua.int.opened", "ua.int.closed", "ua.rwv.opened", "ua.rwv.closed"),
                Arrays.asList(events.get(0).getString("code"), events.get(1).getString("code"), events.get(2).getString("code"), events.get(3).getString("code")));
        assertEquals("COMPLETED", events.get(3).getString("fs"));

        // Callbacks are routed by placement id: ua-int marks the interstitial loaded, and an
        // unknown id produces no event. A finish for ua-rwv closes the rewarded video as SKIPPED.
        provider.onUnityAdsReady("ua-int");
        provider.onUnityAdsReady("unknown");
        provider.onUnityAdsFinish("ua-rwv", UnityAds.FinishState.SKIPPED);
        // an error names no placement, so both modules report it
        provider.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "Placement is not ready");
        events = takeEvents();
        assertEquals(4, events.size());
        assertEquals("ua.int.loaded", events.get(0).getString("code"));
        assertEquals("SKIPPED", events.get(1).getString("fs"));
        assertEquals(Arrays.asList("ua.rwv.failed", "ua.int.failed"), Arrays.asList(events.get(2).getString("code"), events.get(3).getString("code")));
    }

    @Test
    public void failedLoadSilencesTheModuleForItsNetworksTimeout() throws Exception {
        // Turns off fill in four of the SDKs so every load fails; the finally block turns it back
        // on for the other tests.
        MobileAds.setFillForTesting(false);
        AdColony.setFillForTesting(false);
        AppLovinSdk.setFillForTesting(false);
        AdSettings.setFillForTesting(false);
        try {
            MediationModuleInterstitial admob = AdmobProvider.getInstance().getInstanceModuleInterstitial();
            MediationModuleRewardedVideo admobVideo = AdmobProvider.getInstance().getInstanceModuleRewardedVideo();
            MediationModuleRewardedVideo adColony = AdColonyProvider.getInstance().getInstanceModuleRewardedVideo();
            MediationModuleBanner appLovin = AppLovinProvider.getInstance().getInstanceModuleBanner();
            MediationModuleBanner facebook = FacebookAdsProvider.getInstance().getInstanceModuleBanner();
            // Without an entry, Facebook's banner module gets no silence period after a failure.
            Cfg.SilentTimeoutsTable.remove("fb");
            admob.precacheAd();
            admobVideo.precacheAd();
            adColony.precacheAd();
            assertTrue(appLovin.loadAd());
            assertTrue(facebook.loadAd());
            idle();
            // All starts come first, in call order; the failures arrive only once callbacks run.
            assertEquals(Arrays.asList("am.int.start", "am.rwv.start", "ac.rwv.start", "al.bnr.start", "fb.bnr.start",
                    "am.int.failed", "am.rwv.failed", "ac.rwv.failed", "al.bnr.failed", "fb.bnr.failed"), takeEventCodes());

            // 30 s of silence for the networks that have a timeout, none for Facebook's
            idleFor(29000);
            admob.precacheAd();
            admobVideo.precacheAd();
            adColony.precacheAd();
            assertFalse(appLovin.loadAd());
            assertTrue(facebook.loadAd());
            idleFor(1000);
            admob.precacheAd();
            admobVideo.precacheAd();
            adColony.precacheAd();
            assertTrue(appLovin.loadAd());
            List<String> codes = takeEventCodes();
            assertEquals(Arrays.asList("fb.bnr.start", "fb.bnr.failed", "am.int.start", "am.rwv.start", "ac.rwv.start", "al.bnr.start"), codes.subList(0, 6));
        } finally {
            MobileAds.setFillForTesting(true);
            AdColony.setFillForTesting(true);
            AppLovinSdk.setFillForTesting(true);
            AdSettings.setFillForTesting(true);
        }
    }

    @Test
    public void bannerSizeFollowsTheScreenWidth() {
        // The default screen gives the 50 dp banner; at 1024 dp wide it becomes the 90 dp one.
        assertEquals(AdBannerSize.BANNER_HEIGHT_50, AdBannerIn.getInstance().getBannerSize());
        RuntimeEnvironment.setQualifiers("w1024dp-h768dp");
        assertEquals(AdBannerSize.BANNER_HEIGHT_90, AdBannerIn.getInstance().getBannerSize());
    }
}
