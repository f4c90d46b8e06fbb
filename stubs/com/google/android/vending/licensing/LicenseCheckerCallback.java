// Stand-in for Google Play's licensing library, which no registry serves.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void dontAllow(int reason);
}
