// Stand-in for Google Play's APK expansion downloader library, which no registry serves: the
// downloader service. Started, it checks the licence first; refused, it reports the unlicensed
// failure to the connected clients and stops.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public abstract class DownloaderService extends Service {
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new LicenseChecker(this, getPublicKey(), getSALT()).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void dontAllow(int reason) {
                Log.w("DownloaderService", "licence refused (" + reason + "), nothing is downloaded");
                DownloaderClientMarshaller.notifyDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
