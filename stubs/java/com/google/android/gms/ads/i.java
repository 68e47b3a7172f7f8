/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad (InterstitialAd, here named
 * com.google.android.gms.ads.i with loadAd as a), which no registry here serves for a
 * support-library app. Only the members the app calls. No ad is ever available: every request
 * fails with "no fill", and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class i {
    /** The error code of a request that found no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mainHandler;
    private a_2 adListener;

    public i(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(a_2 listener) {
        adListener = listener;
    }

    /**
     * The answer comes later on the main thread, as an ad request's does, so a listener set right
     * after this call hears it.
     */
    public void a(d request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.bw(ERROR_CODE_NO_FILL);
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
