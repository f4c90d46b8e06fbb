// Stand-in for Google Play's APK expansion downloader library, which no registry serves: a
// client's connection to the downloader service.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public interface IStub {
    void connect(Context context);
    void disconnect(Context context);
}
