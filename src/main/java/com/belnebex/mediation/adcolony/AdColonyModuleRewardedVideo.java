/*
 * Follows the same request, fill and expiry flow as the interstitial module, but for the
 * rewarded-video zone, and its request turns off AdColony's confirmation and results dialogs.
 * playAd registers this object as AdColony's reward listener and resets the last outcome to
 * SKIPPED with no reward. onReward overwrites that outcome with COMPLETED or ERROR plus the reward
 * amount and name, and onClosed passes those values to MediationEventsGate. The outcome fields
 * therefore only matter between playAd and onClosed, and each public call stays inert until
 * AdColonyProvider is initialized.
 */
package com.belnebex.mediation.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.belnebex.core.Cfg;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.utils.HlpSilent;
import com.belnebex.utils.UtilsString;

public class AdColonyModuleRewardedVideo extends AdColonyInterstitialListener implements MediationModuleRewardedVideo, AdColonyRewardListener {

    // Constants
    private static final String TAG = "Mediation.AdColony.RewardedVideo";
    private static final AdNetwork adNetwork = AdNetwork.ADCOLONY;
    private static final int kERROR_CODE_FAILED_LOAD = 500;
    /**
     * Same code values as the interstitial module: 500 for a no-fill and 501 for an expired ad.
     */
    private static final int kERROR_CODE_AD_EXPIRED = 501;

    // Module instance
    private static AdColonyModuleRewardedVideo sInstance = null;
    /**
     * Creates the instance lazily; synchronized so threads calling at the same moment get one
     * object.
     */
    public static synchronized AdColonyModuleRewardedVideo getInstance() {
        if (sInstance == null) {
            sInstance = new AdColonyModuleRewardedVideo();
        }
        return sInstance;
    }
    private AdColonyModuleRewardedVideo() { }

    // Variables
    private final HlpSilent hlpSilent = new HlpSilent();
    /**
     * Filled rewarded ad; null when nothing is loaded or after a no-fill, an expiry, a close or
     * destroyAd.
     */
    private AdColonyInterstitial adColonyRewardedVideo = null;
    /**
     * Set by precacheAd and cleared by either callback, by destroyAd, or on an exception while
     * requesting; blocks duplicate requests.
     */
    private boolean isAdCachingNow = false;
    /**
     * Outcome of the current playback, written by playAd and onReward and read in onClosed; null
     * until the first playAd.
     */
    private RewardedVideoFinishState lastFinishState;
    private int lastRewardAmount;
    private String lastRewardCurrency;


    //region Callbacks - AdColonyInterstitialListener, AdColonyRewardListener

    @Override
    public void onRequestFilled(AdColonyInterstitial adColonyRewardedVideo) {
        // The caching flag is cleared after the try block, so a throw from the event gate does not
        // leave caching blocked.
        try {

            // Update vars
            this.adColonyRewardedVideo = adColonyRewardedVideo;

            // Finalize
            MediationEventsGate.getInstance().onRewardedVideoAdLoaded(adNetwork);

        } catch (Exception e) { Logger.exception(TAG, "onRequestFilled",e); }

        // Turn OFF ad-caching flag
        isAdCachingNow = false;
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        // A no-fill records a silent state for REWARDED_VIDEO in hlpSilent, and precacheAd skips
        // requests while it reports silent.
        try {

            // Update vars
            this.adColonyRewardedVideo = null;

            // Init silent-state
            hlpSilent.fixAsSilent(adNetwork, AdModule.REWARDED_VIDEO, kERROR_CODE_FAILED_LOAD);

            // Finalize
            MediationEventsGate.getInstance().onRewardedVideoAdFailedToLoad(adNetwork, kERROR_CODE_FAILED_LOAD, "NotFilled");

        } catch (Exception e) { Logger.exception(TAG, "onRequestNotFilled",e); }

        // Turn OFF ad-caching flag
        isAdCachingNow = false;
    }

    @Override
    public void onExpiring(AdColonyInterstitial interstitial) {
        // Reached from AdColony or from isReadyAd on an expired ad; the expiry is reported as a
        // load failure with code 501, then the slot is emptied.
        MediationEventsGate.getInstance().onRewardedVideoAdFailedToLoad(adNetwork, kERROR_CODE_AD_EXPIRED, "Expired");
        destroyAd();
    }

    @Override
    public void onOpened(AdColonyInterstitial interstitial) {
        MediationEventsGate.getInstance().onRewardedVideoAdOpened(adNetwork);
    }

