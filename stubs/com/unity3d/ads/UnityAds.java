// Stand-in for the Unity Ads SDK, which can't be had here. Once initialized every placement is
// ready, unless a test has called setFillForTesting(false); a shown ad starts and finishes
// completed on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    public enum PlacementState { READY, NO_FILL }

    private static IUnityAdsListener listener = null;
    private static boolean fill = true;

    private UnityAds() {}

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
    }

    public static boolean isReady(String placementId) {
        return listener != null && fill;
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!ready) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    public static void setDebugMode(boolean enabled) {
    }

    public static void setFillForTesting(boolean isFilled) {
        fill = isFilled;
    }
}
