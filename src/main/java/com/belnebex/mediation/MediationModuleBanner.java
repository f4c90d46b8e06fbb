package com.belnebex.mediation;

/**
 *      Модуль баннерной рекламы.
 */
public interface MediationModuleBanner {
    boolean loadAd();
    void destroyAd();
}
