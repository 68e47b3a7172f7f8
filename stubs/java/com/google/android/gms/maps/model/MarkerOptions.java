/*
 * Stand-in for the Google Maps Android API's MarkerOptions (play-services-maps), whose served build
 * needs AndroidX while this app uses the support libraries. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
