/*
 * Adapts Unity Ads rewarded video to the mediation layer. isReadyAd requires an initialized
 * provider, a configured rewarded zone ID, an app activity and UnityAds.isReady for that zone.
 * playAd shows the zone only when isReadyAd agrees. SDK callbacks arrive here through
 * UnityAdsProvider, which routes them by placement ID. Each callback is passed on to
 * MediationEventsGate as a rewarded video event tagged UNITY_ADS. The provider and callers share
 * the one instance from getInstance.
 */
package com.belnebex.mediation.unityads;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.utils.UtilsString;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsModuleRewardedVideo implements MediationModuleRewardedVideo,
        IUnityAdsListener, IUnityAdsExtendedListener {

    /**
     * Kept private so getInstance is the only way to get the shared instance.
     */
    private UnityAdsModuleRewardedVideo() {
    }

    private static final String TAG = "Mediation.UnityAds.RewardedVideo";
    private static final AdNetwork adNetwork = AdNetwork.UNITY_ADS;
    private static UnityAdsModuleRewardedVideo sInstance = null;

    /**
     * Synchronized so two threads calling this for the first time at once cannot each create their
     * own instance.
     */
    public static synchronized UnityAdsModuleRewardedVideo getInstance() {
        if (sInstance == null)
            sInstance = new UnityAdsModuleRewardedVideo();
        return sInstance;
    }


    public void destroyAd() {
    }

    /**
     * The checks run in order, so UnityAds.isReady is only reached once the zone ID is known to be
     * non-empty and an activity exists; any failed check returns false.
     */
    public boolean isReadyAd() {

        // если медиатор не инициализирован, отключаемся
        if (!UnityAdsProvider.getInstance().isInitialized()) {
            return false;
        }

        try {
            // если не задан ID зоны, отключаемся
            if (UtilsString.isNullOrEmpty(Cfg.UnityAds_rewardedVideoZoneId)) {
                return false;
            }

            // если нет активити, отключаемся
            if (Controller.getAppActivity() == null)
                return false;

            // если реклама на настоящий момент не сгрузилась, отключаемся
            if (!UnityAds.isReady(Cfg.UnityAds_rewardedVideoZoneId)) {
                return false;
            }

            // если мы попали досюда, значит реклама готова к показу
            return true;
        } catch (Exception ex) {
            // если произошла ошибка отлавливаем её
            Logger.exception(TAG, "isReadyAd", ex);

            // An exception from the SDK or from reading the configuration is logged and treated as
            // not ready, so callers never see it thrown.
            return false;
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        MediationEventsGate.getInstance().onRewardedVideoAdClicked(adNetwork);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        try {
            // The numeric code is the SDK error enum's ordinal and the text is its name; the SDK's
            // message is not passed on. If error were null, ordinal() would throw and the
            // exception would only be logged.
            MediationEventsGate.getInstance().onRewardedVideoAdFailedToLoad(
                    adNetwork, error.ordinal(), error.toString());
        } catch (Exception ex) {
            Logger.exception(TAG, "onUnityAdsError", ex);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

        // формируем параметры завершения просмотра
        RewardedVideoFinishState rewardedVideoFinishState = RewardedVideoFinishState.ERROR;
        try {
            switch (finishState) {
                case ERROR: {
                    rewardedVideoFinishState = RewardedVideoFinishState.ERROR;
                    break;
                }

                case SKIPPED: {
                    rewardedVideoFinishState = RewardedVideoFinishState.SKIPPED;
                    break;
                }

                case COMPLETED: {
                    rewardedVideoFinishState = RewardedVideoFinishState.COMPLETED;
                    break;
                }
            }
        } catch (Exception ex) {
            // The exception is only logged; the close event below is still sent with the default
            // state.
            Logger.exception(TAG, "onUnityAdsFinish", ex);
        }

        // передаем событие на закрытие рекламы
        MediationEventsGate.getInstance().onRewardedVideoAdClosed(adNetwork,
                rewardedVideoFinishState,
                0, "");

        // уничтожаем данный видео блок
        destroyAd();
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // передаем событие на открытие рекламы
        MediationEventsGate.getInstance().onRewardedVideoAdOpened(adNetwork);
    }

    @Override
    public void onUnityAdsReady(final String placementId) {
        // передаем событие о загрузке рекламы
        MediationEventsGate.getInstance().onRewardedVideoAdLoaded(adNetwork);
    }


    public void precacheAd() {
    }


    /**
     * Returns true as soon as UnityAds.show is called, which means the request reached the SDK,
     * not that the video played; the opened and closed events come later through the callbacks.
     */
    @Override
    public boolean playAd() {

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
            UnityAds.show(Controller.getAppActivity(), Cfg.UnityAds_rewardedVideoZoneId);

            // если мы попали досюда, значит реклама отображена
            return true;
        } catch (Exception ex) {
            // если произошла ошибка отлавливаем её
            Logger.exception(TAG, "playAd", ex);

            // A failure in show or in the checks is logged and reported as not played.
            return false;
        }
    }




    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
    }
}
