/*
 * Holds the app's activity and application context for the rest of the library. It also runs a
 * one-second tick on the main looper, which first lets Sync do its work and then starts queued ad
 * networks. init must run before anything reads the context, and it restarts the tick. The
 * lifecycle methods pass each activity event to every provider in the fixed array, and
 * onActivityDestroy also stops the tick.
 */
package com.belnebex.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belnebex.enums.AdNetwork;
import com.belnebex.interfaces.IActivityEvents;
import com.belnebex.mediation.MediationProvider;
import com.belnebex.mediation.adcolony.AdColonyProvider;
import com.belnebex.mediation.admob.AdmobProvider;
import com.belnebex.mediation.applovin.AppLovinProvider;
import com.belnebex.mediation.facebookads.FacebookAdsProvider;
import com.belnebex.mediation.unityads.UnityAdsProvider;

/**
 *      Точка входа медиации: хранит активити приложения, ведёт тик в главном потоке,
 *      запускает рекламные сети из очереди и передаёт провайдерам события активити.
 */
public class Controller {

    // -----------------------------------------------------------------------------------------------------------
    // [CONST, ENUM]
    // -----------------------------------------------------------------------------------------------------------
    private static final String TAG = "Core.Controller";
    private static final long TICK_INTERVAL_MS = 1000;

    // -----------------------------------------------------------------------------------------------------------
    // [PROPERTY]
    // -----------------------------------------------------------------------------------------------------------
    private static Activity appActivity = null;
    private static Context appContext = null;
    private static Handler tickHandler = null;

    /**
     * Array order decides the order in which lifecycle events reach the providers, and getProvider
     * returns the first provider whose network matches.
     */
    private static final MediationProvider[] providers = new MediationProvider[]{
            AdmobProvider.getInstance(),
            AdColonyProvider.getInstance(),
            AppLovinProvider.getInstance(),
            FacebookAdsProvider.getInstance(),
            UnityAdsProvider.getInstance()
    };

    /**
     * The runnable reposts itself after each run. Because it checks tickHandler after onTick, a
     * stopTick that nulls the handler ends the loop.
     */
    private static final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            onTick();
            if (tickHandler != null) {
                tickHandler.postDelayed(this, TICK_INTERVAL_MS);
            }
        }
    };

    // -----------------------------------------------------------------------------------------------------------
    // [PRIVATE]
    // -----------------------------------------------------------------------------------------------------------
    private Controller(){}

    /**
     * Тик: синхронизация с сервером, затем запуск сетей из очереди инициализации
     */
    private static void onTick(){
        // Sync runs inside its own try, so an exception there is logged and the network start
        // below still runs on this tick.
        try {
            Sync.getInstance().onExecTickLogic();
        }
        catch (Exception ex){
            Logger.exception(TAG, "onTick", ex);
        }

        // The queue is checked again on each pass: with CountPerTick 2 and one network left, the
        // loop stops after one removal.
        for (int i = 0; i < Cfg.InitAdNetworks_CountPerTick && !Cfg.InitAdNetworksQueue.isEmpty(); i++) {
            AdNetwork adNetwork = Cfg.InitAdNetworksQueue.remove(0);
            MediationProvider provider = getProvider(adNetwork);
            // A network that no provider in the array reports is still taken off the queue, and is
            // dropped without a start.
            if (provider != null) {
                Logger.debug(TAG, "onTick", "Initialize ad network " + adNetwork);
                provider.initializeSdk();
            }
        }
    }

    private static MediationProvider getProvider(AdNetwork adNetwork){
        for (MediationProvider provider : providers) {
            if (provider.getAdNetwork() == adNetwork) {
                return provider;
            }
        }
        return null;
    }

    private static void stopTick(){
        if (tickHandler != null) {
            tickHandler.removeCallbacks(tickRunnable);
            tickHandler = null;
        }
    }

    // -----------------------------------------------------------------------------------------------------------
    // [METHODS VISIBLE]
    // -----------------------------------------------------------------------------------------------------------

    public static Activity getAppActivity(){
        return appActivity;
    }

    public static Context getAppContext(){
        return appContext;
    }

    /**
     * Запомнить активити и (пере)запустить тик раз в секунду в главном потоке
     */
    public static void init(Activity activity){
        appActivity = activity;
        appContext = activity.getApplicationContext();

        // Stopping first means a repeated init replaces the tick loop instead of adding a second
        // one.
        stopTick();
        tickHandler = new Handler(Looper.getMainLooper());
        // The first tick comes one second after init, not at once.
        tickHandler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
    }

    public static void onActivityCreate(){
        for (MediationProvider provider : providers) {
            ((IActivityEvents) provider).onActivityCreate();
        }
    }

    public static void onActivityResume(){
        for (MediationProvider provider : providers) {
            ((IActivityEvents) provider).onActivityResume();
        }
    }

    public static void onActivityPause(){
        for (MediationProvider provider : providers) {
            ((IActivityEvents) provider).onActivityPause();
        }
    }

    public static void onActivityDestroy(){
        for (MediationProvider provider : providers) {
            ((IActivityEvents) provider).onActivityDestroy();
        }
        // The tick stops only after every provider has had the destroy event; only a new init
        // starts it again.
        stopTick();
    }
}
