package com.belnebex.mediation.unityads;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.utils.UtilsString;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * Interstitial module for Unity Ads. Its listener methods are called by UnityAdsProvider, which is
 * the listener passed to UnityAds.initialize and routes each event by placement ID.
 */
public class UnityAdsModuleInterstitial implements MediationModuleInterstitial,
        IUnityAdsListener, IUnityAdsExtendedListener {

    private UnityAdsModuleInterstitial() {
    }

    private static final String TAG = "Mediation.UnityAds.Interstitial";
    private static final AdNetwork adNetwork = AdNetwork.UNITY_ADS;
    private static UnityAdsModuleInterstitial sInstance = null;

    public static synchronized UnityAdsModuleInterstitial getInstance() {
        if (sInstance == null)
            sInstance = new UnityAdsModuleInterstitial();
        return sInstance;
    }


    public void destroyAd() {
    }

    /**
     * Ready only when the provider is initialized, the interstitial zone ID is set, an activity
     * exists and the SDK reports that zone ready. The zone ID is checked first, so isReady never
     * gets a null or empty ID. Any exception is logged and counts as not ready.
     */
    public boolean isReadyAd() {

        // если медиатор не инициализирован, отключаемся
        if (!UnityAdsProvider.getInstance().isInitialized()) {
            return false;
        }

        try {
            // если не задан ID зоны, отключаемся
            if (UtilsString.isNullOrEmpty(Cfg.UnityAds_interstitialZoneId)) {
                return false;
            }

            // если нет активити, отключаемся
            if (Controller.getAppActivity() == null)
                return false;

            // если реклама на настоящий момент не сгрузилась, отключаемся
            if (!UnityAds.isReady(Cfg.UnityAds_interstitialZoneId)) {
                return false;
            }

            // если мы попали досюда, значит реклама готова к показу
            return true;
        } catch (Exception ex) {
            // если произошла ошибка отлавливаем её
            Logger.exception(TAG, "isReadyAd", ex);

            return false;
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        MediationEventsGate.getInstance().onInterstitialAdClicked(adNetwork);
    }

    /**
     * The enum ordinal is sent as the error code, so the codes follow the SDK's enum order. A null
     * error throws inside the try, is logged, and no failure event is sent.
     */
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        try {
            MediationEventsGate.getInstance().onInterstitialAdFailedToLoad(
                    adNetwork, error.ordinal(), error.toString());
        } catch (Exception ex) {
            Logger.exception(TAG, "onUnityAdsError", ex);
        }
    }

    /**
     * Closed is reported whatever the finish state, including skips and errors.
     */
    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // передаем событие на закрытие рекламы
        MediationEventsGate.getInstance().onInterstitialAdClosed(adNetwork);

        // уничтожаем текущий видео блок
        destroyAd();
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // передаем событие на открытие рекламы
        MediationEventsGate.getInstance().onInterstitialAdOpened(adNetwork);
    }

    @Override
    public void onUnityAdsReady(final String placementId) {
        // передаем событие о загрузке рекламы
        MediationEventsGate.getInstance().onInterstitialAdLoaded(adNetwork);
    }


    public void precacheAd() {
    }

    /**
     * True means show was requested, not that the ad was seen. Opening and closing are reported
     * later through onUnityAdsStart and onUnityAdsFinish.
     */
    public boolean showAd() {

        // если медиатор не инициализирован, отключаемся
        if (!UnityAdsProvider.getInstance().isInitialized()) {
            return false;
        }

        try {
            // если реклама недоступна, отключаемся
            if (!isReadyAd()) {
                return false;
            }

            // отображаем рекламу
            UnityAds.show(Controller.getAppActivity(), Cfg.UnityAds_interstitialZoneId);

            // если мы попали досюда, значит реклама отображена
            return true;
        } catch (Exception ex) {
            // если произошла ошибка отлавливаем её
            Logger.exception(TAG, "showAd", ex);

            return false;
        }
    }


    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
    }
}
