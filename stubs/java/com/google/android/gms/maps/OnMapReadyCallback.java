/*
 * Stand-in for the Google Maps Android API's OnMapReadyCallback (play-services-maps), whose served
 * build needs AndroidX while this app uses the support libraries.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
