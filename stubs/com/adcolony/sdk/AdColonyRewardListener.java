// Stand-in for the AdColony SDK, which can't be had here.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
