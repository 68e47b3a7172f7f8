/*
 * Stand-in for the Google Maps Android API's LatLng (play-services-maps), whose served build needs
 * AndroidX while this app uses the support libraries. Only the members the app uses.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
