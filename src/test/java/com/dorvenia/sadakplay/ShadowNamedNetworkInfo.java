package com.dorvenia.sadakplay;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's networks carry no type name, which a device's always do and the app reads
 * (NetworkUtils): the name follows the type, as on a device.
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {

    @RealObject private NetworkInfo realInfo;

    @Implementation
    protected String getTypeName() {
        return realInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
