// Stand-in for the AppLovin SDK, which can't be had here: SDK settings (none are set).
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
