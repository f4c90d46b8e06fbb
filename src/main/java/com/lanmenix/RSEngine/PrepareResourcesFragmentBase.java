package com.lanmenix.RSEngine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The screen shown while resources are prepared, found under FRAGMENT_TAG. Its content is the
 * layout that the game names.
 */
public abstract class PrepareResourcesFragmentBase extends Fragment implements View.OnClickListener
{
    public static final String FRAGMENT_TAG = "PrepareResourcesFragment";

    public abstract int getContentViewId();

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(getContentViewId(), container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return createContentView(inflater, container, savedInstanceState);
    }
}
