// Stand-in for the AppLovin SDK, which can't be had here: a loaded ad.
package com.applovin.sdk;

public class AppLovinAd {
    AppLovinAd() {}
}
