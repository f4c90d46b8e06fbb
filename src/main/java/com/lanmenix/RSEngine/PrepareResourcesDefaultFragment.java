package com.lanmenix.RSEngine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Prepare screen with a progress text, a progress bar and a try-again button, all found by name in
 * the game's layout.
 */
public abstract class PrepareResourcesDefaultFragment extends PrepareResourcesFragmentBase
{
    /**
     * The texts the wizard shows; each names its string resource in lower case.
     */
    public enum ENUM_STRING_IDS
    {
        STRING_RWIZ_START,
        STRING_RWIZ_ERASING_OLD_RESOURCES,
        STRING_RWIZ_UNPACKING_RESOURCES,
        STRING_RWIZ_DOWNLOAD_START,
        STRING_RWIZ_RESOURCES_READY,
        STRING_RWIZ_FAILED;

        public String getResourceName()
        {
            return name().toLowerCase(Locale.US);
        }
    }

    private TextView tvProgress = null;
    private ProgressBar pbProgress = null;
    private Button btTryAgain = null;

    // The last state set, shown again whenever the view is made.
    private ENUM_STRING_IDS progressText = ENUM_STRING_IDS.STRING_RWIZ_START;
    private float progressValue = 0f;
    private boolean tryAgainShown = false;

    private int getIdentifier(String name, String type)
    {
        FragmentActivity activity = getActivity();
        return activity == null ? 0 : activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private View findViewByName(View root, String name)
    {
        int id = getIdentifier(name, "id");
        return id == 0 ? null : root.findViewById(id);
    }

    private void showProgress()
    {
        int textId = getIdentifier(progressText.getResourceName(), "string");
        if (tvProgress != null && textId != 0)
        {
            tvProgress.setText(textId);
        }
        if (pbProgress != null)
        {
            pbProgress.setProgress(Math.round(progressValue * pbProgress.getMax()));
        }
        if (btTryAgain != null)
        {
            btTryAgain.setVisibility(tryAgainShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ret = super.createContentView(inflater, container, savedInstanceState);
        tvProgress = (TextView) findViewByName(ret, "tvProgress");
        pbProgress = (ProgressBar) findViewByName(ret, "pbProgress");
        btTryAgain = (Button) findViewByName(ret, "btTryAgain");
        if (btTryAgain != null)
        {
            btTryAgain.setOnClickListener(this);
        }
        showProgress();
        return ret;
    }

    /**
     * Shows a text, the progress from 0 to 1 and whether the try-again button shows. It may be
     * called from any thread; it takes effect on the UI thread.
     */
    public void setProgress(final ENUM_STRING_IDS stringId, final float progress, final boolean showTryAgain)
    {
        Runnable apply = new Runnable()
        {
            @Override
            public void run()
            {
                progressText = stringId;
                progressValue = progress;
                tryAgainShown = showTryAgain;
                showProgress();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            apply.run();
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(apply);
        }
    }
}
