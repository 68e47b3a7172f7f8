/*
 * Stand-in for the Google Maps Android API's CameraUpdate (play-services-maps), whose served build
 * needs AndroidX while this app uses the support libraries. It keeps where the camera is to go:
 * a point and zoom, or bounds and padding.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
