package com.belnebex.mediation;

/**
 *      Модуль видео с наградой.
 */
public interface MediationModuleRewardedVideo {
    void precacheAd();
    void destroyAd();
    boolean isReadyAd();
    boolean playAd();
}
