package com.belnebex.mediation.unityads;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.interfaces.IActivityEvents;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleBanner;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.mediation.MediationProvider;
import com.belnebex.utils.UtilsString;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * Unity Ads provider. It is the single listener given to UnityAds.initialize. It forwards each SDK
 * callback to the interstitial or rewarded video module by comparing the placement ID with the
 * configured zone IDs; an error, which names no placement, goes to both.
 */
public class UnityAdsProvider implements
        IActivityEvents, MediationProvider, IUnityAdsListener, IUnityAdsExtendedListener {

    private UnityAdsProvider() {
    }

    private static final String TAG = "Mediation.UnityAdsProvider";
    private static final AdNetwork adNetwork = AdNetwork.UNITY_ADS;
    private static UnityAdsProvider sInstance = null;
    private boolean isInitialized = false;

    /**
     * Lazy singleton. It is synchronized so that concurrent first calls create only one provider.
     */
    public static synchronized UnityAdsProvider getInstance() {
        if (sInstance == null)
            sInstance = new UnityAdsProvider();
        return sInstance;
    }

    @Override
    public AdNetwork getAdNetwork() {
        return adNetwork;
    }

    /**
     * There is no banner module for Unity Ads, so callers get null.
     */
    @Override
    public MediationModuleBanner getInstanceModuleBanner() {
        return null;
    }

    @Override
    public MediationModuleInterstitial getInstanceModuleInterstitial() {
        return UnityAdsModuleInterstitial.getInstance();
    }

    @Override
    public MediationModuleRewardedVideo getInstanceModuleRewardedVideo() {
        return UnityAdsModuleRewardedVideo.getInstance();
    }


    /**
     * Производится инициализация рекламного медиатора Unity Ads
     */
    @Override
    public void initializeSdk() {

        // Returns without effect when already initialized, or when the app ID or activity is
        // missing, so it can be called again once they are available. The flag becomes true only
        // after UnityAds.initialize returns. onSdkInitialized is sent at that point, not from an
        // SDK callback.
        try {
            // если медиатор уже был инициализирован отключаемся
            if (isInitialized()) {
                return;
            }

            // если не задан идентификатор приложения, отключаемся
            if (UtilsString.isNullOrEmpty(Cfg.UnityAds_appId)) {
                return;
            }

            // если нет активити приложения, отключаемся
            if (Controller.getAppActivity() == null) {
                return;
            }

            // включаем отладочной режим медиатора
            if (Logger.isDebugLogEnabled_MediatorUnityAds) {
                // Debug mode is set before initialize and is only ever switched on here.
                UnityAds.setDebugMode(true);
            }

            // инициализируем медиатор
            UnityAds.initialize(
                    Controller.getAppActivity(), Cfg.UnityAds_appId,
                    this, Cfg.UnityAds_testModeEnabled);

            // устанавливаем флаг инициализации в значение true
            isInitialized = true;

            // сообщаем специальному классу, что медиатор был инициализирован
            MediationEventsGate.getInstance().onSdkInitialized(adNetwork);

            // The create and resume hooks run once here, since the activity already exists. If
            // anything after initialize throws, the flag goes back to false and a later call runs
            // initialize again.
            onActivityCreate();
            onActivityResume();
        } catch (Exception ex) {

            // если произошло исключение отлавливаем его
            Logger.exception(TAG, "initializeSdk", ex);

            // устанавливаем флаг инициализации в значение false
            isInitialized = false;
        }
    }

    /**
     * Метод возвращает признак инициализации рекламного медиатора
     */
    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Метод вызывается при создании главного активити
     */
    @Override
    public void onActivityCreate() {
    }

    /**
     * Метод вызывается при разрушении главного активити
     */
    @Override
    public void onActivityDestroy() {
    }

    /**
     * Метод вызывается при события паузы главного активити
     */
    @Override
    public void onActivityPause() {
    }

    /**
     * Метод вызывается при начале работы активити
     */
    @Override
    public void onActivityResume() {
    }


    @Override
    public void onUnityAdsClick(String placementId) {

        if (placementId == null)
            return;

        // Rewarded video is checked first, so if both zone IDs are equal, every event goes to the
        // rewarded module. A null placement, or one that matches neither zone ID, is dropped.
        if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_rewardedVideoZoneId) &&
                Cfg.UnityAds_rewardedVideoZoneId.equals(placementId)) {
            UnityAdsModuleRewardedVideo.getInstance().onUnityAdsClick(placementId);
        } else if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_interstitialZoneId) &&
                Cfg.UnityAds_interstitialZoneId.equals(placementId)) {
            UnityAdsModuleInterstitial.getInstance().onUnityAdsClick(placementId);
        }
    }


    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        if (message == null)
            return;

        // The SDK passes an error message, not a placement ID, so every module with a zone ID
        // gets the error.
        if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_rewardedVideoZoneId)) {
            UnityAdsModuleRewardedVideo.getInstance().onUnityAdsError(error, message);
        }
        if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_interstitialZoneId)) {
            UnityAdsModuleInterstitial.getInstance().onUnityAdsError(error, message);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

        if (placementId == null)
            return;

        if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_rewardedVideoZoneId) &&
                Cfg.UnityAds_rewardedVideoZoneId.equals(placementId)) {
            UnityAdsModuleRewardedVideo.getInstance().onUnityAdsFinish(placementId, finishState);
        } else if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_interstitialZoneId) &&
                Cfg.UnityAds_interstitialZoneId.equals(placementId)) {
            UnityAdsModuleInterstitial.getInstance().onUnityAdsFinish(placementId, finishState);
        }
    }


    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        if (placementId == null)
            return;

        // вызываем соответствующий метод из соответствующего модуля медиации
        if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_rewardedVideoZoneId) &&
                Cfg.UnityAds_rewardedVideoZoneId.equals(placementId)) {
            UnityAdsModuleRewardedVideo.getInstance().onUnityAdsPlacementStateChanged(placementId, oldState, newState);
        } else if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_interstitialZoneId) &&
                Cfg.UnityAds_interstitialZoneId.equals(placementId)) {
            UnityAdsModuleInterstitial.getInstance().onUnityAdsPlacementStateChanged(placementId, oldState, newState);
        }
    }


    @Override
    public void onUnityAdsReady(String placementId) {

        if (placementId == null)
            return;

        // вызываем соответствующий метод из соответствующего модуля медиации
        if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_rewardedVideoZoneId) &&
                Cfg.UnityAds_rewardedVideoZoneId.equals(placementId)) {
            UnityAdsModuleRewardedVideo.getInstance().onUnityAdsReady(placementId);
        } else if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_interstitialZoneId) &&
                Cfg.UnityAds_interstitialZoneId.equals(placementId)) {
            UnityAdsModuleInterstitial.getInstance().onUnityAdsReady(placementId);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if (placementId == null)
            return;

        // вызываем соответствующий метод из соответствующего модуля медиации
        if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_rewardedVideoZoneId) &&
                Cfg.UnityAds_rewardedVideoZoneId.equals(placementId)) {
            UnityAdsModuleRewardedVideo.getInstance().onUnityAdsStart(placementId);
        } else if (!UtilsString.isNullOrEmpty(Cfg.UnityAds_interstitialZoneId) &&
                Cfg.UnityAds_interstitialZoneId.equals(placementId)) {
            UnityAdsModuleInterstitial.getInstance().onUnityAdsStart(placementId);
        }
    }
}
