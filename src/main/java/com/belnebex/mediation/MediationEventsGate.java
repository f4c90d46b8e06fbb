/*
 * Turns each mediation callback into an event code made of the network shortcut, a scope and an
 * event name, and logs it. While Cfg.FixEventsEnabled is on, it stores the event as a JSON object
 * with a UTC timestamp and optional details in a bounded stack. getEventsStackString drains the
 * whole stack into one JSON array string, so each stored event is handed out once. Codes in
 * FixEventsCodes_ForcedSync also request a forced sync from Sync. The stack is guarded by its own
 * monitor, so events from several threads and a drain can run at the same time.
 */
package com.belnebex.mediation;

import com.belnebex.core.Cfg;
import com.belnebex.core.Logger;
import com.belnebex.core.Sync;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.belnebex.utils.UtilsDateTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 *      Все события медиации проходят здесь. Событие получает код "<сеть>.<sdk|bnr|int|rwv>.<событие>",
 *      пока включены FixEvents оно попадает в стек, который уходит на сервер как evque.
 */
public class MediationEventsGate {

    // -----------------------------------------------------------------------------------------------------------
    // [CONST, ENUM]
    // -----------------------------------------------------------------------------------------------------------
    private static final String TAG = "Mediation.EventsGate";
    private static final String SCOPE_SDK = "sdk";

    // -----------------------------------------------------------------------------------------------------------
    // [STATIC]
    // -----------------------------------------------------------------------------------------------------------
    private static MediationEventsGate sInstance = null;

    public synchronized static MediationEventsGate getInstance() {
        if (sInstance == null) {
            sInstance = new MediationEventsGate();
        }
        return sInstance;
    }

    // -----------------------------------------------------------------------------------------------------------
    // [PROPERTY]
    // -----------------------------------------------------------------------------------------------------------
    private final LinkedList<JSONObject> eventsStack = new LinkedList<>();

    // -----------------------------------------------------------------------------------------------------------
    // [PRIVATE]
    // -----------------------------------------------------------------------------------------------------------
    private MediationEventsGate(){}

    private void fixEvent(AdNetwork adNetwork, String scope, String event, Object... details){
        // For example, shortcut "am" with the banner module and "loaded" gives "am.bnr.loaded".
        // UNDEFINED has an empty shortcut, so its codes begin with a dot.
        String eventCode = adNetwork.getShortcut() + "." + scope + "." + event;
        Logger.debug(TAG, "fixEvent", eventCode);

        // With FixEvents off, the code still reaches the debug log but is neither stacked nor able
        // to force a sync.
        if (!Cfg.FixEventsEnabled) {
            return;
        }

        // Ignored codes skip only the stack; the forced-sync check below still runs for them.
        if (!Cfg.FixEventsCodes_Ignore.contains(eventCode)) {
            try {
                JSONObject item = new JSONObject();
                item.put("code", eventCode);
                item.put("ts", UtilsDateTime.getDateTimeNow());
                // details are name/value pairs
                for (int i = 0; i + 1 < details.length; i += 2) {
                    // Each pair is stored as two strings. A trailing unpaired value is dropped, a
                    // null message becomes "null", and an enum is stored by its name.
                    item.put(String.valueOf(details[i]), String.valueOf(details[i + 1]));
                }
                synchronized (eventsStack) {
                    eventsStack.addLast(item);
                    // Events leave oldest first once the limit is passed: with limit 100, the
                    // 101st event pushes out the first one.
                    while (eventsStack.size() > Math.max(Cfg.FixEventsStackItemsLimit, 0)) {
                        eventsStack.removeFirst();
                    }
                }
            }
            catch (JSONException ex){
                // A failed event is lost from the stack and logged without a server report, and
                // the forced-sync check below still runs.
                Logger.exceptionWithoutServerSync(TAG, "fixEvent", ex);
            }
        }

        if (Cfg.FixEventsCodes_ForcedSync.contains(eventCode)) {
            // This only flags the request on Sync; it runs whether the event was stacked, ignored
            // or failed to serialize.
            Sync.getInstance().doForcedSyncOnNextExecTick();
        }
    }

