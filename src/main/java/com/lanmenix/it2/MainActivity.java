/*
 * Main game activity built on the Google Play base activity. It supplies the game-specific pieces
 * (prepare-resources fragment, downloader service class, licence key, resource list) and hooks
 * crash reporting, cross-promotion and the ads manager into the activity lifecycle. It keeps the
 * window in sticky immersive fullscreen. setupResources registers the archives and then asks for
 * storage permissions if they are missing; a fully granted result restarts preparation through
 * GamePrepareResourcesFragment.
 */
package com.lanmenix.it2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ActivityInitializer;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.qumaron.AdsManager;
import com.qumaron.crosspromo.CrossPromoActivity;
import com.lanmenix.RSEngine.GooglePlay.GooglePlayMainActivity;
import com.lanmenix.RSEngine.GooglePlay.GooglePlayResourceWizard;
import com.lanmenix.RSEngine.IGameCenter;
import com.lanmenix.RSEngine.PrepareResourcesFragmentBase;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends GooglePlayMainActivity
{
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 1;

    /**
     * Hides the status and navigation bars with sticky immersive flags, and returns the decor view
     * so setupDisplayMode can attach its listener to it.
     */
    private View enterImmersiveMode()
    {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        return decorView;
    }

    private void setupDisplayMode()
    {
        View decorView = enterImmersiveMode();
        // Reapplies the flags whenever system UI visibility changes, for example when bars are
        // revealed. onWindowFocusChanged covers the case of regaining focus.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                enterImmersiveMode();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(newBase);
        // Installs MultiDex right after the base context is attached, so classes in secondary dex
        // files can be loaded afterwards.
        MultiDex.install(this);
    }

    @Override
    public IGameCenter createGameCenter(Activity gameActivity)
    {
        // No game center is supplied for this build.
        return null;
    }

    @Override
    public PrepareResourcesFragmentBase createPrepareResourcesFragment()
    {
        return new GamePrepareResourcesFragment();
    }

    @Override
    public String getGPLicenceKey()
    {
        return "YOUR_BASE64_PUBLIC_KEY";
    }

    @Override
    public Class<?> getGameDownloaderServiceClass() { return GameDownloaderServiceImpl.class; }

    /**
     * Returns null, so no notification alarm receiver class is provided.
     */
    @Override
    public Class<?> getGameNotificationAlarmReceiverClass() { return null; }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the ads manager after the base class has handled it, so ad
        // flows opened for a result also get their callbacks.
        AdsManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Crash reporting is set up right after super.onCreate, before the display, cross-promo
        // and ads setup that follow.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        setupDisplayMode();

        CrossPromoActivity.initCrossPromo(this);

        AdsManager.getInstance().init(this);
        AdsManager.getInstance().onActivityCreated(this);

        ActivityInitializer.initialize(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        AdsManager.getInstance().onActivityDestroyed(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        AdsManager.getInstance().onActivityPaused(this);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        switch(permsRequestCode)
        {
            // Resources are prepared only if every result is granted. An empty result array means
            // the request was cancelled, which counts as denied.
            case PERMISSIONS_REQUEST_WRITE_STORAGE:

                boolean denied = grantResults.length == 0;

                for (int perm : grantResults)
                {
                    if (perm != PackageManager.PERMISSION_GRANTED)
                    {
                        denied = true;
                        break;
                    }
                }
                if (!denied)
                {
                    // The cast assumes the fragment under FRAGMENT_TAG is the one built by
                    // createPrepareResourcesFragment. A fragment of another type under that tag
                    // would throw ClassCastException.
                    GamePrepareResourcesFragment fragment = (GamePrepareResourcesFragment) getSupportFragmentManager().findFragmentByTag(GamePrepareResourcesFragment.FRAGMENT_TAG);
                    if (fragment != null) {
                        fragment.PrepareResources();
                    }
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AdsManager.getInstance().onActivityResumed(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            enterImmersiveMode();
        }
    }

    @Override
    public void setupResources(GooglePlayResourceWizard rwiz)
    {
        rwiz.AddBuiltInResourceArchive("res.jet", false);
        // Resources are registered in order: the built-in archive, the downloadable expansion
        // package, then the data directory to erase.
        rwiz.AddDownloadableXAPK(true, 26, 184683408L, true);
        rwiz.AddDirectoryToErase("data");

        // The permission check runs only after the resource list is complete, so a granted result
        // can start preparation with every archive already registered.
        checkPermissions();
    }

    // check external storage permissions
    private void checkPermissions()
    {
        // request needed permissions
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Write and read access are requested together under request code 1. The answer
            // arrives in onRequestPermissionsResult. If write access is already granted, no
            // request is made and that callback is not reached from here.
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, PERMISSIONS_REQUEST_WRITE_STORAGE);
        }
    }
}
