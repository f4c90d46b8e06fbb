// Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here: the rewarded video ad.
// Shown, it plays to the end and rewards 10 "coins"; while paused, its callbacks wait for resume.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener = null;
    private boolean loaded = false;
    private boolean paused = false;
    private final List<Runnable> heldCallbacks = new ArrayList<>();

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    private Runnable callback(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                if (paused) heldCallbacks.add(runnable);
                else runnable.run();
            }
        };
    }

    /**
     * This stub ignores the ad unit id and the request, and MobileAds alone decides the fill,
     * whereas AdMob loads the named ad unit.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        final RewardedVideoAdListener target = listener;
        MobileAds.answerLoad(callback(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                target.onRewardedVideoAdLoaded();
            }
        }), callback(new Runnable() {
            @Override
            public void run() {
                target.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        final RewardedVideoAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(callback(new Runnable() {
            @Override
            public void run() {
                target.onRewardedVideoAdOpened();
                target.onRewardedVideoStarted();
                target.onRewardedVideoCompleted();
                // The reward is fixed at 10 coins here, whereas AdMob gives the amount and type
                // set for the ad unit.
                target.onRewarded(new RewardItem() {
                    @Override public int getAmount() { return 10; }
                    @Override public String getType() { return "coins"; }
                });
                target.onRewardedVideoAdClosed();
            }
        }));
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
        List<Runnable> held = new ArrayList<>(heldCallbacks);
        heldCallbacks.clear();
        for (Runnable runnable : held) runnable.run();
    }
}
