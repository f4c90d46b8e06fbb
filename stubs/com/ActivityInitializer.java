// Stand-in for the native engine's activity set-up (the engine is not rebuilt here): it keeps the
// activity that the engine is handed.
package com;

import android.app.Activity;
import android.util.Log;

public final class ActivityInitializer {
    private ActivityInitializer() {}

    public static void initialize(Activity gameActivity) {
        Log.i("ActivityInitializer", "engine activity: " + gameActivity.getClass().getName());
    }
}
