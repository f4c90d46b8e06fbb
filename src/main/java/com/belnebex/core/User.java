/*
 * Reads and writes user ids in a private SharedPreferences file. The file is opened through
 * Controller's application context, so Controller.init must have run first. The inner id is
 * generated once as 32 random letters and digits and is read back on later calls and launches. The
 * server id is the last stored value, or empty before one is stored. The advertising id is fetched
 * again on each call.
 */
package com.belnebex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnebex.utils.UtilsString;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 *      Идентификаторы пользователя, хранятся в SharedPreferences приложения.
 */
public class User {

    private static final String TAG = "Core.User";
    private static final String PREFS_NAME = "belnebex.user";
    private static final String KEY_INNER_ID = "uiid";
    private static final String KEY_SERVER_ID = "usid";

    private static User sInstance = null;

    public synchronized static User getInstance() {
        if (sInstance == null) {
            sInstance = new User();
        }
        return sInstance;
    }

    private User(){}

    private SharedPreferences getPreferences(){
        return Controller.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Создаётся один раз и хранится между запусками
     */
    public synchronized String getUserInnerId(){
        String innerId = getPreferences().getString(KEY_INNER_ID, "");
        // The method is synchronized, so two first calls cannot each store a different id. apply
        // writes in the background, but later reads see the new value at once.
        if (UtilsString.isNullOrEmpty(innerId)) {
            innerId = UtilsString.generateRandomString(32);
            getPreferences().edit().putString(KEY_INNER_ID, innerId).apply();
        }
        return innerId;
    }

    public String getUserServerId(){
        return getPreferences().getString(KEY_SERVER_ID, "");
    }

    public void setUserServerId(String userServerId){
        getPreferences().edit().putString(KEY_SERVER_ID, userServerId).apply();
    }

    /**
     * The game sets no custom id of its own.
     */
    public String getUserCustomId(){
        return "";
    }

    /**
     * Вызывать только в фоновом потоке
     */
    public String getGoogleAdId(){
        try {
            // The Play services call blocks while it connects and throws on the main thread. That
            // failure, like any other, gives an empty id.
            return AdvertisingIdClient.getAdvertisingIdInfo(Controller.getAppContext()).getId();
        }
        catch (Exception ex){
            Logger.debug(TAG, "getGoogleAdId", String.valueOf(ex));
            return "";
        }
    }
}
