// Stand-in for the AdColony SDK, which can't be had here: a filled ad. Shown once, it opens,
// rewards a rewarded one with 10 "coins" and closes.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean shown = false;

    AdColonyInterstitial(AdColonyInterstitialListener listener, boolean rewarded) {
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean show() {
        if (shown) return false;
        shown = true;
        final AdColonyInterstitial ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(ad);
                if (rewarded && AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(true, 10, "coins"));
                }
                listener.onClosed(ad);
            }
        });
        return true;
    }
}
