/*
 * Acts as the mediation entry point for the Facebook Audience Network SDK through a single shared
 * instance. It reports its network, hands out the shared banner and interstitial modules, and
 * keeps the initialized flag that every module checks before loading or showing ads.
 * Initialization optionally registers a configured test device and then reports success to the
 * mediation events gate.
 */
package com.belnebex.mediation.facebookads;

import com.belnebex.core.Cfg;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.interfaces.IActivityEvents;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleBanner;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.mediation.MediationProvider;
import com.belnebex.utils.UtilsString;
import com.facebook.ads.AdSettings;

/**
 * Mediator for Facebook SDK 
 */
public class FacebookAdsProvider implements IActivityEvents, MediationProvider {

	private static final String TAG = "Mediation.FacebookAdsProvider";

	private static FacebookAdsProvider sInstance = null;
	private final static AdNetwork adNetwork = AdNetwork.FACEBOOK_ADS;
	
	/**
	 * Set only by initializeSdk; the module classes read it through isInitialized and do nothing
	 * while it is false.
	 */
	private boolean isInitialized = false;
	
	
	private FacebookAdsProvider() {
	}
	
	public static synchronized FacebookAdsProvider getInstance() {
        if (sInstance == null) {
        	sInstance = new FacebookAdsProvider();
        }
        return sInstance;
    }
	
	
	@Override
	public AdNetwork getAdNetwork() {
		return adNetwork;
	}

	
	/**
	 * Module for banner support
	 * @return Instance
	 */
	@Override
	public MediationModuleBanner getInstanceModuleBanner() {
		return FacebookAdsModuleBanner.getInstance();
	}
	
	/**
	 * Module for interstitial support
	 * @return Instance
	 */
	@Override
	public MediationModuleInterstitial getInstanceModuleInterstitial() {
		return FacebookAdsModuleInterstitial.getInstance();
	}
	
	/**
	 * Rewarded-video is not offered by this provider
	 * @return null
	 */
	@Override
	public MediationModuleRewardedVideo getInstanceModuleRewardedVideo() {
		return null;
	}
	

	@Override
	public void initializeSdk() {
		try {
			// After one successful run, later calls return here without doing anything.
			if (isInitialized())
				return;
			
			// A test device is registered only when a non-empty device id is configured.
			if (!UtilsString.isNullOrEmpty(Cfg.FacebookAds_testDeviceId)) {
				// Set devices for ads test-mode
				AdSettings.addTestDevice(Cfg.FacebookAds_testDeviceId);
			}
			
			// The flag is set before the gate is notified, so any loads the gate starts in
			// response already see an initialized provider.
			isInitialized = true;
			MediationEventsGate.getInstance().onSdkInitialized(adNetwork);
			
			// The lifecycle hooks are called once right after initialization, and all of them are
			// empty in this class.
			onActivityCreate();
			onActivityResume();
		} catch (Exception ex) {
			Logger.exception(TAG, "initializeSdk", ex);
			
			// Any exception leaves the provider uninitialized, so a later initializeSdk call tries
			// again.
			isInitialized = false;
		}
	}
	
	@Override
	public boolean isInitialized() {
		return isInitialized;
	}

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
	
}
