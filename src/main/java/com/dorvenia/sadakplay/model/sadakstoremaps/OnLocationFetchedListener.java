/*
 * Callback that receives a fetched Location and a string naming what kind of fetch produced it.
 */
package com.dorvenia.sadakplay.model.sadakstoremaps;

import android.location.Location;

public interface OnLocationFetchedListener {
    void onLocationFetched(Location location,String type);
}
