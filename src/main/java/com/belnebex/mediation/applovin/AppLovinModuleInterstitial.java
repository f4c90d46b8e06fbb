/*
 * Keeps at most one preloaded AppLovin interstitial ad in memory and shows it in a fresh dialog on
 * request. precacheAd asks the SDK ad service for the next interstitial, and isCachingAdNow stops
 * a second request from starting while one is in flight. The received ad lands in
 * cachedAdInstance, which is what isReadyAd checks. showAd renders that ad, and closing the dialog
 * calls destroyAd, which clears the cache so the next precacheAd can load again. Every load,
 * failure, open, close and click is reported to MediationEventsGate, and failures also go through
 * HlpSilent.
 */
package com.belnebex.mediation.applovin;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.utils.HlpSilent;

public class AppLovinModuleInterstitial implements MediationModuleInterstitial {
	private final static String TAG         = "Mediation.AppLovin.Interstitial";
	private final static AdNetwork adNetwork= AdNetwork.APPLOVIN;
	private final HlpSilent hlpSilent = new HlpSilent();
	private static AppLovinModuleInterstitial sInstance = null;

	/**
	 * True from the moment a request is issued until its listener reports success or failure, or
	 * until the request throws; precacheAd returns early while it is set.
	 */
	private boolean isCachingAdNow  = false;
	/**
	 * The ad from the last successful request; null means nothing is ready to show.
	 */
	private AppLovinAd cachedAdInstance = null;

	private AppLovinModuleInterstitial(){}
	public static synchronized AppLovinModuleInterstitial getInstance()  {
		if (sInstance == null)
			sInstance = new AppLovinModuleInterstitial();
		return sInstance;
	}

	@Override
	public void destroyAd() {
        try {
            // Only the reference is dropped. No initialization check is needed, so load-failure
            // and hide callbacks can always clear the cache.
            if (cachedAdInstance == null) return;
            cachedAdInstance = null;
		} catch(Exception e) {
			Logger.exception(TAG, "destroyAd", e);
		}
	}
    @Override
    public boolean isReadyAd() {
		if (!AppLovinProvider.getInstance().isInitialized()) return false;
        // Ready means the SDK is initialized, an ad is cached and an app context is available; a
        // cached ad alone is not enough.
        return (cachedAdInstance != null) && (Controller.getAppContext() != null);
    }

	@Override
	public void precacheAd() {
		if (!AppLovinProvider.getInstance().isInitialized()) return;
		try {
			if (!Cfg.AppLovin_interstitialEnabled) return;
			// The ready and in-flight checks come first, so a cached ad or a pending request stops
			// a new request before anything else is looked at.
			if (this.isReadyAd()) return;
			if (this.isCachingAdNow) return;
			Context appContext = Controller.getAppContext();
			if (appContext == null) return;

			if (this.hlpSilent.isSilent()) {
                Logger.debug(TAG, "precacheAd", "Ignore, because has silent-state");
                return;
            }

			AppLovinSdk appLovinSdk = AppLovinProvider.getAppLovinSdkInstance();
			if (appLovinSdk == null) return;

			// The flag is set before the request is issued, so a second precacheAd call during the
			// request returns early; if loadNextAd throws, the catch resets it.
			this.isCachingAdNow = true;
			appLovinSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
				@Override
				public void adReceived(AppLovinAd appLovinAd) {
					// The ad is stored before the loaded event is raised, so isReadyAd called from
					// inside onInterstitialAdLoaded already returns true.
					cachedAdInstance = appLovinAd;
					isCachingAdNow = false;
					MediationEventsGate.getInstance().onInterstitialAdLoaded(adNetwork);
				}
				@Override
				public void failedToReceiveAd(int errorCode) {
					hlpSilent.fixAsSilent(adNetwork, AdModule.INTERSTITIAL, errorCode);
					MediationEventsGate.getInstance().onInterstitialAdFailedToLoad(adNetwork, errorCode, "");
					// On failure the cache is cleared and the in-flight flag dropped, so a later
					// precacheAd can retry unless HlpSilent now reports silent.
					destroyAd();
					isCachingAdNow = false;
				}
			});
			MediationEventsGate.getInstance().onInterstitialAdStartCache(adNetwork);
		}
		catch(Exception e) {
			Logger.exception(TAG, "precacheAd", e);
			this.isCachingAdNow = false;
		}
	}

    @Override
    public boolean showAd() {
		if (!AppLovinProvider.getInstance().isInitialized()) return false;
        try {
			if (!this.isReadyAd()) return false;
			Context appContext = Controller.getAppContext();
			if (appContext == null) return false;
			AppLovinSdk appLovinSdk = AppLovinProvider.getAppLovinSdkInstance();
			if (appLovinSdk == null) return false;

			// Each show creates a new dialog with its own listeners; only the cached ad object is
			// reused.
			AppLovinInterstitialAdDialog adDialogInstance = AppLovinInterstitialAd.create(appLovinSdk, appContext);
			// AdDisplayListener
			adDialogInstance.setAdDisplayListener(new AppLovinAdDisplayListener() {
				@Override public void adDisplayed(AppLovinAd appLovinAd) { MediationEventsGate.getInstance().onInterstitialAdOpened(adNetwork); }
				@Override public void adHidden(AppLovinAd appLovinAd) {
					MediationEventsGate.getInstance().onInterstitialAdClosed(adNetwork);
					// The cache is cleared only when the dialog is hidden, not when it opens.
					// isReadyAd therefore stays true while the ad is on screen and turns false
					// after close, letting precacheAd fetch the next ad.
					destroyAd();
				}
			});
			// ClickedListener
			adDialogInstance.setAdClickListener(new AppLovinAdClickListener() {
				@Override public void adClicked(AppLovinAd appLovinAd) {MediationEventsGate.getInstance().onInterstitialAdClicked(adNetwork);}
			});

			adDialogInstance.showAndRender(this.cachedAdInstance);
			return true;
		}
        catch(Exception e) {
            Logger.exception(TAG, "showAd", e);
        }
        // Reached only after an exception; the guard returns above handle the normal not-ready
        // cases.
        return false;
    }
}
