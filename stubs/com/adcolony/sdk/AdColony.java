// Stand-in for the AdColony SDK, which can't be had here. Requests for configured zones are
// filled on the main looper unless a test has called setFillForTesting(false).
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony {
    private static final Set<String> zoneIds = new HashSet<>();
    private static boolean fill = true;
    static AdColonyRewardListener rewardListener = null;

    private AdColony() {}

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zones) {
        zoneIds.addAll(Arrays.asList(zones));
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, final AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill && zoneIds.contains(zoneId)) {
                    // ads requested with options are the rewarded (V4VC) ones
                    listener.onRequestFilled(new AdColonyInterstitial(listener, options != null));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static void setFillForTesting(boolean isFilled) {
        fill = isFilled;
    }
}
