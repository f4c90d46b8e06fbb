// Stand-in for the bridge to the game's native engine (the engine and renderer are not rebuilt
// here): it keeps and logs the state that it is told.
package com.util;

import android.content.Context;
import android.util.Log;

public final class NativeAppBridge {
    private static final String TAG = "NativeAppBridge";

    private static String state = "none";

    private NativeAppBridge() {}

    private static void setState(String newState) {
        state = newState;
        Log.i(TAG, "state: " + newState);
    }

    public static void init(Context context) {
        setState("initialized");
    }

    public static void onAppDidEnterBackground() {
        setState("background");
    }

    public static void onAppDidEnterForeground() {
        setState("foreground");
    }

    public static String getState() {
        return state;
    }
}
