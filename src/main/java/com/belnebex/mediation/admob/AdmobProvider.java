/*
 * Starts the AdMob SDK for the mediation layer and hands out the banner, interstitial and
 * rewarded-video module singletons. initializeSdk starts MobileAds with the configured app id and
 * sets the isInitialized flag that every module checks before doing work. It then announces the
 * start to the event gate and replays create and resume. Activity lifecycle events go only to the
 * rewarded-video module. getAdRequest builds the request that all three modules load with,
 * optionally tagged with a test device.
 */
package com.belnebex.mediation.admob;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AdmobProvider
		implements IActivityEvents,
		MediationProvider {
	
	private static final String TAG = "Mediation.AdmobProvider";
	private static final AdNetwork adNetwork = AdNetwork.ADMOB;
	
	private static AdmobProvider sInstance = null;
	
	/**
	 * Set only by initializeSdk; while false, module methods return early or report false.
	 */
	private boolean isInitialized = false;
	
	private AdmobProvider() {
	}
	
	public static synchronized AdmobProvider getInstance() {
		if (sInstance == null) {
			sInstance = new AdmobProvider();
		}
		return sInstance;
	}
	
	public AdNetwork getAdNetwork() {
		return adNetwork;
	}
	
	public AdRequest getAdRequest() {
		AdRequest.Builder adrBuilder = new AdRequest.Builder();
		// A null or empty setting adds no test device; "YES" substitutes a fixed built-in id, and
		// any other value is used as the device id itself.
		if (!UtilsString.isNullOrEmpty(Cfg.Admob_testDeviceId)) {
			if (Cfg.Admob_testDeviceId.equals("YES")) {
				adrBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
			} else {
				adrBuilder.addTestDevice(Cfg.Admob_testDeviceId);
			}
		}
		
		return adrBuilder.build();
	}
	
	public MediationModuleBanner getInstanceModuleBanner() {
		return AdmobModuleBanner.getInstance();
	}
	
	public MediationModuleInterstitial getInstanceModuleInterstitial() {
		return AdmobModuleInterstitial.getInstance();
	}
	
	public MediationModuleRewardedVideo getInstanceModuleRewardedVideo() {
		return AdmobModuleRewardedVideo.getInstance();
	}
	
	public void initializeSdk() {
		try {
			// Calls after a successful start return immediately.
			if (this.isInitialized()) return;
			if (Controller.getAppContext() == null) return;
			if (UtilsString.isNullOrEmpty(Cfg.Admob_appId)) return;
			
			//register provider
			MobileAds.initialize(Controller.getAppContext(), Cfg.Admob_appId);
			
			//set initialized true
			isInitialized = true;
			
			//throw event
			MediationEventsGate.getInstance().onSdkInitialized(adNetwork);
			
			//activity state events fire
			this.onActivityCreate();
			// Replaying resume lets a rewarded ad already held resume now that the SDK is running;
			// it does nothing when none is cached.
			this.onActivityResume();
			
		} catch (Exception e) {
			Logger.exception(TAG, "initializeSdk", e);
			// Any failure, including one after MobileAds.initialize, leaves the flag false so a
			// later call starts over.
			isInitialized = false;
		}
	}
	
	public boolean isInitialized() {
		return isInitialized;
	}
	
	@Override
	public void onActivityCreate() {
	}
	
	@Override
	public void onActivityDestroy() {
		// Only the rewarded-video module gets activity events; the banner and interstitial modules
		// get none from here.
		AdmobModuleRewardedVideo.getInstance().onActivityDestroy();
	}
	
	@Override
	public void onActivityPause() {
		AdmobModuleRewardedVideo.getInstance().onActivityPause();
	}
	
	@Override
	public void onActivityResume() {
		AdmobModuleRewardedVideo.getInstance().onActivityResume();
	}
}
