// Stand-in for the AdColony SDK, which can't be had here: a zone that was not filled.
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {}
}
