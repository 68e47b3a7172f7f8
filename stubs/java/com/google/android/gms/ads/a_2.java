/*
 * Stand-in for the Google Mobile Ads SDK's ad listener (AdListener, here named
 * com.google.android.gms.ads.a_2), which no registry here serves for a support-library app. Only
 * the members the app overrides; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The ad finished loading. */
    public void vZ() {
    }

    /** The ad request failed with the given error code. */
    public void bw(int errorCode) {
    }

    /** The shown ad was closed. */
    public void vW() {
    }

    /** The user left the app from the ad. */
    public void vX() {
    }

    /** The ad was opened. */
    public void vY() {
    }
}
