/*
 * Keeps the client's settings in step with the server by running one periodic sync request at a
 * time and applying its JSON reply to the shared Cfg values, the session id and the user's server
 * id. A tick handler compares the time since the last sync with an interval chosen from the
 * previous outcome. When that interval has passed, or a forced sync is pending, it starts a
 * SyncTask. The task's reply comes back through onReceiveResponse, which parses it, records
 * success or failure with a timestamp and frees the slot for the next request. Log and purchase
 * requests run alongside as background tasks that are tracked only until their reply arrives.
 */
package com.belnebex.core;

import com.belnebex.ads.banner.AdBannerHolder;
import com.belnebex.enums.AdNetwork;
import com.belnebex.interfaces.ITickEvents;
import com.belnebex.utils.UtilsDateTime;
import com.belnebex.utils.UtilsString;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *      Синхронизация данных с сервером.
 */
public class Sync implements ITickEvents, SyncTaskListener {

    // -----------------------------------------------------------------------------------------------------------
    // [CONST, ENUM]
    // -----------------------------------------------------------------------------------------------------------
    private static final String TAG = "Core.Sync";

    /**
     * Outcome of the previous sync; onExecTickLogic uses it to pick how long to wait before the
     * next request.
     */
    private enum LastSyncState {
        NotSynced, // еще не проводилось ни одной синхронизации
        Success,
        Failed
    }


    // -----------------------------------------------------------------------------------------------------------
    // [STATIC]
    // -----------------------------------------------------------------------------------------------------------
    private static Sync sInstance = null;

    /**
     * Получить единственный экзепляр класса
     */
    public synchronized static Sync getInstance() {
        // Created lazily under the class lock, so every caller on any thread gets the same
        // instance and the same sync state.
        if (sInstance == null) {
            sInstance = new Sync();
        }
        return sInstance;
    }

    // -----------------------------------------------------------------------------------------------------------
    // [PROPERTY]
    // -----------------------------------------------------------------------------------------------------------
    private String sessionId = "";
    /**
     * Non-null exactly while a sync request is in flight. onExecTickLogic starts no other sync
     * until onReceiveResponse or a failed start in sendSyncRequest clears it.
     */
    private SyncTask activeSyncTask = null; // активная задача которой проводится синхронизация
    /**
     * Each task is added before it executes and removed when its reply arrives, which is how
     * onReceiveResponse tells these replies apart from the sync reply.
     */
    private Vector<SyncTask> backgroundTasks = null; // фоновые задачи логов, InApp и пр.

    /**
     * Starts as NotSynced, which selects a 1-second interval for the very first request.
     */
    private LastSyncState lastSyncState = LastSyncState.NotSynced;
    /**
     * Set when the instance is built, so with NotSynced the first sync fires about one second
     * after getInstance is first called.
     */
    private long lastSyncTsMs = UtilsDateTime.getTsMsNow();

    /**
     * Makes the next tick sync regardless of elapsed time, but it still waits while a sync is in
     * flight; it is reset when that sync is sent.
     */
    private boolean requiredForcedSync = false;



    // -----------------------------------------------------------------------------------------------------------
    // [PRIVATE]
    // -----------------------------------------------------------------------------------------------------------
    
    // ctor
    private Sync(){
        // initialize state
        backgroundTasks = new Vector<>();
    }

    /**
     * Завершить текущую задачу синхронизации данных,
     * обновить состояние синхронизации
     */
    private void closeSyncTask(boolean isSuccess){

        // store Sync state to calculate next sync timeout
        lastSyncState = (isSuccess) ? LastSyncState.Success : LastSyncState.Failed;
        // The timestamp marks when the reply was handled, so the next interval counts from the end
        // of a request rather than its start.
        lastSyncTsMs = UtilsDateTime.getTsMsNow();
    }


