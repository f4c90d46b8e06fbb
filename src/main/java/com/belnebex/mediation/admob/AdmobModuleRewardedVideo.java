/*
 * Caches one AdMob rewarded video, plays it and reports the outcome, including the reward, to the
 * mediation event gate. precacheAd gets the SDK's rewarded-video instance and loads the configured
 * unit under the same guards as the other modules. playAd shows the ad once isReadyAd is true.
 * playAd first resets the last finish state to SKIPPED with no reward, and onRewarded changes it
 * to COMPLETED with the reward's amount and type. onRewardedVideoAdClosed forwards whichever state
 * was reached, then drops the cached instance. The provider relays activity pause, resume and
 * destroy here, so the held ad follows the activity lifecycle.
 */
package com.belnebex.mediation.admob;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.utils.HlpSilent;
import com.belnebex.utils.UtilsString;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobModuleRewardedVideo
		implements MediationModuleRewardedVideo, RewardedVideoAdListener {
	private static final String TAG = "Mediation.Admob.RewardedVideo";
	private static final AdNetwork adNetwork = AdNetwork.ADMOB;
	private static AdmobModuleRewardedVideo sInstance = null;
	private final HlpSilent hlpSilent = new HlpSilent();
	private RewardedVideoAd mCacheAdInstance = null;

	/**
	 * Result of the current playback, written by playAd and onRewarded and read when the ad
	 * closes; null until the first playAd.
	 */
	private RewardedVideoFinishState lastFinishState;
	private int lastRewardAmount;
	private String lastRewardCurrency;

	private AdmobModuleRewardedVideo() {
	}

	public static synchronized AdmobModuleRewardedVideo getInstance() {
		if (sInstance == null) {
			sInstance = new AdmobModuleRewardedVideo();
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
			return (mCacheAdInstance != null && mCacheAdInstance.isLoaded());
		} catch (Exception e) {
			Logger.exception(TAG, "isReadyAd", e);
			return false;
		}
	}

	void onActivityDestroy() {
		this.destroyAd();
	}

	void onActivityPause() {
		if (!AdmobProvider.getInstance().isInitialized()) return;
		try {
			if (mCacheAdInstance == null) return;
			// Pause and resume pass the application context, the same context the instance was
			// obtained with in precacheAd.
			mCacheAdInstance.pause(Controller.getAppContext());

		} catch (Exception e) {
			Logger.exception(TAG, "onActivityPause", e);
		}
	}

	void onActivityResume() {
		if (!AdmobProvider.getInstance().isInitialized()) return;
		try {
			if (mCacheAdInstance == null) return;
			mCacheAdInstance.resume(Controller.getAppContext());

		} catch (Exception e) {
			Logger.exception(TAG, "onActivityResume", e);
		}
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		// The state is set to COMPLETED before the item is read, so even if reading fails the
		// close event reports completion, with amount 0 and an empty currency.
		lastFinishState = RewardedVideoFinishState.COMPLETED;
		try {
			lastRewardAmount = rewardItem.getAmount();
			lastRewardCurrency = rewardItem.getType();
		} catch (Exception e) {
			lastRewardAmount = 0;
			lastRewardCurrency = "";

			Logger.exception(TAG, "onRewarded", e);
		}
	}

	@Override
	public void onRewardedVideoAdClosed() {
		// Reports whatever playAd and onRewarded left. For example, closing early reports SKIPPED,
		// 0 and an empty currency, while a reward of 10 of type coins first makes it COMPLETED,
		// 10, coins.
		MediationEventsGate.getInstance().onRewardedVideoAdClosed(adNetwork, lastFinishState, lastRewardAmount, lastRewardCurrency);
		this.destroyAd();
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		hlpSilent.fixAsSilent(adNetwork, AdModule.REWARDED_VIDEO, errorCode);
		MediationEventsGate.getInstance().onRewardedVideoAdFailedToLoad(adNetwork, errorCode, "");
		// The failed ad is dropped, so precacheAd can request a new one once the silent state ends.
		this.destroyAd();
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		MediationEventsGate.getInstance().onRewardedVideoAdClicked(adNetwork);
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		MediationEventsGate.getInstance().onRewardedVideoAdLoaded(adNetwork);
	}

	@Override
	public void onRewardedVideoAdOpened() {
		MediationEventsGate.getInstance().onRewardedVideoAdOpened(adNetwork);
	}

	@Override
	public void onRewardedVideoCompleted() {
	}

	// Do nothing
	@Override
	public void onRewardedVideoStarted() {
	}

	public boolean playAd() {
		if (!AdmobProvider.getInstance().isInitialized()) return false;
		try {
			if (!this.isReadyAd()) return false;

			// Reset before showing so values from an earlier playback never reach this playback's
			// close event.
			lastFinishState = RewardedVideoFinishState.SKIPPED;
			lastRewardAmount = 0;
			lastRewardCurrency = "";

			mCacheAdInstance.show();
			return true;
		} catch (Exception e) {
			Logger.exception(TAG, "playAd", e);
			return false;
		}
	}

	public void precacheAd() {
		if (!AdmobProvider.getInstance().isInitialized()) return;
		try {
			// A held instance, whether loaded or still loading, blocks a second request.
			if (mCacheAdInstance != null) return;
			if (this.isReadyAd()) return;
			if (Controller.getAppContext() == null) return;
			if (UtilsString.isNullOrEmpty(Cfg.Admob_rewardedVideoUnitId)) return;

			if (hlpSilent.isSilent()) {
				Logger.debug(TAG, "precacheAd", "Ignore, because has silent-state");
				return;
			}

			// The SDK supplies the instance; the listener is set before loadAd so load callbacks
			// reach this class.
			mCacheAdInstance = MobileAds.getRewardedVideoAdInstance(Controller.getAppContext());
			mCacheAdInstance.setRewardedVideoAdListener(this);

			// Load the rewarded video ad.
			mCacheAdInstance.loadAd(Cfg.Admob_rewardedVideoUnitId, AdmobProvider.getInstance().getAdRequest());

			MediationEventsGate.getInstance().onRewardedVideoAdStartCache(adNetwork);

		} catch (Exception e) {
			Logger.exception(TAG, "precacheAd", e);
			// A partly set-up instance is discarded so the next call can retry.
			mCacheAdInstance = null;
		}
	}
}