    // -----------------------------------------------------------------------------------------------------------
    // [METHODS VISIBLE]
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Отдать стек событий как JSON-массив и очистить его
     */
    public String getEventsStackString(){
        JSONArray result = new JSONArray();
        // Copying and clearing under one lock puts an event added during a drain in exactly one
        // array, this one or the next.
        synchronized (eventsStack) {
            for (JSONObject item : eventsStack) {
                result.put(item);
            }
            eventsStack.clear();
        }
        // An empty stack gives "[]".
        return result.toString();
    }

    /**
     * SDK start events use the "sdk" scope instead of a module shortcut.
     */
    public void onSdkInitialized(AdNetwork adNetwork){
        fixEvent(adNetwork, SCOPE_SDK, "init");
    }

    // [BANNER]
    public void onBannerAdStartLoading(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.BANNER.getShortcut(), "start");
    }

    public void onBannerAdLoaded(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.BANNER.getShortcut(), "loaded");
    }

    public void onBannerAdClicked(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.BANNER.getShortcut(), "clicked");
    }

    public void onBannerAdFailedToLoad(AdNetwork adNetwork, int errorCode, String errorMessage){
        // Failures store the network's error code as "ec" and its message as "em".
        fixEvent(adNetwork, AdModule.BANNER.getShortcut(), "failed", "ec", errorCode, "em", errorMessage);
    }

    // [INTERSTITIAL]
    public void onInterstitialAdStartCache(AdNetwork adNetwork){
        // Interstitial caching uses the same "start" event name as banner loading, so only the
        // scope part of the code tells them apart.
        fixEvent(adNetwork, AdModule.INTERSTITIAL.getShortcut(), "start");
    }

    public void onInterstitialAdLoaded(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.INTERSTITIAL.getShortcut(), "loaded");
    }

    public void onInterstitialAdOpened(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.INTERSTITIAL.getShortcut(), "opened");
    }

    public void onInterstitialAdClosed(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.INTERSTITIAL.getShortcut(), "closed");
    }

    public void onInterstitialAdClicked(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.INTERSTITIAL.getShortcut(), "clicked");
    }

    public void onInterstitialAdFailedToLoad(AdNetwork adNetwork, int errorCode, String errorMessage){
        fixEvent(adNetwork, AdModule.INTERSTITIAL.getShortcut(), "failed", "ec", errorCode, "em", errorMessage);
    }

    // [REWARDED VIDEO]
    public void onRewardedVideoAdStartCache(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.REWARDED_VIDEO.getShortcut(), "start");
    }

    public void onRewardedVideoAdLoaded(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.REWARDED_VIDEO.getShortcut(), "loaded");
    }

    public void onRewardedVideoAdOpened(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.REWARDED_VIDEO.getShortcut(), "opened");
    }

    public void onRewardedVideoAdClicked(AdNetwork adNetwork){
        fixEvent(adNetwork, AdModule.REWARDED_VIDEO.getShortcut(), "clicked");
    }

    public void onRewardedVideoAdFailedToLoad(AdNetwork adNetwork, int errorCode, String errorMessage){
        fixEvent(adNetwork, AdModule.REWARDED_VIDEO.getShortcut(), "failed", "ec", errorCode, "em", errorMessage);
    }

    public void onRewardedVideoAdClosed(AdNetwork adNetwork, RewardedVideoFinishState finishState, int rewardAmount, String rewardCurrency){
        // The close event stores the finish state as "fs", the reward amount as "ra" and the
        // currency as "rc".
        fixEvent(adNetwork, AdModule.REWARDED_VIDEO.getShortcut(), "closed", "fs", finishState, "ra", rewardAmount, "rc", rewardCurrency);
    }
}
