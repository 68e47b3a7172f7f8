/*
 * Stand-in for the Google Maps Android API's BitmapDescriptor (play-services-maps), whose served
 * build needs AndroidX while this app uses the support libraries. It keeps the marker hue.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
