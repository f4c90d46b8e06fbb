/*
 * Keeps one full-screen FrameLayout over the current activity's content and places banner views in
 * it at the bottom centre. addBannerView gets the activity from Controller, gets or rebuilds the
 * layout for that activity, then adds the view. dropBannerView removes a view only while it is
 * still a child of that layout. The single instance holds the layout and a flag that sends only
 * the first layout failure to the server, until resetState_getHolderLayoutExceptionDidNotify
 * clears the flag.
 */
package com.belnebex.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnebex.core.Controller;
import com.belnebex.core.Logger;

/**
 *      Слой поверх контента активити, в котором баннеры стоят внизу по центру.
 */
public class AdBannerHolder {

    private static final String TAG = "Ads.AdBannerHolder";

    private static AdBannerHolder sInstance = null;

    public synchronized static AdBannerHolder getInstance() {
        if (sInstance == null) {
            sInstance = new AdBannerHolder();
        }
        return sInstance;
    }

    private FrameLayout holderLayout = null;
    // the first failure to get the holder layout goes to the server, later ones only to the log
    private boolean getHolderLayoutExceptionDidNotify = false;

    private AdBannerHolder(){}

    /**
     * Слой создаётся при первом обращении для текущей активити
     */
    private FrameLayout getHolderLayout(Activity activity){
        try {
            // The layout is rebuilt when the activity changes, because a layout made for an
            // earlier activity is not part of the new activity's view tree.
            if (holderLayout == null || holderLayout.getContext() != activity) {
                FrameLayout layout = new FrameLayout(activity);
                activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holderLayout = layout;
            }
            return holderLayout;
        }
        catch (Exception ex){
            if (getHolderLayoutExceptionDidNotify) {
                Logger.exceptionWithoutServerSync(TAG, "getHolderLayout", ex);
            }
            else {
                getHolderLayoutExceptionDidNotify = true;
                Logger.exception(TAG, "getHolderLayout", ex);
            }
            // Null makes addBannerView return false instead of adding the view.
            return null;
        }
    }

    public boolean addBannerView(View bannerView){
        Activity activity = Controller.getAppActivity();
        if (activity == null) {
            return false;
        }
        FrameLayout layout = getHolderLayout(activity);
        if (layout == null) {
            return false;
        }
        // Every banner gets the same WRAP_CONTENT size and BOTTOM | CENTER_HORIZONTAL gravity, so
        // two banners added at once overlap at the lower edge.
        layout.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return true;
    }

    public void dropBannerView(View bannerView){
        // The parent check skips views that were never added here, and views left in a layout
        // built for an earlier activity.
        if (bannerView != null && holderLayout != null && bannerView.getParent() == holderLayout) {
            holderLayout.removeView(bannerView);
        }
    }

    public void resetState_getHolderLayoutExceptionDidNotify(){
        getHolderLayoutExceptionDidNotify = false;
    }
}
