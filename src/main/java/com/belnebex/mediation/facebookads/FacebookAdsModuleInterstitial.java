/*
 * Caches and shows one Facebook Audience Network interstitial at a time through a shared instance.
 * precacheAd creates the ad, attaches a listener and starts loading. isReadyAd reports when the
 * SDK has finished loading it, and showAd then displays it. The listener forwards each SDK event
 * to the mediation events gate and calls destroyAd after an error or a dismissal. That frees the
 * single cache slot for the next precacheAd.
 */
package com.belnebex.mediation.facebookads;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.utils.HlpSilent;
import com.belnebex.utils.UtilsString;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Module for interstitial support
 */
public class FacebookAdsModuleInterstitial implements MediationModuleInterstitial {

	private static final String TAG = "Mediation.FacebookAds.Interstitial";
	
	private static FacebookAdsModuleInterstitial sInstance = null;
	private final static AdNetwork adNetwork = AdNetwork.FACEBOOK_ADS;
	
	/**
	 * Load errors are recorded here with their code, and precacheAd skips loading while it reports
	 * a silent state.
	 */
	private final HlpSilent hlpSilent = new HlpSilent();
	/**
	 * Non-null from the start of precacheAd until destroyAd runs, covering both the loading and
	 * the waiting-to-show phases.
	 */
	private InterstitialAd mCacheAdInstance = null;
	
	
	private FacebookAdsModuleInterstitial() {
	}
	
	public static synchronized FacebookAdsModuleInterstitial getInstance() {
        if (sInstance == null) {
        	sInstance = new FacebookAdsModuleInterstitial();
        }
        return sInstance;
    }
	
	
	@Override
	public void destroyAd() {
		try {
			// Unlike the banner module, teardown does not wait for provider initialization.
			if (mCacheAdInstance == null)
				return;
			
			mCacheAdInstance.destroy();
			mCacheAdInstance = null;
		} catch(Exception ex) {
			Logger.exception(TAG, "destroyAd", ex);
		}
	}

	@Override
	public boolean isReadyAd() {
		if (!FacebookAdsProvider.getInstance().isInitialized())
			return false;
		
		try {
			// While a load is still pending the instance exists but is not loaded, so this returns
			// false.
			return (mCacheAdInstance != null && mCacheAdInstance.isAdLoaded());
		} catch(Exception ex) {
			Logger.exception(TAG, "isReadyAd", ex);
			return false;
		}
	}

	@Override
	public void precacheAd() {
		if (!FacebookAdsProvider.getInstance().isInitialized())
			return;
		
		try {
			// An existing instance, whether still loading or loaded and unshown, blocks a new
			// request until destroyAd empties the slot.
			if (mCacheAdInstance != null)
				return;
			
			if (isReadyAd())
				return;
			
			if (Controller.getAppContext() == null)
				return;
		
			if (UtilsString.isNullOrEmpty(Cfg.FacebookAds_interstitialPlacementId))
				return;
			
			if (hlpSilent.isSilent()) {
				Logger.debug(TAG,"precacheAd", "Ignore, because has silent-state");
				return;
			}
			
			
			mCacheAdInstance = new InterstitialAd(Controller.getAppContext(), Cfg.FacebookAds_interstitialPlacementId);
			
			mCacheAdInstance.setAdListener(new InterstitialAdListener() {
				@Override
				public void onAdClicked(Ad ad) {
					MediationEventsGate.getInstance().onInterstitialAdClicked(adNetwork);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					MediationEventsGate.getInstance().onInterstitialAdLoaded(adNetwork);
				}

				@Override
				public void onError(Ad ad, AdError error) {
					try {
						hlpSilent.fixAsSilent(adNetwork, AdModule.INTERSTITIAL, error.getErrorCode());
						MediationEventsGate.getInstance().onInterstitialAdFailedToLoad(adNetwork, error.getErrorCode(), error.getErrorMessage());
					} catch(Exception ex) {
						Logger.exception(TAG, "onError", ex);
					}
					
					// Destroying after a failed load clears the slot, so the next precacheAd can
					// issue a fresh request.
					destroyAd();
				}

				
				
				
				@Override
				public void onInterstitialDismissed(Ad ad) {
					MediationEventsGate.getInstance().onInterstitialAdClosed(adNetwork);
					// The closed event is sent before teardown, and the emptied slot lets the next
					// precacheAd load a new ad.
					destroyAd();
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					MediationEventsGate.getInstance().onInterstitialAdOpened(adNetwork);
				}
				
				@Override
				public void onLoggingImpression(Ad ad) {
				}
				
			});
			
			
			mCacheAdInstance.loadAd();
			MediationEventsGate.getInstance().onInterstitialAdStartCache(adNetwork);
		} catch (Exception ex) {
			Logger.exception(TAG, "precacheAd", ex);
			
			// Resetting the field stops a half-built instance from blocking later precache calls.
			mCacheAdInstance = null;
		}
	}

	
	@Override
	public boolean showAd() {
		if (!FacebookAdsProvider.getInstance().isInitialized())
			return false;
		
		try {
			if (!isReadyAd())
				return false;
		
			// A true result only means show was called; the opened event arrives later from
			// onInterstitialDisplayed.
			mCacheAdInstance.show();
			return true;
		} catch(Exception ex) {
			Logger.exception(TAG, "showAd", ex);
			return false;
		}
	}

}
