package com.dorvenia.sadakplay.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.dorvenia.sadakplay.R;

/**
 * The app's settings on the default SharedPreferences. AppPreferences and AppHelper read the
 * same keys: the saved storage path, Spot Share (send mode) on, auto update and auto hotspot.
 */
public class SettingsPreferenceActivity extends PreferenceActivity {

    public static final String storageKey = "storage_key";
    public static final String discoverKey = "discover_key";
    public static final String autoUpdateKey = "auto_update_key";
    public static final String autoEnableHotspotKey = "auto_enable_hotspot_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);
    }

    public static String getStorage(SharedPreferences preferences) {
        return preferences.getString(storageKey, null);
    }

    public static void setStorage(String path, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(storageKey, path).commit();
    }

    public static boolean isDiscoverEnabled(SharedPreferences preferences) {
        return preferences.getBoolean(discoverKey, false);
    }
}
