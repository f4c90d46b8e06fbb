/*
 * Entry point of the AppLovin integration: it hands out the three ad-format singletons and owns
 * the initialized flag they check before doing any work. getAppLovinSdkInstance builds the SDK
 * handle from the configured key and the app context on each call. It returns null when either is
 * missing or on any exception. initializeSdk marks the provider initialized only once the SDK call
 * returns, then reports this to MediationEventsGate and calls the activity create and resume
 * hooks, which here are empty.
 */
package com.belnebex.mediation.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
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

public class AppLovinProvider implements IActivityEvents, MediationProvider {
	private final static String TAG         =  "Mediation.AppLovinProvider";
	private final static AdNetwork adNetwork=  AdNetwork.APPLOVIN;
	private static AppLovinProvider sInstance = null;
	/**
	 * Set only after the SDK initialization call returns, and reset if initializeSdk throws. While
	 * it is false, the modules' load, show and readiness methods return early.
	 */
	private boolean isInitialized = false;

	private AppLovinProvider(){}
	public static AppLovinSdk getAppLovinSdkInstance() {
		try {
			final String adSdkKey = Cfg.AppLovin_sdkKey;
			final Context appContext = Controller.getAppContext();
			// A new default settings object is built on every call, before the key and context are
			// checked.
			final AppLovinSdkSettings settings = new AppLovinSdkSettings();

			if ((appContext == null) || (UtilsString.isNullOrEmpty(adSdkKey))) return null;
			return AppLovinSdk.getInstance(adSdkKey, settings, appContext);
		} catch(Exception e) {
			Logger.exception(TAG, "getAppLovinSdkInstance", e);
			return null;
		}
	}


    public static synchronized AppLovinProvider getInstance()  {
        if (sInstance == null)
            sInstance = new AppLovinProvider();
        return sInstance;
    }

	@Override public AdNetwork getAdNetwork() { return adNetwork; }
	@Override public MediationModuleBanner getInstanceModuleBanner (){ return AppLovinModuleBanner.getInstance(); }
	@Override public MediationModuleInterstitial getInstanceModuleInterstitial(){ return AppLovinModuleInterstitial.getInstance(); }
	@Override public MediationModuleRewardedVideo getInstanceModuleRewardedVideo(){ return AppLovinModuleRewardedVideo.getInstance(); }

    @Override
    public void initializeSdk() {
		try {
			// Calls after success return at once. A call made before the key or context is
			// available returns without setting the flag, so it can run again later.
			if (this.isInitialized) return;
			if (Controller.getAppContext() == null) return;
			if (UtilsString.isNullOrEmpty(Cfg.AppLovin_sdkKey)) return;

			AppLovinSdk appLovinSdk = AppLovinProvider.getAppLovinSdkInstance();
			if (appLovinSdk == null) return;

			appLovinSdk.initializeSdk();
			// The flag is set only after appLovinSdk.initializeSdk returns; if that call throws,
			// the catch leaves it false.
			this.isInitialized = true;

			MediationEventsGate.getInstance().onSdkInitialized(adNetwork);
			this.onActivityCreate();
			this.onActivityResume();
		} catch(Exception e) {
			Logger.exception(TAG, "initializeSdk", e);
			this.isInitialized = false;
		}
    }

	@Override public boolean isInitialized() {return this.isInitialized;}
	@Override public void onActivityCreate()  {}
	@Override public void onActivityResume()  {}
	@Override public void onActivityPause()   {}
	@Override public void onActivityDestroy() {}
}
