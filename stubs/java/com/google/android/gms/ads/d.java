/*
 * Stand-in for the Google Mobile Ads SDK's ad request (AdRequest, here named
 * com.google.android.gms.ads.d), which no registry here serves for a support-library app. It is
 * only made by e.zD() and handed to i.a().
 */
package com.google.android.gms.ads;

public class d {

    d() {
    }
}
