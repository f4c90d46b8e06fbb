/*
 * Shows Facebook Audience Network banners through one shared instance. loadAd builds an AdView
 * sized from the configured banner size, hands it to the shared banner holder and starts the load.
 * The same object receives the SDK callbacks and forwards them to the mediation events gate. The
 * current view lives in one field, which destroyAd removes from the holder, unhooks and destroys.
 * loadAd and destroyAd do nothing until the provider reports it is initialized.
 */
package com.belnebex.mediation.facebookads;

import com.belnebex.ads.banner.AdBannerHolder;
import com.belnebex.ads.banner.AdBannerIn;
import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleBanner;
import com.belnebex.utils.HlpSilent;
import com.belnebex.utils.UtilsString;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Module for banner support
 */
public class FacebookAdsModuleBanner implements MediationModuleBanner, AdListener {

	private static final String TAG = "Mediation.FacebookAds.Banner";
	
	/**
	 * Created lazily by getInstance, whose synchronized check stops two threads from each building
	 * an instance.
	 */
	private static FacebookAdsModuleBanner sInstance = null;
	private final static AdNetwork adNetwork = AdNetwork.FACEBOOK_ADS;
	
	/**
	 * onError records error codes here, and loadAd refuses to start while this helper reports a
	 * silent state.
	 */
	private final HlpSilent hlpSilent = new HlpSilent();
	/**
	 * The only banner view this module owns; set by a successful loadAd and cleared by destroyAd
	 * or by any failure inside loadAd.
	 */
	private AdView mBannerView = null;
	
	
	private FacebookAdsModuleBanner() {
	}
	
	public static synchronized FacebookAdsModuleBanner getInstance() {
        if (sInstance == null) {
        	sInstance = new FacebookAdsModuleBanner();
        }
        return sInstance;
    }
	
	
	@Override
	public void destroyAd() {
		if (!FacebookAdsProvider.getInstance().isInitialized())
			return;
		
		try {
			// The holder is asked to drop the view before the null check, so it is also called
			// with null when no banner exists.
			AdBannerHolder.getInstance().dropBannerView(mBannerView);
			if (mBannerView != null) {
				// Detaching the listener before destroy keeps late SDK callbacks from reaching
				// this shared instance.
				mBannerView.setAdListener(null);
				mBannerView.destroy();
				mBannerView = null;
			}
		} catch(Exception ex) {
			Logger.exception(TAG, "destroyAd", ex);
			// The field is cleared even when teardown throws, so the next loadAd starts from an
			// empty state.
			mBannerView = null;
		}
	}

	@Override
	public boolean loadAd() {
		if (!FacebookAdsProvider.getInstance().isInitialized())
			return false;
		
		try {
			if (UtilsString.isNullOrEmpty(Cfg.FacebookAds_bannerPlacementId))
				return false;
			
			if (Controller.getAppContext() == null)
				return false;
		
			if (hlpSilent.isSilent()) {
				Logger.debug(TAG,"loadAd", "Ignore, because has silent-state");
				return false;
			}
			
			
			// Pick the banner height from the configured banner size
			final AdSize adSize;
			// For example, BANNER_HEIGHT_90 selects the SDK's 90-high size, and every other
			// configured size falls back to the 50-high size.
			switch (AdBannerIn.getInstance().getBannerSize()) {
			case BANNER_HEIGHT_90: 
				adSize = AdSize.BANNER_HEIGHT_90;
				break;
			default: 
				adSize = AdSize.BANNER_HEIGHT_50;
				break;
			}
			
			mBannerView = new AdView(Controller.getAppContext(), Cfg.FacebookAds_bannerPlacementId, adSize);
			// If the holder refuses the view, the field is reset and no load is started, so
			// destroyAd has nothing to tear down.
			if (!AdBannerHolder.getInstance().addBannerView(mBannerView)) {
				mBannerView = null;
				return false;
			}
			
			mBannerView.setAdListener(this);
			mBannerView.loadAd();
			
			// The start event is reported only after the SDK load call returned without throwing.
			MediationEventsGate.getInstance().onBannerAdStartLoading(adNetwork);
			return true;
		} catch (Exception ex) {
			Logger.exception(TAG, "loadAd", ex);
			
			mBannerView = null;
			return false;
		}
	}
	

	
	@Override
	public void onAdClicked(Ad ad) {
		MediationEventsGate.getInstance().onBannerAdClicked(adNetwork);
	}

	@Override
	public void onAdLoaded(Ad ad) {
		MediationEventsGate.getInstance().onBannerAdLoaded(adNetwork);
	}

	@Override
	public void onError(Ad ad, AdError error) {
		try {
			// The error code goes to the silent helper before the failure is forwarded, and an
			// exception from either step is logged rather than thrown back into the SDK; the view
			// itself stays in the holder until destroyAd.
			hlpSilent.fixAsSilent(adNetwork, AdModule.BANNER, error.getErrorCode());
			MediationEventsGate.getInstance().onBannerAdFailedToLoad(adNetwork, error.getErrorCode(), error.getErrorMessage());
		} catch(Exception ex) {
			Logger.exception(TAG, "onError", ex);
		}
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	
}
