/*
 * Manages one AppLovin incentivized interstitial: precacheAd creates and preloads it, isReadyAd
 * asks it whether it can display, and playAd shows it with reward, display and click listeners.
 * The reward listener records the outcome in lastFinishState. The hide callback passes that state
 * to MediationEventsGate with the close event before destroyAd drops the instance. Because
 * mCacheAdInstance is set as soon as the preload starts, a non-null field alone stops new preloads
 * until the load fails or the ad is closed. Load failures are recorded in HlpSilent, which can
 * then block further preloads.
 */
package com.belnebex.mediation.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.utils.HlpSilent;

import java.util.Map;

public class AppLovinModuleRewardedVideo implements MediationModuleRewardedVideo {
	private final static String TAG = "Mediation.AppLovin.RewardedVideo";
	private final static AdNetwork adNetwork = AdNetwork.APPLOVIN;
	private static AppLovinModuleRewardedVideo sInstance = null;

	private final HlpSilent hlpSilent = new HlpSilent();
	/**
	 * This field is non-null from the start of a preload until the load fails, precacheAd throws
	 * or the ad is hidden. Being set does not mean the ad is ready; isReadyAd checks that through
	 * isAdReadyToDisplay.
	 */
	private AppLovinIncentivizedInterstitial mCacheAdInstance = null;
	/**
	 * Outcome of the current show: reset when playback starts, overwritten by the reward callbacks
	 * and read only in adHidden.
	 */
	private RewardedVideoFinishState lastFinishState;

    private AppLovinModuleRewardedVideo() {}
    public static synchronized AppLovinModuleRewardedVideo getInstance() {
        if (sInstance == null)
            sInstance = new AppLovinModuleRewardedVideo();
        return sInstance;
    }

    @Override
    public void destroyAd() {
        try {
            if (this.mCacheAdInstance == null) return;
            this.mCacheAdInstance = null;
        } catch(Exception e) {
            Logger.exception(TAG, "destroyAd", e);
        }
    }
    @Override
    public boolean isReadyAd() {
        if (!AppLovinProvider.getInstance().isInitialized()) return false;
        try {
            // The short-circuit order keeps isAdReadyToDisplay from being called on a null
            // instance, and any exception counts as not ready.
            return (this.mCacheAdInstance != null) && (Controller.getAppContext() != null) && this.mCacheAdInstance.isAdReadyToDisplay();
        }
        catch (Exception e) {
            Logger.exception(TAG, "isReadyAd", e);
            return false;
        }
    }

	@Override
	public boolean playAd() {
        if (!AppLovinProvider.getInstance().isInitialized()) return false;
        try {
            if(!this.isReadyAd()) return false;
			// The default is SKIPPED, so a show closed without any reward callback is reported as
			// skipped. A verified reward turns it to COMPLETED, while over-quota, rejection or a
			// failed validation request give ERROR.
			this.lastFinishState = RewardedVideoFinishState.SKIPPED;
			// Show incentivized ad
			this.mCacheAdInstance.show(Controller.getAppContext(), new AppLovinAdRewardListener() {
				@Override public void userDeclinedToViewAd(AppLovinAd appLovinAd) { lastFinishState = RewardedVideoFinishState.SKIPPED;}
				@Override public void userOverQuota(AppLovinAd appLovinAd, Map map) { lastFinishState = RewardedVideoFinishState.ERROR;}
				@Override public void userRewardRejected(AppLovinAd appLovinAd, Map map) {lastFinishState = RewardedVideoFinishState.ERROR;}
				@Override public void userRewardVerified(AppLovinAd appLovinAd, Map map) {lastFinishState = RewardedVideoFinishState.COMPLETED;}
				@Override public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {lastFinishState = RewardedVideoFinishState.ERROR;}
			}, null, new AppLovinAdDisplayListener() {
				// Listener AdDisplay
				@Override public void adDisplayed(AppLovinAd ad) {MediationEventsGate.getInstance().onRewardedVideoAdOpened(adNetwork);}
				@Override
				public void adHidden(AppLovinAd ad) {
					// The recorded state is reported with a zero and an empty string for the
					// remaining arguments, and the instance is then cleared so precacheAd can
					// create a new one.
					MediationEventsGate.getInstance().onRewardedVideoAdClosed(adNetwork, lastFinishState, 0, "");
					destroyAd();
				}
			}, new AppLovinAdClickListener() {
				// Listener AdClick
				@Override public void adClicked(AppLovinAd ad) {MediationEventsGate.getInstance().onRewardedVideoAdClicked(adNetwork);}
			});
			return true;
		}
        catch(Exception e) {
            Logger.exception(TAG, "playAd", e);
			return false;
        }
	}

	@Override
	public void precacheAd() {
        if (!AppLovinProvider.getInstance().isInitialized()) return;
        try {
            if (!Cfg.AppLovin_rewardedVideoEnabled) return;
            // An instance that exists but is still loading also stops a new preload here.
            if (this.mCacheAdInstance != null) return;
            if(this.isReadyAd()) return;
            if(Controller.getAppContext() == null) return;
            if (this.hlpSilent.isSilent()) {
                Logger.debug(TAG, "precacheAd", "Ignore, because has silent-state");
                return;
            }

			AppLovinSdk appLovinSdk = AppLovinProvider.getAppLovinSdkInstance();
			if (appLovinSdk == null) return;
            // The field is assigned before preload starts, so the null checks above and destroyAd
            // in the failure callback both see this instance.
            this.mCacheAdInstance = AppLovinIncentivizedInterstitial.create(appLovinSdk);

			// Preload
			this.mCacheAdInstance.preload(new AppLovinAdLoadListener() {
				@Override public void adReceived(AppLovinAd appLovinAd) {
					// The instance is kept as it is; readiness comes from isAdReadyToDisplay
					// rather than a separate flag.
					MediationEventsGate.getInstance().onRewardedVideoAdLoaded(adNetwork);
				}
				@Override public void failedToReceiveAd(int errorCode) {
					hlpSilent.fixAsSilent(adNetwork, AdModule.REWARDED_VIDEO, errorCode);
					MediationEventsGate.getInstance().onRewardedVideoAdFailedToLoad(adNetwork, errorCode, "");
					// Dropping the instance on failure lets the next precacheAd try again unless
					// HlpSilent is now silent.
					destroyAd();
				}
			});
            MediationEventsGate.getInstance().onRewardedVideoAdStartCache(adNetwork);
        }
        catch(Exception e) {
            Logger.exception(TAG, "precacheAd", e);
            // An exception during creation or preload discards the partly set-up instance.
            this.mCacheAdInstance = null;
        }
    }
}