    /**
     * Обработать ответ сервера на запрос синхронизации
     */
    private void parseSyncResponse(String responseString){

        // Stays true for "success" and "ignore" replies. Only an empty body, unparsable JSON, a
        // missing status, "error" or an unknown status reach the outer catch and count as failure.
        boolean isSuccess = true;

        // SyncTask hands back null whenever its HTTP request fails, so network errors end up here
        // as a failed sync.
        if (UtilsString.isNullOrEmpty(responseString)) {
            closeSyncTask(false);
            return;
        }

        try {
            JSONObject root = new JSONObject(responseString);
            // Without a status field the reply is rejected through the outer catch, which records
            // the sync as failed.
            if (root.has("status")==false){
                throw new Exception("Bad response data");
            }

            String status = root.getString("status");

            if (status != null && status.equals("success")) { // success

                // errors while applying the response are logged, the sync still counts as successful
                try {

                    // do Actions
                    parseSyncResponse_doActions(root);

                    // parse Config/Data
                    parseSyncResponse_parseConfigs(root);

                    // parse bad networks
                    parseSyncResponse_silentTimeouts(root);

                    // parse networks queue
                    final Vector<AdNetwork> queueIni = parseSyncResponse_parseQueue("queue:ini", root);
                    // Each of the four queues is null when its key is absent or unreadable, and a
                    // null queue leaves the matching Cfg queue untouched.
                    final Vector<AdNetwork> queueBnr = parseSyncResponse_parseQueue("queue:bnr", root);
                    final Vector<AdNetwork> queueInt = parseSyncResponse_parseQueue("queue:int", root);
                    final Vector<AdNetwork> queueRwv = parseSyncResponse_parseQueue("queue:rwv", root);

                    // The Cfg queues are changed on the UI thread. The init queue is appended to,
                    // while the banner, interstitial and rewarded-video queues are replaced, so an
                    // empty array for one of those three clears it.
                    Controller.getAppActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (queueIni != null) {
                                Cfg.InitAdNetworksQueue.addAll(queueIni);
                            }
                            if (queueBnr != null) {
                                Cfg.BannerAdNetworksQueue.removeAllElements();
                                Cfg.BannerAdNetworksQueue.addAll(queueBnr);
                            }
                            if (queueInt != null) {
                                Cfg.InterstitialAdNetworksQueue.removeAllElements();
                                Cfg.InterstitialAdNetworksQueue.addAll(queueInt);
                            }
                            if (queueRwv != null) {
                                Cfg.RewardedVideoAdNetworksQueue.removeAllElements();
                                Cfg.RewardedVideoAdNetworksQueue.addAll(queueRwv);
                            }
                        }
                    });


                    // parse FixEvents params
                    parseSyncResponse_parseFixEventsParams(root);
                }
                catch (Exception ex){
                    // An exception here skips every later apply step in this block, so settings
                    // applied before it stay and the rest wait for the next successful sync.
                    Logger.error(TAG, "parseSyncResponse", ex.getLocalizedMessage());
                }

            }
            else if (status!=null && status.equals("ignore")){
                // do nothing, wait next sync cycle
            }
            else if (status!=null && status.equals("error")) {

                // Used when an error reply carries no errorMessage field, giving the log text
                // "Server Error message: undefined".
                String serverErrorMessage = "undefined";
                if (root.has("errorMessage")) {
                    serverErrorMessage = root.getString("errorMessage");
                }
                // Thrown to the outer catch so that an error reply is logged and counted as a
                // failed sync.
                throw new Exception("Server Error message: " + serverErrorMessage);
            }
            else {
                if (status!=null){
                    throw new Exception("Server return undefined response data status: "+status);
                }
                else{
                    throw new Exception("Server return undefined response data status: NULL");
                }
            }

        }
        catch (Exception ex){
            // A failure makes the next attempt wait Cfg.SyncTimeoutOnError instead of
            // SyncTimeoutDefault.
            isSuccess = false;
            Logger.error(TAG, "parseSyncResponse", ex.getLocalizedMessage());
        }


        // update sync states
        closeSyncTask(isSuccess);
    }


    /**
     * Выполнить действия, запрошенные сервером
     */
    private void parseSyncResponse_doActions(JSONObject rootObj){

        try {
            // Only the keys under doAction are used; their values are never read.
            if (rootObj.has("doAction")==false){
                return;
            }
            JSONObject actionsJson = rootObj.getJSONObject("doAction");

            // create iterator to handle every item
            Iterator<String> iterator = actionsJson.keys();
            while (iterator.hasNext()) {

                String key = iterator.next();
                // Keys with no matching case are ignored, so new actions sent by the server have
                // no effect here.
                switch (key){

                    case "adbh1":
                        // reset the holder layout exception notify state of AdBannerHolder
                        AdBannerHolder.getInstance().resetState_getHolderLayoutExceptionDidNotify();
                        break;
                }
            }
        }
        catch (JSONException ex){}
    }

    /**
     * Обработать ключи конфигурации
     */
    private void parseSyncResponse_parseConfigs(JSONObject rootObj){

        try {
            if (rootObj.has("cfgdata")==false){
                return;
            }
            JSONObject cfgData = rootObj.getJSONObject("cfgdata");

            // create iterator to handle every item
            Iterator<String> iterator = cfgData.keys();
            while (iterator.hasNext()) {

                // Each key has its own try, so one value of the wrong type is logged and skipped
                // while the remaining keys are still applied.
                try {

                    // извлекается ключ и значение

                    String key = iterator.next();
                    // Keys with no matching case change nothing but are still reported by the
                    // debug log below.
                    switch (key){

                        case "sid":
                            // This session id is sent back as the sid URL parameter on every later
                            // SyncTask request.
                            sessionId = cfgData.getString(key);
                            break;

                        case "int.sync.cache":
                            Cfg.InterstitialSyncCacheTimeout  = cfgData.getInt(key);
                            break;

                        case "rwv.sync.cache":
                            Cfg.RewardedVideoSyncCacheTimeout  = cfgData.getInt(key);
                            break;

                        case "sync.timeout":
                            Cfg.SyncTimeoutDefault = cfgData.getInt(key);
                            break;

                        case "ini.cpt":
                            Cfg.InitAdNetworks_CountPerTick = cfgData.getInt(key);
                            break;

                        case "bnr.refresh":
                            Cfg.BannerForcedRefresh = cfgData.getInt(key);
                            break;

                        case "int.pace":
                            Cfg.InterstitialPaceTimeout = cfgData.getInt(key);
                            break;

                        case "int.sleep":
                            Cfg.InterstitialSleepTimeout = cfgData.getInt(key);
                            break;

                        case "ad.al.aid":
                            Cfg.AppLovin_sdkKey = cfgData.getString(key);
                            break;

                        case "ad.al.bnr.pid":
                            // Only whether the string is non-empty is kept; the placement id text
                            // itself is not stored. For example, "" disables the feature and any
                            // other text enables it.
                            Cfg.AppLovin_bannerEnabled = !cfgData.getString(key).equals("");
                            break;

                        case "ad.al.int.pid":
                            Cfg.AppLovin_interstitialEnabled = !cfgData.getString(key).equals("");
                            break;

                        case "ad.al.rwv.pid":
                            Cfg.AppLovin_rewardedVideoEnabled = !cfgData.getString(key).equals("");
                            break;

                        case "ad.am.aid":
                            Cfg.Admob_appId = cfgData.getString(key);
                            break;

                        case "ad.am.int.pid":
                            Cfg.Admob_interstitialUnitId = cfgData.getString(key);
                            break;

                        case "ad.am.bnr.pid":
                            Cfg.Admob_bannerUnitId = cfgData.getString(key);
                            break;

                        case "ad.am.rwv.pid":
                            Cfg.Admob_rewardedVideoUnitId = cfgData.getString(key);
                            break;

                        case "ad.am.tst":
                            Cfg.Admob_testDeviceId = cfgData.getString(key);
                            break;

                        case "ad.ac.aid":
                            Cfg.AdColony_appId = cfgData.getString(key);
                            break;

                        case "ad.ac.int.pid":
                            Cfg.AdColony_interstitialZoneId = cfgData.getString(key);
                            break;

                        case "ad.ac.rwv.pid":
                            Cfg.AdColony_rewardedVideoZoneId = cfgData.getString(key);
                            break;

                        case "ad.ac.tst":
                            // The match is exact and case-sensitive: "YES" enables test mode,
                            // while "yes" or "true" disable it.
                            Cfg.AdColony_testModeEnabled = cfgData.getString(key).equals("YES");
                            break;


                        case "ad.cb.aid":
                            Cfg.Chartboost_appId = cfgData.getString(key);
                            break;

                        case "ad.cb.asi":
                            Cfg.Chartboost_appSignature = cfgData.getString(key);
                            break;

                        case "ad.cb.int.pid":
                            Cfg.Chartboost_interstitialPlacementId = cfgData.getString(key);
                            break;

                        case "ad.cb.rwv.pid":
                            Cfg.Chartboost_rewardedVideoPlacementId = cfgData.getString(key);
                            break;


                        case "ad.fb.tst":
                            Cfg.FacebookAds_testDeviceId = cfgData.getString(key);
                            break;

                        case "ad.fb.bnr.pid":
                            Cfg.FacebookAds_bannerPlacementId = cfgData.getString(key);
                            break;

                        case "ad.fb.int.pid":
                            Cfg.FacebookAds_interstitialPlacementId = cfgData.getString(key);
                            break;

                        case "ad.fb.rwv.pid":
                            Cfg.FacebookAds_rewardedVideoPlacementId = cfgData.getString(key);
                            break;


                        case "ad.ua.tst":
                            Cfg.UnityAds_testModeEnabled = cfgData.getString(key).equals("YES");
                            break;

                        case "ad.ua.aid":
                            Cfg.UnityAds_appId = cfgData.getString(key);
                            break;

                        case "ad.ua.int.pid":
                            Cfg.UnityAds_interstitialZoneId = cfgData.getString(key);
                            break;

                        case "ad.ua.rwv.pid":
                            Cfg.UnityAds_rewardedVideoZoneId = cfgData.getString(key);
                            break;


                        case "log.exception":
                            Logger.isRequireServerLogExceptions = cfgData.getString(key).equals("YES");
                            break;


                        case "user.usid.set":
                            // server user id
                            User.getInstance().setUserServerId(cfgData.getString(key));
                            break;
                    }

                    // Logs only the key name, never the value.
                    Logger.debug(TAG, "parseSyncResponse_parseConfigs", "Received value for key=["+key+"]");

                }
                catch (JSONException ex){
                    Logger.exception(TAG, "parseSyncResponse_parseConfigs", ex);
                }
            }

        }
        catch (JSONException ex){}
    }

    /**
     * Обработать параметры FixEvents
     */
    private void parseSyncResponse_parseFixEventsParams(JSONObject rootObj){

        // One try covers all keys, so a bad value stops every key after it; for example, an
        // unreadable "fixev:lmt" leaves both code lists unchanged.
        try {

            if (rootObj.has("fixev:en")) {
                Cfg.FixEventsEnabled = rootObj.getString("fixev:en").equals("YES");
            }

            if (rootObj.has("fixev:lmt")) {
                Cfg.FixEventsStackItemsLimit = rootObj.getInt("fixev:lmt");
            }

            // The forced-sync code list is replaced as a whole, and an empty array clears it.
            if (rootObj.has("fixev:cid:frs:set")) {
                JSONArray eventCodes = rootObj.getJSONArray("fixev:cid:frs:set");
                Cfg.FixEventsCodes_ForcedSync.removeAllElements();
                for (int i = 0; i < eventCodes.length(); i++) {
                    Cfg.FixEventsCodes_ForcedSync.add(eventCodes.getString(i));
                }
            }

            if (rootObj.has("fixev:cid:ign:set")) {
                JSONArray eventCodes = rootObj.getJSONArray("fixev:cid:ign:set");
                Cfg.FixEventsCodes_Ignore.removeAllElements();
                for (int i = 0; i < eventCodes.length(); i++) {
                    Cfg.FixEventsCodes_Ignore.add(eventCodes.getString(i));
                }
            }

            // Appends to the ignore list after any replacement by the ":set" key above. A reply
            // with both keys ends with the set list followed by these codes; duplicates are kept.
            if (rootObj.has("fixev:cid:ign:app")) {
                JSONArray eventCodes = rootObj.getJSONArray("fixev:cid:ign:app");
                for (int i = 0; i < eventCodes.length(); i++) {
                    Cfg.FixEventsCodes_Ignore.add(eventCodes.getString(i));
                }
            }
        }
        catch (Exception ex){
            Logger.exception(TAG, "parseSyncResponse_parseFixEventsParams", ex);
        }
    }

    /**
     * Обработать очереди сетей для Mediation
     */
    private Vector<AdNetwork> parseSyncResponse_parseQueue(String queueKey, JSONObject rootObj){

        // Returns null when the key is missing or the value is not an array, which tells the
        // caller to keep the current queue.
        Vector<AdNetwork> resultQueue = null;

        try {
            if (rootObj.has(queueKey)==false){
                return null;
            }
            JSONArray queueJson = rootObj.getJSONArray(queueKey);
            // An empty array yields an empty vector rather than null, and the caller then clears
            // that queue.
            resultQueue = new Vector<>();

            for (int i=0;i<queueJson.length();i++){
                try {
                    AdNetwork adNetworkType = AdNetwork.getTypeByShortcut(queueJson.getString(i));
                    // Shortcuts that map to UNDEFINED are dropped, so a three-item array with one
                    // unknown entry yields a two-network queue in the original order.
                    if (adNetworkType != AdNetwork.UNDEFINED) {
                        resultQueue.add(adNetworkType);
                    }
                }
                catch (JSONException ex){
                    // A non-string element is skipped alone; the rest of the array is still read.
                    Logger.exception(TAG, "parseSyncResponse_parseQueue/iterate", ex);
                }
            }

            Logger.debug(TAG, "parseSyncResponse_parseQueue", "AdNetworksQueue["+queueKey+"] is "+resultQueue.toString());
        }
        catch (Exception ex){
            // Any other failure discards the partly built queue, so the caller never applies a
            // half-read list.
            resultQueue = null;
            Logger.exception(TAG, "parseSyncResponse_parseQueue", ex);
        }

        return resultQueue;
    }


    /**
     * Обработать время блокировки сетей
     */
    private void parseSyncResponse_silentTimeouts(JSONObject rootObj){

        try {
            if (rootObj.has("silent")==false){
                return;
            }
            JSONObject silentTimeoutsJson = rootObj.getJSONObject("silent");

            // The table is cleared before filling, so networks missing from the new object lose
            // their timeout.
            Cfg.SilentTimeoutsTable.clear();

            // create iterator to handle every item
            Iterator<String> iterator = silentTimeoutsJson.keys();
            while (iterator.hasNext()) {

                String adNetworkCode = iterator.next();
                // A value that is not an integer aborts the loop, leaving only the entries read
                // before it in the freshly cleared table.
                Integer silentTimeoutSec = silentTimeoutsJson.getInt(adNetworkCode);
                Cfg.SilentTimeoutsTable.put(adNetworkCode, silentTimeoutSec);
            }
        }
        catch (Exception ex){
            Logger.exception(TAG, "parseSyncResponse_silentTimeouts", ex);
        }
    }


    /**
     * use it do set forcedSync flag
     */
    public void doForcedSyncOnNextExecTick(){
        // Takes effect on the next onExecTickLogic call, not immediately.
        requiredForcedSync = true;
    }


    /**
     * Package-private so that SyncTask can put the latest server-issued session id into each
     * request; it is an empty string until the first "sid" arrives.
     */
    String getSessionId(){
        return this.sessionId;
    }


    // -----------------------------------------------------------------------------------------------------------
    // [OVERRIDE]
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Метод класса должен быть в главном потоке
     */
    @Override
    public void onExecTickLogic(){

        // only one task at a time
        if (activeSyncTask != null){
            return;
        }

        // get request interval value
        float requestIntervalSec = Cfg.SyncTimeoutDefault;
        // Example: after a success with SyncTimeoutDefault of 60, a tick 30 seconds later does
        // nothing; a tick at 60 seconds or more sends the next sync.
        switch (lastSyncState){
            case NotSynced:
                requestIntervalSec = 1; // реагируем максимально быстро к первому запросу
                break;
            case Success:
                requestIntervalSec = Cfg.SyncTimeoutDefault;
                break;
            case Failed:
                requestIntervalSec = Cfg.SyncTimeoutOnError;
                break;
        }

        // проверяем текущее время окончания потраченное с последней синхронизации
        if (requiredForcedSync || UtilsDateTime.getSecondsAfterTsMs(lastSyncTsMs) >= requestIntervalSec){
            requiredForcedSync = false;
            sendSyncRequest();
        }
    }

    /**
     * Метод колбека вызвается в каждой задачи синхронизации
     */
    @Override
    public void onReceiveResponse(SyncTask sender, String responseString) {

        // process
        if (sender == null){
            // A null sender cannot be matched to any task, so it is ignored.
            return;
        }

        // The sync task is matched by identity. Its reply is parsed first, and only then is the
        // slot freed, so the state is updated before another tick can start a sync.
        if (activeSyncTask == sender){

            // sync response
            parseSyncResponse(responseString);
            // Cleared after parsing even on failure, so a bad reply never blocks later syncs.
            activeSyncTask = null;

        }
        else if (backgroundTasks.contains(sender)){

            // remove finished task from list
            backgroundTasks.removeElement(sender);
        }
    }

    /**
     * Отправить на сервер сообщение об исключении
     */
    void sendEventExceptionRequest(String logTag, String logScope, String logMessage){
        try {

            // Runs independently of the active sync task, so an exception can be reported while a
            // sync is in flight.
            SyncTask task = new SyncTask("log.exc");
            task.putPostParam("log_tag", logTag);
            task.putPostParam("log_scope", logScope);
            task.putPostParam("log_message", logMessage);
            task.setSyncTaskListener(this);
            // Added to the list before execute so that the reply callback can find and remove it.
            backgroundTasks.add(task);
            task.execute();
        }
        catch (Exception ex){
            Logger.exceptionWithoutServerSync(TAG, "sendEventExceptionRequest", ex);
        }
    }


    /**
     * Отправить на сервер информацию о покупке
     */
    public void sendInAppPurchaseNotifyRequest(String productId, float price, String currency){
        try {

            SyncTask task = new SyncTask("log.iap");
            task.putPostParam("iap_id", productId);
            // The float is sent as text, so 1.99f becomes "1.99".
            task.putPostParam("iap_price", String.valueOf(price));
            task.putPostParam("iap_currency", currency);
            task.setSyncTaskListener(this);
            backgroundTasks.add(task);
            task.execute();
        }
        catch (Exception ex){
            Logger.exceptionWithoutServerSync(TAG, "sendInAppPurchaseNotifyRequest", ex);
        }
    }


    /**
     * Отправить на сервер запрос синхронизации данных.
     * Ответ от сервера будет получен в задачи по завершению.
     */
    void sendSyncRequest() {
        try {
            // Assigned before execute so that the reply, delivered later on the main thread,
            // matches activeSyncTask in onReceiveResponse.
            activeSyncTask = new SyncTask("sync");
            activeSyncTask.setSyncTaskListener(this);
            activeSyncTask.execute();
        }
        catch (Exception ex){
            Logger.exceptionWithoutServerSync(TAG, "sendSyncRequest", ex);
            // The task that did not start is dropped, and recording a failure makes the retry wait
            // SyncTimeoutOnError.
            activeSyncTask = null;
            closeSyncTask(false);
        }
    }

}
