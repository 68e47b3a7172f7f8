/*
 * Stand-in for the Google Mobile Ads SDK's start call (MobileAds.initialize, here named
 * com.google.android.gms.ads.j.G), which no registry here serves for a support-library app. Ads
 * are not shown here, so there is nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class j {

    private j() {
    }

    public static void G(Context context, String appId) {
    }
}
