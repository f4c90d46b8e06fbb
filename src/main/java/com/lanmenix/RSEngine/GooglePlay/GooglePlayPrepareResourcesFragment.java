package com.lanmenix.RSEngine.GooglePlay;

import com.lanmenix.RSEngine.PrepareResourcesDefaultFragment;

/**
 * The prepare screen of the Google Play build; it needs nothing beyond the default screen.
 */
public abstract class GooglePlayPrepareResourcesFragment extends PrepareResourcesDefaultFragment
{
}
