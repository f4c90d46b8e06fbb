package com.belnebex.enums;

/**
 *      Высота баннера: 50 dp или 90 dp (728x90 leaderboard).
 */
public enum AdBannerSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90
}
