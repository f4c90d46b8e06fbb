/*
 * Reports whole-app background and foreground transitions to one callback, using two platform
 * hooks. A trim-memory call with TRIM_MEMORY_UI_HIDDEN marks the app as in the background. The
 * next activity resume marks it as back in the foreground. The isInBackground flag makes each
 * transition fire once: repeated hide signals and resumes while in the foreground are ignored. All
 * other lifecycle and component callbacks do nothing.
 */
package com.lanmenix.it2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells its callback when the whole app goes to the background (its UI is hidden) and when it
 * comes back (the next activity resume).
 */
public class GameAppLifeCycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2
{
    public interface AppLifeCycleCallback
    {
        void onAppBackground();

        void onAppForeground();
    }

    private final AppLifeCycleCallback callback;
    /**
     * Starts false, so resumes at app start report nothing.
     */
    private boolean isInBackground = false;

    public GameAppLifeCycleHandler(AppLifeCycleCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // Only the first resume after a hide fires onAppForeground; later resumes find the flag
        // already cleared.
        if (isInBackground)
        {
            isInBackground = false;
            callback.onAppForeground();
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        // Other trim levels are ignored, and a second UI_HIDDEN before a resume does not fire
        // again.
        if (level == TRIM_MEMORY_UI_HIDDEN && !isInBackground)
        {
            isInBackground = true;
            callback.onAppBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory() {}
}
