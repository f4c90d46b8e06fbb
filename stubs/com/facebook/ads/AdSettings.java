// Stand-in for the Facebook Audience Network SDK, which can't be had here: test devices, and the
// fill switch that only tests turn off (every request is filled otherwise).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdSettings {
    private static boolean fill = true;

    private AdSettings() {}

    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setFillForTesting(boolean isFilled) {
        fill = isFilled;
    }

    /** Answers a load on the main looper: onAdLoaded, or onError with NO_FILL. */
    static void answerLoad(final Ad ad, final AdListener listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (fill) {
                    onLoaded.run();
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
