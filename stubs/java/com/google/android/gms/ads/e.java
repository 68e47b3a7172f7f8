/*
 * Stand-in for the Google Mobile Ads SDK's ad request builder (AdRequest.Builder, here named
 * com.google.android.gms.ads.e with build() as zD), which no registry here serves for a
 * support-library app. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class e {

    public d zD() {
        return new d();
    }
}
