// Stand-in for the AppLovin SDK, which can't be had here: answers each load on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    public static final int NO_FILL = 204;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdk.initialized && AppLovinSdk.fill) {
                    listener.adReceived(new AppLovinAd());
                } else {
                    listener.failedToReceiveAd(NO_FILL);
                }
            }
        });
    }
}
