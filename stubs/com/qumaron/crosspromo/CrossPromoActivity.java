// Stand-in for the cross-promotion ad service (not rebuilt here): it only notes its start.
package com.qumaron.crosspromo;

import android.app.Activity;
import android.util.Log;

public final class CrossPromoActivity {
    private CrossPromoActivity() {}

    public static void initCrossPromo(Activity activity) {
        Log.i("CrossPromo", "cross-promotion started for " + activity.getPackageName());
    }
}
