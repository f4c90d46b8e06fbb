/*
 * Picks the banner height from the screen width in dp. The width gives the 90 height when the
 * screen is at least 728 dp wide, and 50 otherwise, and 50 also before Controller has a context.
 */
package com.belnebex.ads.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import com.belnebex.core.Controller;
import com.belnebex.enums.AdBannerSize;

/**
 *      Размер баннера по ширине экрана: 728x90 там, где он помещается, иначе высота 50.
 */
public class AdBannerIn {

    private static final int LEADERBOARD_WIDTH_DP = 728;

    private static AdBannerIn sInstance = null;

    public synchronized static AdBannerIn getInstance() {
        if (sInstance == null) {
            sInstance = new AdBannerIn();
        }
        return sInstance;
    }

    private AdBannerIn(){}

    public AdBannerSize getBannerSize(){
        Context appContext = Controller.getAppContext();
        if (appContext == null) {
            return AdBannerSize.BANNER_HEIGHT_50;
        }
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Pixels divided by density give dp: for example, 1536 px at density 2.0 is 768 dp, so
        // BANNER_HEIGHT_90, while 1080 px at 3.0 is 360 dp, so BANNER_HEIGHT_50.
        return (metrics.widthPixels / metrics.density >= LEADERBOARD_WIDTH_DP) ? AdBannerSize.BANNER_HEIGHT_90 : AdBannerSize.BANNER_HEIGHT_50;
    }
}
