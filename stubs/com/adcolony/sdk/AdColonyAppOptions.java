// Stand-in for the AdColony SDK, which can't be had here: app options.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    boolean testMode = false;

    public AdColonyAppOptions setTestModeEnabled(boolean enabled) {
        testMode = enabled;
        return this;
    }
}
