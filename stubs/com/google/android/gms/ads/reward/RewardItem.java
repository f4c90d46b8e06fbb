// Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here: a reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
    String getType();
}
