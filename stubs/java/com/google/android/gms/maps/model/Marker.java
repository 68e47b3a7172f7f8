/*
 * Stand-in for the Google Maps Android API's Marker (play-services-maps), whose served build needs
 * AndroidX while this app uses the support libraries. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
