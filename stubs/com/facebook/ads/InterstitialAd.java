// Stand-in for the Facebook Audience Network SDK, which can't be had here: an interstitial that
// is displayed and dismissed at once when shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    @Override
    void onShown(InterstitialAdListener target) {
        target.onInterstitialDisplayed(this);
        target.onInterstitialDismissed(this);
    }
}