    @Override
    public void onClosed(AdColonyInterstitial interstitial) {
        // The closed event carries whatever playAd or onReward last stored. For example, a
        // completed view rewarding 10 units named "X" sends COMPLETED, 10, "X".
        MediationEventsGate.getInstance().onRewardedVideoAdClosed(adNetwork, lastFinishState, lastRewardAmount, lastRewardCurrency);
        // Emptying the slot after close lets the next precacheAd load a new ad.
        destroyAd();
    }

    @Override
    public void onClicked(AdColonyInterstitial interstitial) {
        MediationEventsGate.getInstance().onRewardedVideoAdClicked(adNetwork);
    }

    @Override
    public void onAudioStarted(AdColonyInterstitial interstitial) { }

    @Override
    public void onAudioStopped(AdColonyInterstitial interstitial) { }

    @Override
    public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) { }

    @Override
    public void onLeftApplication(AdColonyInterstitial ad) { }


    @Override
    public void onReward(AdColonyReward reward) {

        // Update vars
        lastFinishState = (reward.success() ? RewardedVideoFinishState.COMPLETED : RewardedVideoFinishState.ERROR);
        lastRewardAmount = reward.getRewardAmount();
        lastRewardCurrency = reward.getRewardName();
    }

    //endregion



    //region Implementation - MediationModuleRewardedVideo

    @Override
    public void precacheAd() {
        if (!AdColonyProvider.getInstance().isInitialized()) { return; }

        try {

            // Check already cached
            if (isAdCachingNow) { return; }
            // If the stored ad has expired, isReadyAd reports and discards it and returns false,
            // so a new request follows.
            if (isReadyAd()) { return; }

            // Check ZONE-ID
            if (UtilsString.isNullOrEmpty(Cfg.AdColony_rewardedVideoZoneId)) { return; }

            // Silent-mode, we can't caching
            if (hlpSilent.isSilent()) {
                Logger.debug(TAG, "precacheAd","Ignore, because has silent-state");
                return;
            }

            // Turn ON ad-caching flag
            isAdCachingNow = true;

            // Start caching next ad
            AdColonyAdOptions adOptions = new AdColonyAdOptions()
                    .enableConfirmationDialog(false)
                    .enableResultsDialog(false);
            // The result arrives through this object's onRequestFilled or onRequestNotFilled
            // callbacks.
            AdColony.requestInterstitial(Cfg.AdColony_rewardedVideoZoneId, this, adOptions);

            // Finalize
            MediationEventsGate.getInstance().onRewardedVideoAdStartCache(adNetwork);

        } catch (Exception e) {
            // Clears the flag set above, since no callback will arrive to clear it after a failed
            // request.
            Logger.exception(TAG, "precacheAd",e);

            // Turn OFF ad-caching flag
            isAdCachingNow = false;
        }
    }

    @Override
    public void destroyAd() {
        if (!AdColonyProvider.getInstance().isInitialized()) { return; }

        try {

            // Update vars
            adColonyRewardedVideo = null;
            // Only local references are cleared; the AdColony ad object is not called.
            isAdCachingNow = false;

        } catch (Exception e) { Logger.exception(TAG, "destroyAd",e); }
    }

    @Override
    public boolean isReadyAd() {
        if (!AdColonyProvider.getInstance().isInitialized()) { return false; }

        try {

            if (adColonyRewardedVideo == null) { return false; }

            // Expired?
            if (adColonyRewardedVideo.isExpired()) {
                // onExpiring reports the failure and calls destroyAd, so the slot is empty after
                // this returns false.
                onExpiring(adColonyRewardedVideo);
                return false;
            }

        } catch (Exception e) {
            Logger.exception(TAG, "isReadyAd",e);
            return false;
        }

        return true;
    }

    @Override
    public boolean playAd() {
        if (!AdColonyProvider.getInstance().isInitialized()) { return false; }

        // The reward listener is set on each play, before show, so this playback's onReward
        // reaches this module.
        try {

            // Not ready to play?
            if (!isReadyAd()) { return false; }

            // Set callback for reward
            AdColony.setRewardListener(this);

            // Init vars; they stay SKIPPED unless the reward callback arrives
            lastFinishState = RewardedVideoFinishState.SKIPPED;
            // An amount of 0 and an empty name go with SKIPPED, so the closed event never carries
            // a reward from an earlier playback.
            lastRewardAmount = 0;
            lastRewardCurrency = "";

            // Play it
            return adColonyRewardedVideo.show();

        } catch (Exception e) {
            Logger.exception(TAG, "playAd",e);
            return false;
        }
    }

    //endregion

}
