// Stand-in for the AdColony SDK, which can't be had here: app options.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setTestModeEnabled(boolean enabled) {
        return this;
    }
}
