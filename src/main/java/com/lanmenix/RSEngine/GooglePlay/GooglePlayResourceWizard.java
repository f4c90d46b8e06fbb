/*
 * Checks the APK expansion files after the base wizard's built-in steps, and downloads any that
 * are missing. The game lists the files it expects with AddDownloadableXAPK. prepareOwnResources
 * then runs on the base wizard's worker thread and checks each file's name and size in the obb
 * folder. For a file that is absent or has the wrong size, download connects a downloader stub and
 * starts the service on the UI thread. The worker then blocks on downloadStates, which
 * onDownloadStateChanged fills, until it sees a final state.
 */
package com.lanmenix.RSEngine.GooglePlay;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.lanmenix.RSEngine.PrepareResourcesDefaultFragment;
import com.lanmenix.RSEngine.ResourceWizardBase;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Resource wizard that also makes sure of the APK expansion files, downloading a missing one
 * through the game's downloader service.
 */
public class GooglePlayResourceWizard extends ResourceWizardBase implements IDownloaderClient
{
    /**
     * One expected expansion file; isMain picks the "main." or "patch." name prefix, and fileSize
     * must match the file's length exactly.
     */
    private static class XAPKFile
    {
        final boolean isMain;
        final int fileVersion;
        final long fileSize;
        final boolean required;

        XAPKFile(boolean isMain, int fileVersion, long fileSize, boolean required)
        {
            this.isMain = isMain;
            this.fileVersion = fileVersion;
            this.fileSize = fileSize;
            this.required = required;
        }
    }

    /**
     * Checked in the order the files were added.
     */
    private final Vector<XAPKFile> xapkFiles = new Vector<>();
    /**
     * Passes download states from the stub's callback to the worker blocked in download; it is
     * unbounded, so adding never blocks the callback.
     */
    private final LinkedBlockingQueue<Integer> downloadStates = new LinkedBlockingQueue<>();

    public void AddDownloadableXAPK(boolean isMain, int fileVersion, long fileSize, boolean required)
    {
        xapkFiles.add(new XAPKFile(isMain, fileVersion, fileSize, required));
    }

    @Override
    protected boolean prepareOwnResources(Context context) throws InterruptedException
    {
        for (XAPKFile xapk : xapkFiles)
        {
            // For example, a main file of version 3 in package com.example.game is named
            // main.3.com.example.game.obb.
            String fileName = (xapk.isMain ? "main." : "patch.") + xapk.fileVersion + "." + context.getPackageName() + ".obb";
            File file = new File(getObbDirectory(context), fileName);
            // A file whose size differs in any way, such as a partial download, is fetched again.
            if (file.isFile() && file.length() == xapk.fileSize)
            {
                continue;
            }
            reportProgress(PrepareResourcesDefaultFragment.ENUM_STRING_IDS.STRING_RWIZ_DOWNLOAD_START, 0f, false);
            // A failed download only fails preparation for a required file; for an optional one
            // the loop goes on to the next file.
            if (!download(context) && xapk.required)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The expansion files' folder on external storage, Android/obb/<package>.
     */
    public static File getObbDirectory(Context context)
    {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
    }

    /**
     * Starts the game's downloader service and waits for it to complete or fail.
     */
    private boolean download(final Context context) throws InterruptedException
    {
        final FragmentActivity activity = getActivity();
        // Also covers a detached fragment: getActivity is then null and the instanceof test is
        // false, so no download starts.
        if (!(activity instanceof GooglePlayMainActivity))
        {
            return false;
        }
        final Class<?> serviceClass = ((GooglePlayMainActivity) activity).getGameDownloaderServiceClass();
        final IStub stub = DownloaderClientMarshaller.CreateStub(this, serviceClass);
        // Drops states left over from an earlier download so they can't end this wait early.
        downloadStates.clear();
        // Only connecting the stub and starting the service run on the UI thread; this worker
        // thread goes straight on to wait.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                stub.connect(context);
                DownloaderClientMarshaller.startDownloadServiceIfRequired(context, activity.getIntent(), serviceClass);
            }
        });
        try
        {
            while (true)
            {
                // take blocks until a state arrives. States not listed, such as progress or pause,
                // loop back to wait. An interrupt propagates out and the base wizard counts it as
                // failure.
                switch (downloadStates.take())
                {
                    case STATE_COMPLETED:
                        return true;
                    case STATE_FAILED_UNLICENSED:
                    case STATE_FAILED_FETCHING_URL:
                    case STATE_FAILED_SDCARD_FULL:
                    case STATE_FAILED_CANCELED:
                    case STATE_FAILED:
                        return false;
                }
            }
        }
        finally
        {
            // Runs on every exit, whether the download completed, failed or the wait was
            // interrupted.
            stub.disconnect(context);
        }
    }

    @Override
    public void onDownloadStateChanged(int newState)
    {
        downloadStates.add(newState);
    }
}
