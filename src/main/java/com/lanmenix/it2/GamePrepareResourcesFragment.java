/*
 * Google Play resource-preparation screen that adds a try-again button and a way to restart
 * preparation. PrepareResources finds the resource wizard fragment by its tag through the hosting
 * activity, resets progress to the start message at zero, and then asks the wizard to prepare
 * resources. It is called from the try-again button and from MainActivity once storage permissions
 * are granted.
 */
package com.lanmenix.it2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanmenix.IslandTribe2.R;
import com.lanmenix.RSEngine.GooglePlay.GooglePlayPrepareResourcesFragment;
import com.lanmenix.RSEngine.PrepareResourcesDefaultFragment;
import com.lanmenix.RSEngine.ResourceWizardBase;

public class GamePrepareResourcesFragment extends GooglePlayPrepareResourcesFragment
{
    private Button btnTryAgain = null;

    public void PrepareResources()
    {
        FragmentActivity activity = getActivity();
        // Returns without effect when the fragment is detached or no wizard fragment is
        // registered, so a late tap or permission result does nothing.
        if (activity == null)
        {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment rwiz = fm.findFragmentByTag(ResourceWizardBase.FRAGMENT_TAG);
        if(rwiz == null)
        {
            return;
        }

        // Progress is reset before the wizard runs, so an earlier failure message is replaced at
        // once.
        setProgress(PrepareResourcesDefaultFragment.ENUM_STRING_IDS.STRING_RWIZ_START, 0f, false);
        ((ResourceWizardBase) rwiz).PrepareResources();
    }

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_main;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ret = super.createContentView(inflater,container,savedInstanceState);
        // The button id is looked up by name at runtime; if the layout has no view named
        // btTryAgain, the id is 0, btnTryAgain stays null and no click ever matches it.
        int id = getActivity().getResources().getIdentifier("btTryAgain","id",getActivity().getPackageName());
        if (id != 0)
        {
            btnTryAgain = ret.findViewById(id);
        }
        return ret;
    }

    @Override
    public void onClick(View view)
    {
        // Clicks on any other view are ignored and are not passed to the superclass.
        if (view == btnTryAgain)
        {
            PrepareResources();
            return;
        }
    }
}
