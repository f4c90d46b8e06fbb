// Stand-in for the Fabric crash-reporting SDK, which can't be had here: a kit that Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
