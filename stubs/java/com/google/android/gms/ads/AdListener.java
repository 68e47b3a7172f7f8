/*
 * Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves for a
 * support-library app. Only the members the app overrides; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
