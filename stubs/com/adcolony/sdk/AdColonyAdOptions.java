// Stand-in for the AdColony SDK, which can't be had here: options of a rewarded request.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    boolean confirmationDialog = false;
    boolean resultsDialog = false;

    public AdColonyAdOptions enableConfirmationDialog(boolean enabled) {
        confirmationDialog = enabled;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enabled) {
        resultsDialog = enabled;
        return this;
    }
}
