// Stand-in for the Crashlytics NDK kit, which can't be had here: there is no native code to watch
// in this build, so it only notes its start.
package com.crashlytics.android.ndk;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    @Override
    protected void onStart(Context context) {
        Log.i("CrashlyticsNdk", "native crash reporting started");
    }
}
