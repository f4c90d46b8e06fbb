package com.qumaron;

import android.app.Activity;
import android.content.Intent;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;

/**
 * Joins the game to the ad mediation library: sets its credentials, starts its controller and
 * passes the activity's life cycle on to it.
 */
public class AdsManager
{
    private static final String BELNEBEX_APP_ID = "YOUR_BELNEBEX_APP_ID";
    private static final String BELNEBEX_APP_SECRET = "YOUR_BELNEBEX_APP_SECRET";

    private static AdsManager sInstance = null;

    public static synchronized AdsManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AdsManager();
        }
        return sInstance;
    }

    private AdsManager()
    {
    }

    public void init(Activity activity)
    {
        Cfg.BelneBex_AppId = BELNEBEX_APP_ID;
        Cfg.BelneBex_AppSecret = BELNEBEX_APP_SECRET;
        Controller.init(activity);
    }

    public void onActivityCreated(Activity activity)
    {
        Controller.onActivityCreate();
    }

    public void onActivityResumed(Activity activity)
    {
        Controller.onActivityResume();
    }

    public void onActivityPaused(Activity activity)
    {
        Controller.onActivityPause();
    }

    public void onActivityDestroyed(Activity activity)
    {
        Controller.onActivityDestroy();
    }

    /**
     * No network in this game asks for activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
