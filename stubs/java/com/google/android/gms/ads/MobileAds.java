/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds.initialize, which no registry here serves for
 * a support-library app. Ads are not shown here, so there is nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
