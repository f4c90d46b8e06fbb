/*
 * Wraps the AppLovin SDK banner view as a single shared mediation banner module, and reports each
 * load start, load, failure and click to MediationEventsGate. loadAd builds an AppLovinAdView
 * sized from the requested banner height and hands it to AdBannerHolder. It then registers this
 * object as the load and click listener before asking for an ad; destroyAd undoes those steps in
 * reverse. Both methods do nothing until AppLovinProvider reports the SDK initialized. A load
 * failure feeds HlpSilent, whose silent state makes later loadAd calls return false.
 */
package com.belnebex.mediation.applovin;

import android.content.Context;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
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

public class AppLovinModuleBanner implements MediationModuleBanner, AppLovinAdLoadListener, AppLovinAdClickListener {
	private final static String TAG =  "Mediation.AppLovin.Banner";
	private final static AdNetwork adNetwork =  AdNetwork.APPLOVIN;
	private static AppLovinModuleBanner sInstance = null;

	private final HlpSilent hlpSilent = new HlpSilent();
	/**
	 * The one live view. It is null whenever no banner is attached, and every failed or destroyed
	 * load resets it to null so destroyAd has nothing stale to release.
	 */
	private AppLovinAdView mBannerView = null;

	private AppLovinModuleBanner(){}
	public static synchronized AppLovinModuleBanner getInstance()  {
		if (sInstance == null)
			sInstance = new AppLovinModuleBanner();
		return sInstance;
	}


	@Override public void adClicked(AppLovinAd ad) { MediationEventsGate.getInstance().onBannerAdClicked(adNetwork); }
	@Override public void adReceived(AppLovinAd ad){ MediationEventsGate.getInstance().onBannerAdLoaded(adNetwork); }

	@Override
	public void destroyAd() {
		if (!AppLovinProvider.getInstance().isInitialized()) return;
		try {
			// The view is detached from the holder before its listeners are cleared and it is
			// destroyed; dropBannerView is called even when the field is null.
			AdBannerHolder.getInstance().dropBannerView(this.mBannerView);
			if (this.mBannerView != null) {
				// Clearing both listeners before destroy means any later callback from this view
				// no longer reaches the shared module or the events gate.
				this.mBannerView.setAdLoadListener(null);
				this.mBannerView.setAdClickListener(null);
				this.mBannerView.destroy();
				this.mBannerView = null;
			}
		} catch (Exception e) {
			Logger.exception(TAG, "destroyAd", e);
			// The field is cleared even when teardown throws, so the next loadAd starts from a new
			// view.
			this.mBannerView = null;
		}
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		// The error code is recorded with HlpSilent before the failure is reported, so isSilent in
		// a later loadAd may refuse to load.
		hlpSilent.fixAsSilent(adNetwork, AdModule.BANNER, errorCode);
		MediationEventsGate.getInstance().onBannerAdFailedToLoad(adNetwork, errorCode, "");
	}

	@Override
	public boolean loadAd() {
		if (!AppLovinProvider.getInstance().isInitialized()) return false;
		try {
			if (!Cfg.AppLovin_bannerEnabled) return false;
			Context appContext = Controller.getAppContext();
			if (appContext == null) return false;

			if (this.hlpSilent.isSilent()) {
				Logger.debug(TAG, "loadAd", "Ignore, because has silent-state");
				return false;
			}

			AppLovinSdk appLovinSdk = AppLovinProvider.getAppLovinSdkInstance();
			if (appLovinSdk == null) return false;

			AppLovinAdSize size;
			// Only BANNER_HEIGHT_90 maps to the LEADER size; every other banner size falls back to
			// the standard BANNER size.
			switch (AdBannerIn.getInstance().getBannerSize()) {
				case BANNER_HEIGHT_90: size = AppLovinAdSize.LEADER;break;
				default: size = AppLovinAdSize.BANNER;
			}

			this.mBannerView = new AppLovinAdView(appLovinSdk, size, appContext);
			// If the holder refuses the view, the field is cleared and no request is made, so no
			// listener is attached and no start-loading event is raised.
			if (!AdBannerHolder.getInstance().addBannerView(this.mBannerView)) {
				this.mBannerView = null;
				return false;
			}
			// Listeners are attached only after the holder accepts the view and before loadNextAd,
			// so the result of this request reaches adReceived or failedToReceiveAd.
			this.mBannerView.setAdLoadListener(this);
			this.mBannerView.setAdClickListener(this);
			this.mBannerView.loadNextAd();
			MediationEventsGate.getInstance().onBannerAdStartLoading(adNetwork);
			return true;
		}
		catch (Exception e) {
			Logger.exception(TAG, "loadAd", e);
			this.mBannerView = null;
			return false;
		}
	}
}
