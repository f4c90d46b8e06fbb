/*
 * Passes each received alarm to the expansion downloader library, which starts the service class
 * the subclass names if a download still needs to run.
 */
package com.lanmenix.RSEngine.GooglePlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Starts the game's downloader service when the downloader's alarm goes off.
 */
public abstract class GooglePlayDownloaderAlarmReceiver extends BroadcastReceiver
{
    public abstract Class<?> getGameDownloaderServiceClass();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, getGameDownloaderServiceClass());
    }
}
