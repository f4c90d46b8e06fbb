// Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here. Every request is
// filled, on the main looper, unless a test has called setFillForTesting(false).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static String appId = null;
    private static boolean fill = true;
    private static RewardedVideoAd rewardedVideoAd = null;

    private MobileAds() {}

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    public static void setFillForTesting(boolean isFilled) {
        fill = isFilled;
    }

    /** Answers a load on the main looper: filled while the SDK is initialized and fill is on. */
    public static void answerLoad(final Runnable onLoaded, final Runnable onFailed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                (appId != null && fill ? onLoaded : onFailed).run();
            }
        });
    }
}
