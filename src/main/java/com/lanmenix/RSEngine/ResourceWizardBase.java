/*
 * Prepares the game's resources on a worker thread and shows each step on the prepare screen. The
 * game registers directories to erase and asset archives to copy, then calls PrepareResources. The
 * worker erases, copies, runs prepareOwnResources from a subclass, and ends with a "ready" or
 * "failed" report. Every report is posted to the UI thread and delivered to whatever screen is
 * registered under the prepare screen's tag at that moment. isPreparing keeps a second run from
 * starting while one is under way.
 */
package com.lanmenix.RSEngine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Headless fragment, kept across configuration changes, that prepares the game's resources off the
 * UI thread and reports each step on the prepare screen.
 */
public class ResourceWizardBase extends Fragment
{
    public static final String FRAGMENT_TAG = "ResourceWizard";
    private static final String TAG = "[ResourceWizard]";

    /**
     * Paths relative to the app's files directory; they are erased on every run.
     */
    private final Vector<String> directoriesToErase = new Vector<>();
    // asset name -> overwrite
    private final Map<String, Boolean> builtInArchives = new LinkedHashMap<>();
    /**
     * Set by compareAndSet when a run starts and cleared when the worker finishes, so at most one
     * worker runs at a time.
     */
    private final AtomicBoolean isPreparing = new AtomicBoolean(false);
    /**
     * Bound to the main looper at construction, so posts from any thread land on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its registered lists and run flag, when the activity is
        // recreated, so a run in progress isn't lost.
        setRetainInstance(true);
    }

    public void AddDirectoryToErase(String dir)
    {
        directoriesToErase.add(dir);
    }

    public void AddBuiltInResourceArchive(String assetName, boolean overwrite)
    {
        builtInArchives.put(assetName, overwrite);
    }

    /**
     * Erases the directories, unpacks the built-in archives, then runs the subclass's steps. A call
     * while preparation runs does nothing.
     */
    public void PrepareResources()
    {
        FragmentActivity activity = getActivity();
        // A call with no activity, or during a run, returns without starting a thread.
        if (activity == null || !isPreparing.compareAndSet(false, true))
        {
            return;
        }
        // The worker keeps the application context, not the activity, so a recreated activity
        // isn't held by it.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                boolean success;
                // Any exception is logged and turns the run into a failure, including IOException
                // from the copy and InterruptedException from a subclass.
                try
                {
                    prepareBuiltInResources(context);
                    success = prepareOwnResources(context);
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "PrepareResources", ex);
                    success = false;
                }
                // Cleared before the final report is posted, so a try-again click on the failure
                // screen can start a new run at once.
                isPreparing.set(false);
                if (success)
                {
                    reportProgress(PrepareResourcesDefaultFragment.ENUM_STRING_IDS.STRING_RWIZ_RESOURCES_READY, 1f, false);
                }
                else
                {
                    reportProgress(PrepareResourcesDefaultFragment.ENUM_STRING_IDS.STRING_RWIZ_FAILED, 1f, true);
                }
            }
        }, "ResourceWizard").start();
    }

    private void prepareBuiltInResources(Context context) throws IOException
    {
        for (String dir : directoriesToErase)
        {
            reportProgress(PrepareResourcesDefaultFragment.ENUM_STRING_IDS.STRING_RWIZ_ERASING_OLD_RESOURCES, 0f, false);
            erase(new File(context.getFilesDir(), dir));
        }

        int index = 0;
        for (Map.Entry<String, Boolean> archive : builtInArchives.entrySet())
        {
            // The fraction comes from the counter before it is incremented, and the float cast
            // keeps the division from truncating. With 4 archives it reports 0, 0.25, 0.5 and
            // 0.75; 1 comes only with the final report.
            reportProgress(PrepareResourcesDefaultFragment.ENUM_STRING_IDS.STRING_RWIZ_UNPACKING_RESOURCES, (float) index++ / builtInArchives.size(), false);
            File target = new File(context.getFilesDir(), archive.getKey());
            // An existing file is kept unless its archive was registered with overwrite true.
            if (target.exists() && !archive.getValue())
            {
                continue;
            }
            // The asset's bytes are copied unchanged into a file with the same name in the files
            // directory.
            InputStream in = context.getAssets().open(archive.getKey());
            OutputStream out = new FileOutputStream(target);
            try
            {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            finally
            {
                in.close();
                out.close();
            }
        }
    }

    /**
     * Erases depth-first: listFiles gives null for a plain file or a missing path, which ends the
     * recursion. Children are removed before their directory because a non-empty directory can't
     * be deleted. The result of delete is not checked.
     */
    private static void erase(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                erase(child);
            }
        }
        file.delete();
    }

    /**
     * The subclass's own steps, run off the UI thread after the built-in ones; false fails
     * preparation.
     */
    protected boolean prepareOwnResources(Context context) throws InterruptedException
    {
        // With no subclass steps, the run succeeds once the built-in steps finish.
        return true;
    }

    /**
     * Shows a step on the prepare screen found under its tag, on the UI thread.
     */
    protected void reportProgress(final PrepareResourcesDefaultFragment.ENUM_STRING_IDS stringId, final float progress, final boolean showTryAgain)
    {
        // The screen is looked up when the post runs, so a recreated screen gets the update. If
        // there is no activity, or the tagged fragment isn't a PrepareResourcesDefaultFragment,
        // the update is dropped.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FragmentActivity activity = getActivity();
                Fragment screen = (activity == null) ? null : activity.getSupportFragmentManager().findFragmentByTag(PrepareResourcesFragmentBase.FRAGMENT_TAG);
                if (screen instanceof PrepareResourcesDefaultFragment)
                {
                    ((PrepareResourcesDefaultFragment) screen).setProgress(stringId, progress, showTryAgain);
                }
            }
        });
    }

    /**
     * Always posts, even from the UI thread, so the runnable runs later and never inline.
     */
    protected void runOnUiThread(Runnable runnable)
    {
        uiHandler.post(runnable);
    }
}
