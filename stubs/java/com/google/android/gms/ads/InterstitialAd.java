/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves for a
 * support-library app. Only the members the app calls. No ad is ever available: every request
 * fails with "no fill", and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {
    /** The error code of a request that found no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mainHandler;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The answer comes later on the main thread, as an ad request's does, so a listener set right
     * after this call hears it.
     */
    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing is ever loaded, so nothing is shown.
     */
    public void show() {
    }
}
