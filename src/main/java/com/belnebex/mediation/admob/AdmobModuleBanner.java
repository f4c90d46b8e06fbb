/*
 * Shows an AdMob banner inside the shared banner holder and passes its lifecycle to the mediation
 * event gate. loadAd builds a new AdView, sized from the app's banner-size setting, and registers
 * it with AdBannerHolder. It then attaches itself as listener and starts the request. destroyAd
 * reverses this by removing the view from the holder and destroying it. Both do nothing until
 * AdmobProvider reports it is initialized. A load failure puts the HlpSilent helper into its
 * silent state, and loadAd returns false while isSilent holds.
 */
package com.belnebex.mediation.admob;

import android.view.View;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobModuleBanner
		extends AdListener
		implements MediationModuleBanner {
	private static final String TAG = "Mediation.Admob.Banner";
	private static final AdNetwork adNetwork = AdNetwork.ADMOB;

	/**
	 * Lazily created single instance; the private constructor leaves getInstance as the only way
	 * to get one.
	 */
	private static AdmobModuleBanner sInstance = null;
	private final HlpSilent hlpSilent = new HlpSilent();
	private AdView mBannerView = null;

	private AdmobModuleBanner() {
	}

	public static synchronized AdmobModuleBanner getInstance() {
		if (sInstance == null) {
			sInstance = new AdmobModuleBanner();
		}
		return sInstance;
	}

	/**
	 * Defaults to the standard banner size; only BANNER_HEIGHT_90 switches to LEADERBOARD, and any
	 * other configured size stays BANNER.
	 */
	private AdSize getBannerAdSize() {
		AdSize result = AdSize.BANNER;

		switch (AdBannerIn.getInstance().getBannerSize()) {
			case BANNER_HEIGHT_90:
				result = AdSize.LEADERBOARD;
				break;
		}

		return result;
	}

	public void destroyAd() {
		if (!AdmobProvider.getInstance().isInitialized()) return;
		try {
			// The view is dropped from the holder before it is destroyed, and this call runs even
			// when mBannerView is null.
			AdBannerHolder.getInstance().dropBannerView(mBannerView);

			if (mBannerView != null) {
				mBannerView.setAdListener(null);
				mBannerView.destroy();
				mBannerView = null;
			}

		} catch (Exception e) {
			Logger.exception(TAG, "destroyAd", e);
			// The reference is cleared on failure too, so the next loadAd starts from a fresh
			// view.
			mBannerView = null;
		}
	}

	public boolean loadAd() {
		if (!AdmobProvider.getInstance().isInitialized()) return false;

		try {
			if (UtilsString.isNullOrEmpty(Cfg.Admob_bannerUnitId)) return false;
			if (Controller.getAppContext() == null) return false;

			if (hlpSilent.isSilent()) {
				Logger.debug(TAG, "loadAd", "Ignore, because has silent-state");
				return false;
			}


			final AdSize adSize = this.getBannerAdSize();

			//create new instance and add into view-holder
			mBannerView = new AdView(Controller.getAppContext());
			mBannerView.setAdUnitId(Cfg.Admob_bannerUnitId);
			mBannerView.setAdSize(adSize);

			// If the holder refuses the view, it is discarded before any listener or request is
			// attached, so this class gets no callbacks for it.
			if (!AdBannerHolder.getInstance().addBannerView(mBannerView)) {
				mBannerView = null;
				return false;
			}

			// The listener is set before loadAd so the load and failure callbacks for this request
			// reach this instance.
			mBannerView.setAdListener(this);
			mBannerView.loadAd(AdmobProvider.getInstance().getAdRequest());

			MediationEventsGate.getInstance().onBannerAdStartLoading(adNetwork);

			return true;

		} catch (Exception e) {
			Logger.exception(TAG, "loadAd", e);
			mBannerView = null;
			return false;
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Each failure is recorded with its error code; the silent state it sets is what loadAd
		// checks before building a new view.
		hlpSilent.fixAsSilent(adNetwork, AdModule.BANNER, errorCode);
		MediationEventsGate.getInstance().onBannerAdFailedToLoad(adNetwork, errorCode, "");
	}

	@Override
	public void onAdLeftApplication() {
	}

	@Override
	public void onAdLoaded() {
		try {
			if (mBannerView != null) {
				// Toggling GONE then VISIBLE leaves the loaded view visible whatever its
				// visibility was before.
				mBannerView.setVisibility(View.GONE);
				mBannerView.setVisibility(View.VISIBLE);
			}

			MediationEventsGate.getInstance().onBannerAdLoaded(adNetwork);

		} catch (Exception ignore) {
		}
	}

	@Override
	public void onAdOpened() {
		// Opening the banner is reported to the gate as a click.
		MediationEventsGate.getInstance().onBannerAdClicked(adNetwork);
	}
}
