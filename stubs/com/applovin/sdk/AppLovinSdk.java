// Stand-in for the AppLovin SDK, which can't be had here. Loads are filled on the main looper
// unless a test has called setFillForTesting(false).
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();
    static boolean fill = true;

    private final AppLovinAdService adService = new AppLovinAdService(this);
    boolean initialized = false;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initializeSdk() {
        initialized = true;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public static void setFillForTesting(boolean isFilled) {
        fill = isFilled;
    }
}
