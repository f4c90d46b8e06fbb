// Stand-in for Google Play's APK expansion downloader library, which no registry serves: starts
// the downloader service and passes the service's state to the connected clients on the main
// looper.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloaderClientMarshaller {
    public static final int LVL_CHECK_REQUIRED = 1;

    private static final List<IDownloaderClient> clients = new CopyOnWriteArrayList<>();

    private DownloaderClientMarshaller() {}

    /** The service checks the licence before anything is downloaded. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            @Override
            public void connect(Context context) {
                clients.add(client);
            }

            @Override
            public void disconnect(Context context) {
                clients.remove(client);
            }
        };
    }

    /** Called by the service. */
    public static void notifyDownloadStateChanged(final int newState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IDownloaderClient client : clients) {
                    client.onDownloadStateChanged(newState);
                }
            }
        });
    }
}
