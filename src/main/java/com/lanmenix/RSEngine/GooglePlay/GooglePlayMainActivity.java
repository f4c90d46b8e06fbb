/*
 * Base activity for the Google Play build. Subclasses supply the game center, the prepare screen,
 * the licence key, the service classes and the resource setup. On a fresh start, onCreate adds the
 * prepare fragment over the content and a headless resource wizard, lets the subclass set up the
 * wizard, and starts preparation. After a restore, both fragments come back from the saved state
 * and preparation is not started again.
 */
package com.lanmenix.RSEngine.GooglePlay;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanmenix.RSEngine.IGameCenter;
import com.lanmenix.RSEngine.PrepareResourcesFragmentBase;
import com.lanmenix.RSEngine.ResourceWizardBase;

/**
 * The game's activity in the Google Play build: on first creation it shows the prepare screen and
 * lets the resource wizard prepare what the game sets up.
 */
public abstract class GooglePlayMainActivity extends FragmentActivity
{
    private IGameCenter gameCenter = null;

    public abstract IGameCenter createGameCenter(Activity gameActivity);

    public abstract PrepareResourcesFragmentBase createPrepareResourcesFragment();

    public abstract String getGPLicenceKey();

    public abstract Class<?> getGameDownloaderServiceClass();

    public abstract Class<?> getGameNotificationAlarmReceiverClass();

    public abstract void setupResources(GooglePlayResourceWizard rwiz);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The game center is created on every onCreate, whether or not the activity is restored.
        gameCenter = createGameCenter(this);

        if (savedInstanceState == null)
        {
            GooglePlayResourceWizard rwiz = new GooglePlayResourceWizard();
            // commitNow attaches both fragments before setupResources and PrepareResources use the
            // wizard.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createPrepareResourcesFragment(), PrepareResourcesFragmentBase.FRAGMENT_TAG)
                    .add(rwiz, ResourceWizardBase.FRAGMENT_TAG)
                    .commitNow();
            setupResources(rwiz);
            rwiz.PrepareResources();
        }
    }
}
