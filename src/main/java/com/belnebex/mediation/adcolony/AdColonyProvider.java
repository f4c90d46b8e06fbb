/*
 * Serves as the AdColony provider for the mediation layer: it hands out the interstitial and
 * rewarded-video module singletons, returns null for banners, and starts the SDK once.
 * initializeSdk needs an app activity, an app id and at least one zone id from Cfg. It then
 * configures AdColony with every configured zone and optional test mode, marks itself initialized
 * and reports to MediationEventsGate. Both modules check isInitialized before their public calls,
 * so no ad loads until this succeeds.
 */
package com.belnebex.mediation.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.interfaces.IActivityEvents;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleBanner;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.mediation.MediationProvider;
import com.belnebex.utils.UtilsString;

import java.util.ArrayList;

public class AdColonyProvider
        implements IActivityEvents, MediationProvider {

    // Constants
    private static final String TAG = "Mediation.AdColonyProvider";
    private static final AdNetwork adNetwork = AdNetwork.ADCOLONY;

    // Module instance
    private static AdColonyProvider sInstance = null;
    public static synchronized AdColonyProvider getInstance() {
        if (sInstance == null) {
            sInstance = new AdColonyProvider();
        }
        return sInstance;
    }
    private AdColonyProvider() { }

    // Variables
    private boolean isInitialized = false;



    //region Implementation - MediationProvider

    @Override
    public AdNetwork getAdNetwork() {
        return adNetwork;
    }

    @Override
    public MediationModuleBanner getInstanceModuleBanner() {
        // Callers get null; this provider supplies no banner module.
        return null;
    }
    @Override
    public MediationModuleInterstitial getInstanceModuleInterstitial() {
        return AdColonyModuleInterstitial.getInstance();
    }
    @Override
    public MediationModuleRewardedVideo getInstanceModuleRewardedVideo() {
        return AdColonyModuleRewardedVideo.getInstance();
    }


    @Override
    public boolean isInitialized() {
        return isInitialized;
    }
    @Override
    public void initializeSdk() {
        try {

            // Each missing prerequisite returns quietly and leaves isInitialized false, so a later
            // call can retry.
            if (isInitialized()) { return; }
            if (Controller.getAppActivity() == null) { return; }

            // APP-ID
            if (UtilsString.isNullOrEmpty(Cfg.AdColony_appId)) { return; }

            // ZONE-ID
            ArrayList<String> list = new ArrayList<>();
            // Both zones go into one configure call. For example, with only the rewarded zone set,
            // the list holds one entry and the interstitial module returns early on its empty zone
            // id.
            if (!UtilsString.isNullOrEmpty(Cfg.AdColony_interstitialZoneId)) {
                list.add(Cfg.AdColony_interstitialZoneId);
            }
            if (!UtilsString.isNullOrEmpty(Cfg.AdColony_rewardedVideoZoneId)) {
                list.add(Cfg.AdColony_rewardedVideoZoneId);
            }
            // With no zone configured, the SDK is not started at all.
            if (list.size() == 0) { return; }


            // Start SDK
            AdColonyAppOptions opt = new AdColonyAppOptions();

            // Apply test-mode?
            if (Cfg.AdColony_testModeEnabled) {
                opt.setTestModeEnabled(true);
            }

            // Initialize it
            AdColony.configure(Controller.getAppActivity(), opt, Cfg.AdColony_appId, list.toArray(new String[0]));


            // Finalize
            isInitialized = true;
            // isInitialized is already true before the gate is notified, so modules called in
            // response see the SDK as ready.
            MediationEventsGate.getInstance().onSdkInitialized(adNetwork);

            // Sync AppActivity lifecycle state
            onActivityCreate();
            // Runs the lifecycle hooks once after configure; both hooks are empty in this class.
            onActivityResume();


        } catch (Exception e) {
            // Any exception resets the flag to false, including one thrown after it was set, so a
            // later initializeSdk tries again.
            Logger.exception(TAG, "initializeSdk",e);
            isInitialized = false;
        }
    }
    //endregion


    //region Implementation - IActivityEvents

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityDestroy() {
    }

    //endregion

}
