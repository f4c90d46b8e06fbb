/*
 * Reduces the active network to "none", "wifi" or "mobile" through ConnectivityManager on
 * Controller's context.
 */
package com.belnebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnebex.core.Controller;

/**
 *      Тип подключения к сети: "wifi", "mobile" или "none".
 */
public class UtilsConnectivity {

    private UtilsConnectivity(){}

    public static String getConnectionType(){
        ConnectivityManager manager = (ConnectivityManager) Controller.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (manager == null) ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that is not yet connected all give
        // "none". Any connected type other than Wi-Fi, ethernet included, counts as "mobile".
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "none";
        }
        return (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) ? "wifi" : "mobile";
    }
}
