/*
 * Lets a network's interstitial ad be cached, checked for readiness, shown and destroyed.
 */
package com.belnebex.mediation;

/**
 *      Модуль полноэкранной рекламы.
 */
public interface MediationModuleInterstitial {
    void precacheAd();
    void destroyAd();
    boolean isReadyAd();
    boolean showAd();
}
