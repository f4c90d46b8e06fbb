// Stand-in for the Facebook Audience Network SDK, which can't be had here: a rewarded video that
// plays to the end and closes when shown.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
    }

    @Override
    void onShown(RewardedVideoAdListener target) {
        target.onRewardedVideoCompleted();
        target.onRewardedVideoClosed();
    }
}
