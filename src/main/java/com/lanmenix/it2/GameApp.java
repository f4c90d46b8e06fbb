/*
 * Application class that passes app-wide background and foreground changes to native code through
 * NativeAppBridge. A GameAppLifeCycleHandler, registered in onCreate with this object as its
 * callback, detects those changes and calls onAppBackground and onAppForeground.
 */
package com.lanmenix.it2;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.util.NativeAppBridge;

public class GameApp extends MultiDexApplication implements GameAppLifeCycleHandler.AppLifeCycleCallback
{
    @Override
    public void onAppBackground()
    {
        Log.d("[GameApp]","onAppDidEnterBackground");

        NativeAppBridge.onAppDidEnterBackground();
    }

    @Override
    public void onAppForeground()
    {
        Log.d("[GameApp]","onAppWillEnterForeground");

        NativeAppBridge.onAppDidEnterForeground();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // One handler object is registered for both activity lifecycle and component callbacks, so
        // it sees activity changes and system callbacks together before NativeAppBridge is
        // initialised.
        GameAppLifeCycleHandler handler = new GameAppLifeCycleHandler(this);
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);

        NativeAppBridge.init(this);
    }
}
