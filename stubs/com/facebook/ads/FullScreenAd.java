// Stand-in for the Facebook Audience Network SDK, which can't be had here: what its interstitial
// and rewarded video share. A loaded ad can be shown once; what showing it reports is the kind's own.
package com.facebook.ads;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private L listener = null;
    private boolean loaded = false;

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdSettings.answerLoad(this, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final L target = listener;
        AdSettings.post(new Runnable() {
            @Override
            public void run() {
                onShown(target);
            }
        });
        return true;
    }

    abstract void onShown(L target);

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
