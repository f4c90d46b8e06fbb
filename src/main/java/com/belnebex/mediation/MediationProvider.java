package com.belnebex.mediation;

import com.belnebex.enums.AdNetwork;

/**
 *      Провайдер рекламной сети: запуск её SDK и модули рекламы.
 */
public interface MediationProvider {
    AdNetwork getAdNetwork();
    MediationModuleBanner getInstanceModuleBanner();
    MediationModuleInterstitial getInstanceModuleInterstitial();
    MediationModuleRewardedVideo getInstanceModuleRewardedVideo();
    void initializeSdk();
    boolean isInitialized();
}
