/*
 * Keeps one process-wide "Device" record: the first getInstance call creates it, runs init, and
 * fills in OS, maker, model, SDK level, release and storage totals; later calls return the same
 * object.
 */
package com.dorvenia.sadakplay.data.parse;

import android.os.Build;

import com.dorvenia.sadakplay.app.util.StorageStats;
import com.parse.ParseClassName;

@ParseClassName("Device")
public class DeviceInfo extends SyncParseObject {
    private static DeviceInfo instance;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
            instance.init();

            instance.put("OS", "android");
            instance.put("manufacturer", Build.MANUFACTURER);
            instance.put("brand", Build.BRAND);
            instance.put("product", Build.PRODUCT);
            instance.put("model", Build.MODEL);
            instance.put("OS_version", Build.VERSION.SDK_INT);
            instance.put("OS_version_release", Build.VERSION.RELEASE);
            // Storage totals are read only once, at creation, so later storage changes never
            // appear on this shared instance.
            instance.put("memory_internal_total", StorageStats.getInternalStorageSize());
            instance.put("memory_external_total", StorageStats.getExternalStorageSize());
        }
        return instance;
    }


}
