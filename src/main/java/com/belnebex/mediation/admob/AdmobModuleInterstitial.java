/*
 * Caches one AdMob interstitial and shows it on demand, forwarding each ad callback to the
 * mediation event gate. precacheAd creates and loads an InterstitialAd only when several
 * conditions hold: none is held, the provider is initialized, a unit id and app context exist, and
 * the silent helper is not silent. isReadyAd then reports whether the ad has finished loading, and
 * showAd displays it. Closing or failing to load drops the cached instance through destroyAd,
 * which lets the next precacheAd request a fresh ad. A load failure also marks the helper silent,
 * so precaching is skipped while that state lasts.
 */
package com.belnebex.mediation.admob;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.utils.HlpSilent;
import com.belnebex.utils.UtilsString;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobModuleInterstitial
		extends AdListener
		implements MediationModuleInterstitial {
	private static final String TAG = "Mediation.Admob.Interstitial";
	private static final AdNetwork adNetwork = AdNetwork.ADMOB;
	private static AdmobModuleInterstitial sInstance = null;
	private final HlpSilent hlpSilent = new HlpSilent();
	/**
	 * Holds at most one pending or loaded ad; null means precacheAd may start a new request.
	 */
	private InterstitialAd mCacheAdInstance = null;

	private AdmobModuleInterstitial() {
	}

	public static synchronized AdmobModuleInterstitial getInstance() {
		if (sInstance == null) {
			sInstance = new AdmobModuleInterstitial();
		}
		return sInstance;
	}

	public void destroyAd() {
		try {
			if (mCacheAdInstance == null) return;
			//Only the reference is dropped
			mCacheAdInstance = null;

		} catch (Exception e) {
			Logger.exception(TAG, "destroyAd", e);
		}
	}

	public boolean isReadyAd() {
		if (!AdmobProvider.getInstance().isInitialized()) return false;
		try {
			// True only after the SDK reports the held ad as loaded; a request still in flight
			// yields false.
			return (mCacheAdInstance != null && mCacheAdInstance.isLoaded());
		} catch (Exception e) {
			Logger.exception(TAG, "isReadyAd", e);
			return false;
		}
	}

	@Override
	public void onAdClosed() {
		// The closed event is sent before the reference is dropped.
		MediationEventsGate.getInstance().onInterstitialAdClosed(adNetwork);
		destroyAd();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		hlpSilent.fixAsSilent(adNetwork, AdModule.INTERSTITIAL, errorCode);
		MediationEventsGate.getInstance().onInterstitialAdFailedToLoad(adNetwork, errorCode, "");
		// The failed ad is dropped, so precacheAd can request a new one once the silent state ends.
		destroyAd();
	}

	@Override
	public void onAdLeftApplication() {
		// Leaving the application is reported to the gate as a click.
		MediationEventsGate.getInstance().onInterstitialAdClicked(adNetwork);
	}

	@Override
	public void onAdLoaded() {
		MediationEventsGate.getInstance().onInterstitialAdLoaded(adNetwork);
	}

	@Override
	public void onAdOpened() {
		MediationEventsGate.getInstance().onInterstitialAdOpened(adNetwork);
	}

	public void precacheAd() {
		if (!AdmobProvider.getInstance().isInitialized()) return;
		try {
			// A held instance, whether loaded or still loading, blocks a second request.
			if (mCacheAdInstance != null) return;
			if (this.isReadyAd()) return;
			if (Controller.getAppContext() == null) return;
			if (UtilsString.isNullOrEmpty(Cfg.Admob_interstitialUnitId)) return;

			if (hlpSilent.isSilent()) {
				Logger.debug(TAG, "precacheAd", "Ignore, because has silent-state");
				return;
			}

			mCacheAdInstance = new InterstitialAd(Controller.getAppContext());
			mCacheAdInstance.setAdUnitId(Cfg.Admob_interstitialUnitId);
			mCacheAdInstance.setAdListener(this);

			// Load the interstitial ad.
			mCacheAdInstance.loadAd(AdmobProvider.getInstance().getAdRequest());

			MediationEventsGate.getInstance().onInterstitialAdStartCache(adNetwork);

		} catch (Exception e) {
			Logger.exception(TAG, "precacheAd", e);
			// A partly set-up instance is discarded so the next call can retry.
			mCacheAdInstance = null;
		}
	}

	public boolean showAd() {
		if (!AdmobProvider.getInstance().isInitialized()) return false;
		try {
			// A missing or still-loading ad returns false here instead of reaching show.
			if (!this.isReadyAd()) return false;
			mCacheAdInstance.show();
			return true;
		} catch (Exception e) {
			Logger.exception(TAG, "showAd", e);
			return false;
		}
	}
}
