// Stand-in for the Google Mobile Ads SDK, which no registry serves: it fetches nothing, show logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and, on the next main-looper pass, always marks the ad loaded and calls
     * onAdLoaded. The real SDK requests an ad over the network and may report a failure instead.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs the unit id, while the real SDK shows a full-screen ad.
     */
    public void show() {
        Log.i("InterstitialAd", "Showing interstitial ad " + adUnitId);
    }
}
