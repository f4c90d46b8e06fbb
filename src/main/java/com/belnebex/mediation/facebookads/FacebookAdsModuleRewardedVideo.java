/*
 * Caches and plays one Facebook Audience Network rewarded video at a time through a shared
 * instance. precacheAd creates the ad, attaches a listener and starts loading. isReadyAd reports
 * when the SDK has loaded it, and playAd shows it. The listener forwards SDK events to the
 * mediation events gate and tracks whether the video was watched to the end. When the video
 * closes, it reports that outcome and calls destroyAd, which frees the cache slot for the next
 * precache.
 */
package com.belnebex.mediation.facebookads;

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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Module for rewarded-video support
 */
public class FacebookAdsModuleRewardedVideo implements MediationModuleRewardedVideo {
    
    private static final String TAG = "Mediation.FacebookAds.RewardedVideo";
    
    private static FacebookAdsModuleRewardedVideo sInstance = null;
    private final static AdNetwork adNetwork = AdNetwork.FACEBOOK_ADS;
    
    /**
     * Load errors are recorded here with their code, and precacheAd skips loading while it reports
     * a silent state.
     */
    private final HlpSilent hlpSilent = new HlpSilent();
    /**
     * Non-null from the start of precacheAd until destroyAd, so only one rewarded video is loading
     * or waiting at a time.
     */
    private RewardedVideoAd mCacheAdInstance = null;
    
    /**
     * Outcome sent with the closed event: playAd sets it to SKIPPED, and onRewardedVideoCompleted
     * raises it to COMPLETED. A close without completion is therefore reported as skipped. It is
     * null before the first playAd.
     */
    private RewardedVideoFinishState lastFinishState;
    
    
    private FacebookAdsModuleRewardedVideo() {
    }
    
    public static synchronized FacebookAdsModuleRewardedVideo getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookAdsModuleRewardedVideo();
        }
        return sInstance;
    }
    
    
    @Override
    public void destroyAd() {
        try {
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
            // A load still in progress leaves the instance non-null but not loaded, so this
            // returns false.
            return (mCacheAdInstance != null && mCacheAdInstance.isAdLoaded());
        } catch(Exception ex) {
            Logger.exception(TAG, "isReadyAd", ex);
            return false;
        }
    }
    
    @Override
    public boolean playAd() {
        if (!FacebookAdsProvider.getInstance().isInitialized())
            return false;
        
        try {
            if (!isReadyAd())
                return false;
            
            // Resetting before show keeps a COMPLETED outcome from an earlier play from carrying
            // over to this one.
            lastFinishState = RewardedVideoFinishState.SKIPPED;
            
            mCacheAdInstance.show();
            // Here the opened event fires right after show returns, rather than from an SDK
            // callback as in the interstitial module.
            MediationEventsGate.getInstance().onRewardedVideoAdOpened(adNetwork);
            
            return true;
        } catch(Exception ex) {
            Logger.exception(TAG, "playAd", ex);
            return false;
        }
    }
    
    @Override
    public void precacheAd() {
        if (!FacebookAdsProvider.getInstance().isInitialized())
            return;
        
        try {
            // Any existing instance, loading or loaded, blocks a new request until destroyAd
            // clears the slot.
            if (mCacheAdInstance != null)
                return;
            
            if (isReadyAd())
                return;
            
            if (Controller.getAppContext() == null)
                return;
            
            if (UtilsString.isNullOrEmpty(Cfg.FacebookAds_rewardedVideoPlacementId))
                return;
            
            if (hlpSilent.isSilent()) {
                Logger.debug(TAG,"precacheAd", "Ignore, because has silent-state");
                return;
            }
            
            
            mCacheAdInstance = new RewardedVideoAd(Controller.getAppContext(), Cfg.FacebookAds_rewardedVideoPlacementId);
            mCacheAdInstance.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    MediationEventsGate.getInstance().onRewardedVideoAdClicked(adNetwork);
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    MediationEventsGate.getInstance().onRewardedVideoAdLoaded(adNetwork);
                }
                @Override
                public void onError(Ad ad, AdError error) {
                    try {
                        // The error code goes to the silent helper before the failure is
                        // forwarded, and an exception in either step is only logged.
                        hlpSilent.fixAsSilent(adNetwork, AdModule.REWARDED_VIDEO, error.getErrorCode());
                        MediationEventsGate.getInstance().onRewardedVideoAdFailedToLoad(adNetwork, error.getErrorCode(), error.getErrorMessage());
                    } catch(Exception ex) {
                        Logger.exception(TAG, "onError", ex);
                    }
                    
                    // Teardown runs after a failed load even if forwarding threw, so the slot is
                    // freed for the next precache.
                    destroyAd();
                }
                
                @Override
                public void onLoggingImpression(Ad ad) {
                }
                
                
                @Override
                public void onRewardedVideoClosed() {
                    // The outcome set during playback is passed on, with 0 and an empty string as
                    // fixed extra arguments.
                    MediationEventsGate.getInstance().onRewardedVideoAdClosed(adNetwork, lastFinishState, 0, "");
                    // The ad is destroyed after the closed event is sent, freeing the slot for the
                    // next precacheAd.
                    destroyAd();
                }
                @Override
                public void onRewardedVideoCompleted() {
                    // This only records the outcome; nothing reaches the gate until the video is
                    // closed.
                    lastFinishState = RewardedVideoFinishState.COMPLETED;
                }
                
            });
            
            
            mCacheAdInstance.loadAd();
            // The start-of-cache event is reported only after the SDK load call returned without
            // throwing.
            MediationEventsGate.getInstance().onRewardedVideoAdStartCache(adNetwork);
        } catch (Exception ex) {
            Logger.exception(TAG, "precacheAd", ex);
        }
    }
}
