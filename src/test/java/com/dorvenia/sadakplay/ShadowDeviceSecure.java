package com.dorvenia.sadakplay;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.Random;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSettings;

/**
 * A device always has an ANDROID_ID, which the app takes as its Parse username; Robolectric's has
 * none. Each test's device gets its own, unless the test puts one.
 */
@Implements(Settings.Secure.class)
public class ShadowDeviceSecure extends ShadowSettings.ShadowSecure {

    private static String deviceId;

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        if (value == null && Settings.Secure.ANDROID_ID.equals(name)) {
            if (deviceId == null) {
                deviceId = Long.toHexString(new Random().nextLong());
            }
            return deviceId;
        }
        return value;
    }

    @Resetter
    public static void reset() {
        ShadowSettings.ShadowSecure.reset();
        deviceId = null;
    }
}
