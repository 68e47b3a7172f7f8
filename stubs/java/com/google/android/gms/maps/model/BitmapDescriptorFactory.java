/*
 * Stand-in for the Google Maps Android API's BitmapDescriptorFactory (play-services-maps), whose
 * served build needs AndroidX while this app uses the support libraries. Only the members the app
 * calls. Hues are degrees on the colour wheel.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_ORANGE = 30.0f;
    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
