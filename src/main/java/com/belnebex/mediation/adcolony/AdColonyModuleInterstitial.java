/*
 * Wraps AdColony interstitials as one shared mediation module. precacheAd asks AdColony for an ad
 * in the configured zone, passing this object as the listener. The fill or no-fill callback then
 * stores or clears the ad and reports the result to MediationEventsGate. isReadyAd and showAd work
 * on the stored ad, and an expired ad is reported as a load failure and dropped. The stored ad and
 * the isAdCachingNow flag are shared by the public calls and the callbacks, and each public call
 * does nothing or returns false until AdColonyProvider reports the SDK initialized.
 */
package com.belnebex.mediation.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.belnebex.core.Cfg;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.utils.HlpSilent;
import com.belnebex.utils.UtilsString;

public class AdColonyModuleInterstitial extends AdColonyInterstitialListener implements MediationModuleInterstitial {

    // Constants
    private static final String TAG = "Mediation.AdColony.Interstitial";
    private static final AdNetwork adNetwork = AdNetwork.ADCOLONY;
    /**
     * Codes passed to MediationEventsGate: 500 for a no-fill and 501 for an expired ad; the
     * rewarded-video module uses the same two numbers.
     */
    private static final int kERROR_CODE_FAILED_LOAD = 500;
    private static final int kERROR_CODE_AD_EXPIRED = 501;

    // Module instance
    private static AdColonyModuleInterstitial sInstance = null;
    /**
     * Creates the instance lazily; synchronized so threads calling at the same moment still
     * receive the same object.
     */
    public static synchronized AdColonyModuleInterstitial getInstance() {
        if (sInstance == null) {
            sInstance = new AdColonyModuleInterstitial();
        }
        return sInstance;
    }
    private AdColonyModuleInterstitial() { }

    // Variables
    private final HlpSilent hlpSilent = new HlpSilent();
    /**
     * Last filled ad; null while nothing is loaded, and after a no-fill, an expiry, a close or
     * destroyAd.
     */
    private AdColonyInterstitial adColonyInterstitial = null;
    /**
     * True from the request in precacheAd until a fill or no-fill callback or destroyAd clears it;
     * while true, precacheAd makes no second request.
     */
    private boolean isAdCachingNow = false;


    //region Callbacks - AdColonyInterstitialListener

    @Override
    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
        // The caching flag is cleared after the try block, so an exception from the event gate
        // still leaves the next precacheAd free to request again.
        try {

            // Update vars
            this.adColonyInterstitial = adColonyInterstitial;

            // Finalize
            MediationEventsGate.getInstance().onInterstitialAdLoaded(adNetwork);

        } catch (Exception e) { Logger.exception(TAG, "onRequestFilled",e); }

        // Turn OFF ad-caching flag
        isAdCachingNow = false;
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        // Besides clearing the ad, a no-fill records a silent state in hlpSilent, and precacheAd
        // makes no requests while hlpSilent.isSilent() returns true.
        try {

            // Update vars
            this.adColonyInterstitial = null;

            // Init silent-state
            hlpSilent.fixAsSilent(adNetwork, AdModule.INTERSTITIAL, kERROR_CODE_FAILED_LOAD);

            // Finalize
            MediationEventsGate.getInstance().onInterstitialAdFailedToLoad(adNetwork, kERROR_CODE_FAILED_LOAD, "NotFilled");

        } catch (Exception e) { Logger.exception(TAG, "onRequestNotFilled",e); }

        // Turn OFF ad-caching flag
        isAdCachingNow = false;
    }

    @Override
    public void onExpiring(AdColonyInterstitial interstitial) {
        // Also reached from isReadyAd when the stored ad reports isExpired; the expiry is reported
        // as a load failure with code 501 before destroyAd empties the slot.
        MediationEventsGate.getInstance().onInterstitialAdFailedToLoad(adNetwork, kERROR_CODE_AD_EXPIRED, "Expired");
        destroyAd();
    }

    @Override
    public void onOpened(AdColonyInterstitial interstitial) {
        MediationEventsGate.getInstance().onInterstitialAdOpened(adNetwork);
    }

    @Override
    public void onClosed(AdColonyInterstitial interstitial) {
        MediationEventsGate.getInstance().onInterstitialAdClosed(adNetwork);
        // Dropping the ad after close makes isReadyAd return false, so the next precacheAd
        // requests a fresh ad.
        destroyAd();
    }

    @Override
    public void onClicked(AdColonyInterstitial interstitial) {
        MediationEventsGate.getInstance().onInterstitialAdClicked(adNetwork);
    }

    @Override
    public void onAudioStarted(AdColonyInterstitial interstitial) { }

    @Override
    public void onAudioStopped(AdColonyInterstitial interstitial) { }

    @Override
    public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) { }

    @Override
    public void onLeftApplication(AdColonyInterstitial ad) { }

    //endregion



    //region Implementation - MediationModuleInterstitial

    @Override
    public void precacheAd() {
        // Before SDK initialization this call does nothing.
        if (!AdColonyProvider.getInstance().isInitialized()) { return; }

        try {

            // Check already cached
            if (isAdCachingNow) { return; }
            // A loaded, unexpired ad needs no new request. If the stored ad has expired, isReadyAd
            // reports and discards it and returns false, so this check passes and a new request is
            // made.
            if (isReadyAd()) { return; }

            // Check ZONE-ID
            if (UtilsString.isNullOrEmpty(Cfg.AdColony_interstitialZoneId)) { return; }

            // Silent-mode, we can't caching
            if (hlpSilent.isSilent()) {
                Logger.debug(TAG, "precacheAd","Ignore, because has silent-state");
                return;
            }

            // Turn ON ad-caching flag
            isAdCachingNow = true;

            // Start caching next ad
            AdColony.requestInterstitial(Cfg.AdColony_interstitialZoneId, this);

            // Finalize
            MediationEventsGate.getInstance().onInterstitialAdStartCache(adNetwork);

        } catch (Exception e) {
            // If requestInterstitial or the event gate throws, the flag set above is cleared;
            // otherwise only a callback or destroyAd could clear it.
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
            adColonyInterstitial = null;
            // Only the local references are cleared; nothing is called on the AdColony ad object
            // itself.
            isAdCachingNow = false;

        } catch (Exception e) { Logger.exception(TAG, "destroyAd",e); }
    }

    @Override
    public boolean isReadyAd() {
        if (!AdColonyProvider.getInstance().isInitialized()) { return false; }

        try {

            if (adColonyInterstitial == null) { return false; }

            // Expired?
            if (adColonyInterstitial.isExpired()) {
                // onExpiring both emits a failure event and calls destroyAd, so one isReadyAd call
                // on an expired ad reports it and empties the slot.
                onExpiring(adColonyInterstitial);
                return false;
            }

        } catch (Exception e) {
            Logger.exception(TAG, "isReadyAd",e);
            return false;
        }

        return true;
    }

    @Override
    public boolean showAd() {
        if (!AdColonyProvider.getInstance().isInitialized()) { return false; }

        // The isReadyAd check means an expired ad is reported and discarded rather than shown;
        // otherwise the result is whatever AdColony's show() returns.
        try {

            // Not ready?
            if (!isReadyAd()) { return false; }

            // Show it
            return adColonyInterstitial.show();

        } catch (Exception e) {
            Logger.exception(TAG, "showAd",e);
            return false;
        }
    }

    //endregion

}
