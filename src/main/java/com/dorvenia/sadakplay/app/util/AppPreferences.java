/*
 * Stores and reads app-wide flags, timestamps, counters and strings in Android SharedPreferences
 * through static getter and setter pairs, each taking a Context. Most values live in their own
 * private preference file named after the value, with the value under a key ending in _val.
 * User-facing settings go instead to the default shared preferences under keys taken from
 * SettingsPreferenceActivity, so those settings and this class read and write the same entries.
 * Getters fall back to fixed defaults (null, false, true, 0 or -1) when nothing has been stored.
 * Most writes use commit(), which writes to disk before returning, while two use apply(). The
 * smart-download methods combine several keys in one file to track a daily usage allowance.
 */
package com.dorvenia.sadakplay.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvenia.sadakplay.ui.SettingsPreferenceActivity;

import java.util.Date;

/**
 * All members are static and the class holds no state of its own; every call fetches the
 * SharedPreferences instance again from the Context, so values outlive the process and every
 * caller in the app sees the same values.
 */
public class AppPreferences {

    /**
     * Gets external storage uri.
     *
     * @param context the context
     * @return the external storage uri
     */
    public static String getExternalStorageUri(Context context) {
        // Returns null until setExternalStorageUri has stored a value; setSdCardRemoved writes
        // into this same external_storage_uri file under its own key.
        SharedPreferences preferences = context.getSharedPreferences("external_storage_uri", Context.MODE_PRIVATE);
        return preferences.getString("external_storage_uri_val", null);
    }

    /**
     * Sets external storage uri.
     *
     * @param context the context
     * @param uri     the uri
     */
    public static void setExternalStorageUri(Context context, String uri) {
        // The old value must be read before the write below, otherwise the comparison would see
        // the new URI and could never report a removal.
        String prevStorageUri = AppPreferences.getExternalStorageUri(context);
        SharedPreferences preferences = context.getSharedPreferences("external_storage_uri", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("external_storage_uri_val", uri);
        editor.commit();
        // The removed flag becomes true only when a URI was stored before and is now cleared or
        // replaced by a different one, compared ignoring case. Examples: old abc and new null
        // gives true; old abc and new ABC gives false; old null and any new value gives false.
        if (prevStorageUri != null && (uri == null || !prevStorageUri.equalsIgnoreCase(uri))) {
            setSdCardRemoved(context, true);
        } else {
            setSdCardRemoved(context, false);
        }

    }

    /**
     * Sets sdCard removed.
     *
     * @param context    the context
     * @param isRemoved the isRemoved
     */
    public static void setSdCardRemoved(Context context, boolean isRemoved) {
        // Shares the external_storage_uri file with the URI getter and setter but uses its own
        // key, so the flag and the URI are stored side by side without overwriting each other.
        SharedPreferences preferences = context.getSharedPreferences("external_storage_uri", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_is_sd_card_removed", isRemoved);
        editor.commit();
    }

    /**
     * Reads the value under SettingsPreferenceActivity.storageKey from the default preferences,
     * returning null when it was never saved.
     */
    public static String getSavedSettingString(final Context context) {
        final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString(SettingsPreferenceActivity.storageKey, null);
        return value;
    }

    /**
     * Writes into the default preferences under the same key the settings screen uses, so later
     * reads of that key, here or elsewhere, see this value.
     */
    public static void setSavedSettingString(final Context context, String storageString) {
        final SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(context);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SettingsPreferenceActivity.storageKey, storageString);
        editor.commit();
    }

    /**
     * Kept in its own sdcard_uri file, independent of the external storage URI; setting it does
     * not touch the removed flag.
     */
    public static String getSdCardUri(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sdcard_uri", Context.MODE_PRIVATE);
        String sdCardUri = preferences.getString("sdcard_uri_val", null);
        return sdCardUri;
    }

    public static void setSdCardUri(Context context, String uri) {
        SharedPreferences preferences = context.getSharedPreferences("sdcard_uri", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sdcard_uri_val", uri);
        editor.commit();

    }

    /**
     * Defaults to false when the key is absent, unlike isSecondSettingOn and isThirdSettingOn,
     * which default to true.
     */
    public static boolean isSettingOn(Context context) {
        final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        boolean discoverFlag = prefs.getBoolean(SettingsPreferenceActivity.discoverKey, false);
        return discoverFlag;
    }

    public static void setSettingOn(Context context, boolean isSettingOn) {

        final SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(context);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SettingsPreferenceActivity.discoverKey, isSettingOn);
        editor.commit();
    }

    /**
     * Returns true when the autoUpdateKey setting was never saved.
     */
    public static boolean isSecondSettingOn(Context context) {
        final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        boolean b = prefs.getBoolean(SettingsPreferenceActivity.autoUpdateKey, true);
        return b;
    }

    /**
     * Same pattern as isSecondSettingOn but for autoEnableHotspotKey, also true when the key is
     * absent.
     */
    public static boolean isThirdSettingOn(Context context) {
        final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        boolean b = prefs.getBoolean(SettingsPreferenceActivity.autoEnableHotspotKey, true);
        return b;
    }

    /**
     * The key is a literal here rather than a SettingsPreferenceActivity constant; the getter and
     * setter must keep the exact spelling, capital S included, to see the same value.
     */
    public static boolean isAdvancedSettingsEnabled(Context context) {
        final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        boolean b = prefs.getBoolean("advanced_Settings", false);
        return b;
    }

    public static void setAdvancedSettingsEnabled(Context context, boolean enabled) {
        final SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(context);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("advanced_Settings", enabled);
        editor.commit();
    }

    /**
     * Returns -1 when no start time has been stored, which stays distinct from a stored 0.
     */
    public static long getStoreStartTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_start_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("store_start_time_val", -1);
    }

    public static void setStoreStartTime(Context context, long startTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_start_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("store_start_time_val", startTime);
        editor.commit();
    }

    /**
     * Uses the same key name as getStoreStartTime but a different file, so the two timestamps are
     * stored independently.
     */
    public static long getStoreSessionStartTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_session_start_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("store_start_time_val", -1);
    }

    public static void setStoreSessionStartTime(Context context, long startTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_session_start_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("store_start_time_val", startTime);
        editor.commit();
    }

    /**
     * False until setStoreSessionPaid has stored a value.
     */
    public static boolean isStoreSessionPaid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_session_ispaid", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("store_session_ispaid_val", false);
    }

    public static void setStoreSessionPaid(Context context, boolean isPaid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_session_ispaid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("store_session_ispaid_val", isPaid);
        editor.commit();
    }

    /**
     * False until setStoreSessionDownloaded has stored a value.
     */
    public static boolean isStoreSessionDownloaded(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_session_isDownloaded", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("store_session_isDownloaded_val", false);
    }

    public static void setStoreSessionDownloaded(Context context, boolean isDownloaded) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_session_isDownloaded", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("store_session_isDownloaded_val", isDownloaded);
        editor.commit();
    }

    /**
     * Returns -1 when no update time has been recorded.
     */
    public static long getCatLastUpdatedTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cat_last_updated_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("cat_last_updated_time_val", -1);
    }

    public static void setCatLastUpdatedTime(Context context, long lastUpdatedTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cat_last_updated_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("cat_last_updated_time_val", lastUpdatedTime);
        editor.commit();
    }

    /**
     * Returns 0 when nothing was stored. setVideoPlayCount overwrites the count, so any increment
     * has to be computed by the caller from this value and written back.
     */
    public static int getVideoPlayCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("video_play_count", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("video_play_count_val", 0);
    }

    public static void setVideoPlayCount(Context context, int videoPlayCount) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("video_play_count", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("video_play_count_val", videoPlayCount);
        editor.commit();
    }

    /**
     * Returns -1 when the last_sync_time file holds no value.
     */
    public static long getLastSyncTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("last_sync_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("last_sync_time_val", -1);
    }

    /**
     * Stores a boolean, not a time, even though the file and key names end in sync_time; it is
     * false when absent.
     */
    public static boolean isParseUserLastSyncDone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_user_last_sync_time", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("parse_user_last_sync_time_val", false);
    }

    public static void setParseUserLastSyncDone(Context context, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_user_last_sync_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("parse_user_last_sync_time_val", val);
        editor.commit();
    }

    /**
     * False until setParseUserInitDataUpdated has stored a value.
     */
    public static boolean isParseUserInitDataUpdated(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_user_initdata_updated", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("parse_user_initdata_updated_val", false);
    }

    public static void setParseUserInitDataUpdated(Context context, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_user_initdata_updated", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("parse_user_initdata_updated_val", val);
        editor.commit();
    }

    /**
     * Each of the six per-type sync times (Ct, Cf, Ut, Ss, Wa, Wt) has its own file and defaults
     * to 0 rather than -1, so a type that was never synced reads as time zero.
     */
    public static long getParseCtLastSyncTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_ct_parse_last_sync_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("parse_ct_parse_last_sync_time_val", 0);
    }

    /**
     * Overwrites the stored time unconditionally; a value smaller than the current one is accepted
     * as is.
     */
    public static void setParseCtLastSyncTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_ct_parse_last_sync_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("parse_ct_parse_last_sync_time_val", time);
        editor.commit();
    }

    public static long getParseCfLastSyncTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_cf_parse_last_sync_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("parse_cf_parse_last_sync_time_val", 0);
    }

    public static void setParseCfLastSyncTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_cf_parse_last_sync_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("parse_cf_parse_last_sync_time_val", time);
        editor.commit();
    }

    public static long getParseUtLastSyncTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_ut_parse_last_sync_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("parse_ut_parse_last_sync_time_val", 0);
    }

    public static void setParseUtLastSyncTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_ut_parse_last_sync_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("parse_ut_parse_last_sync_time_val", time);
        editor.commit();
    }

    public static long getParseSsLastSyncTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_ss_parse_last_sync_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("parse_ss_parse_last_sync_time_val", 0);
    }

    public static void setParseSsLastSyncTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_ss_parse_last_sync_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("parse_ss_parse_last_sync_time_val", time);
        editor.commit();
    }

    public static long getParseWaLastSyncTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_wa_parse_last_sync_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("parse_wa_parse_last_sync_time_val", 0);
    }

    public static void setParseWaLastSyncTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_wa_parse_last_sync_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("parse_wa_parse_last_sync_time_val", time);
        editor.commit();
    }

    public static long getParseWtLastSyncTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_wt_parse_last_sync_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("parse_wt_parse_last_sync_time_val", 0);
    }

    public static void setParseWtLastSyncTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_wt_parse_last_sync_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("parse_wt_parse_last_sync_time_val", time);
        editor.commit();
    }

    /**
     * Only ever writes true. The pref_assets_content_copied file holds four keys: this library
     * mark, the stores mark, and the two copying flags written by setLibraryCopingFlag and
     * setStoresCopingFlag.
     */
    public static void markLibraryCopied(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_assets_content_copied", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_assets_library_copied_val", true);
        editor.commit();
    }

    /**
     * Same file as markLibraryCopied but a different key, so the two copy marks are tracked
     * separately.
     */
    public static void markStoresCopied(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_assets_content_copied", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_assets_stores_copied_val", true);
        editor.commit();
    }

    public static void setParseLastSyncTimeReset(Context context, boolean resetValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_last_sync_time_reset", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("parse_last_sync_time_reset_val", resetValue);
        editor.commit();
    }

    /**
     * False until setParseLastSyncTimeReset has stored a value.
     */
    public static boolean isParseLastSyncTimeReset(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parse_last_sync_time_reset", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("parse_last_sync_time_reset_val", false);
    }

    public static String getPresentAutoDownloadSkuid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_present_auto_download_skuid", Context.MODE_PRIVATE);
        // The default is a single space rather than null, so a never-stored value never shows up
        // as null to callers.
        return sharedPreferences.getString("pref_present_auto_download_skuid_val", " ");
    }

    public static void setSadakStoresDeleted(Context context, boolean isDeleted) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_sadakstores_deleted", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_sadakstores_deleted_val", isDeleted);
        editor.commit();
    }

    /**
     * False until setSadakStoresDeleted has stored true.
     */
    public static boolean isSadakStoresDeleted(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_sadakstores_deleted", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_sadakstores_deleted_val", false);
    }

    public static void setLastSadakStoresUpdateTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_last_sadakstores_update_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("pref_last_sadakstores_update_time_val", time);
        editor.commit();
    }

    /**
     * Returns -1 when no update time has been stored.
     */
    public static long getLastSadakStoresUpdateTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_last_sadakstores_update_time", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("pref_last_sadakstores_update_time_val", -1);
    }

    /**
     * The Ut, Wt and Cf fetched flags each have their own file and key, and each getter returns
     * false when absent.
     */
    public static void setUtFetched(Context context, boolean isUtDataFetched) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_ut_fetched", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_ut_fetched_val", isUtDataFetched);
        editor.commit();
    }

    public static boolean isUtFetched(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_ut_fetched", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_ut_fetched_val", false);
    }

    public static void setWtFetched(Context context, boolean isWtDataFetched) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_wt_fetched", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_wt_fetched_val", isWtDataFetched);
        editor.commit();
    }

    public static boolean isWtFetched(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_wt_fetched", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_wt_fetched_val", false);
    }

    public static void setCfFetched(Context context, boolean isCfDataFetched) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_cf_fetched", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_cf_fetched_val", isCfDataFetched);
        editor.commit();
    }

    public static boolean isCfFetched(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_cf_fetched", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_cf_fetched_val", false);
    }

    public static void setStorageRefreshOn(Context context, boolean isStorageRefreshOn) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_storage_refresh_on", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_storage_refresh_on_val", isStorageRefreshOn);
        editor.commit();
    }

    /**
     * Defaults to true, so storage refresh counts as on until setStorageRefreshOn(context, false)
     * has been called.
     */
    public static boolean isStorageRefreshOn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_storage_refresh_on", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_storage_refresh_on_val", true);
    }

    /**
     * The key ends in _Val with a capital V, unlike the lowercase _val keys elsewhere in this
     * class; reads must match that case exactly, as isStoresCopingFlag does for the stores key.
     */
    public static void setLibraryCopingFlag(Context context, boolean isCopying) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_assets_content_copied", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_assets_library_coping_Val", isCopying);
        editor.commit();
    }

    public static void setStoresCopingFlag(Context context, boolean isCopying) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_assets_content_copied", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_assets_stores_coping_Val", isCopying);
        editor.commit();
    }

    public static boolean isStoresCopingFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_assets_content_copied", Context.MODE_PRIVATE);
        // False when absent; it reads the same capital-V key that setStoresCopingFlag writes.
        return sharedPreferences.getBoolean("pref_assets_stores_coping_Val", false);
    }

    /**
     * Stored in the default preferences under age_restriction, the key read by isAgeRestricted
     * and, through it, by isAdultContentBlocked.
     */
    public static void setAgeRestriction(Context context, boolean isAgeRestricted) {
        final SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("age_restriction", isAgeRestricted);
        editor.commit();
    }

    /**
     * High-maturity content stays blocked until the user has confirmed being 18+ (the flag
     * setAgeRestriction stores).
     */
    public static boolean isAdultContentBlocked(Context context) {
        // Returns true while age_restriction is false or absent, and false once
        // setAgeRestriction(context, true) has been called.
        return !isAgeRestricted(context);
    }

    public static boolean isAgeRestricted(Context context) {
        final SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(context);

        // False when the key has never been written.
        return prefs.getBoolean("age_restriction", false);
    }

    public static String getPrePackageSkuid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pre_package_skuid", Context.MODE_PRIVATE);
        // Returns the literal NOSKUID when nothing is stored, so absence shows up as that marker
        // rather than as null.
        return sharedPreferences.getString("pre_package_skuid_val", "NOSKUID");
    }

    public static long getBeatCounter(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_beat_counter", Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored; setBeatCounter overwrites rather than adds.
        return sharedPreferences.getLong("pref_beat_counter_val", 0);
    }

    public static void setBeatCounter(Context context, long beatCounter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_beat_counter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("pref_beat_counter_val", beatCounter);
        editor.commit();
    }

    public static void setShareContentSkuid(Context context, String skuid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_share_content_skuid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pref_share_content_skuid_val", skuid);
        editor.commit();
    }

    public static String getShareContentSkuid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_share_content_skuid", Context.MODE_PRIVATE);
        // Returns null until setShareContentSkuid has stored a value.
        return sharedPreferences.getString("pref_share_content_skuid_val", null);
    }

    public static void setCoinsSendFlow(Context context, String favoritesToUnLoad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_coins_send_flow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the favoritesToUnLoad string under a key with the same text as the file name.
        editor.putString("pref_coins_send_flow", favoritesToUnLoad);
        editor.commit();
    }

    public static void setManuallyReceivingVideo(Context context, boolean isReceiving) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_video_send_flow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The file is pref_video_send_flow, while the key has a different name,
        // pref_manually_receiving_video.
        editor.putBoolean("pref_manually_receiving_video", isReceiving);
        editor.commit();
    }

    public static boolean isManuallyReceivingVideo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_video_send_flow", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_manually_receiving_video", false);
    }

    public static void setSpotAlert(Context context, boolean state) {
        SharedPreferences prefs = context.getSharedPreferences("pref_spot_alert", Context.MODE_PRIVATE);
        // Chains edit, put and commit in one expression; the file and the key share the same name.
        prefs.edit().putBoolean("pref_spot_alert", state).commit();
    }

    public static boolean isSpotAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref_spot_alert", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_spot_alert", false);
    }

    public static void setDownloadOnDataAlert(Context context, boolean state) {
        SharedPreferences prefs = context.getSharedPreferences("pref_download_on_data_alert", Context.MODE_PRIVATE);
        // Same chained pattern as setSpotAlert, in its own file.
        prefs.edit().putBoolean("pref_download_on_data_alert", state).commit();
    }

    public static void markMdataAddToQueueAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mdata_add_to_queue", Context.MODE_PRIVATE);
        // Only ever writes true, so once marked, isMdataAddToQueueAlert stays true through this
        // class.
        prefs.edit().putBoolean("mdata_add_to_queue_alert", true).commit();
    }

    public static boolean isMdataAddToQueueAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mdata_add_to_queue", Context.MODE_PRIVATE);
        return prefs.getBoolean("mdata_add_to_queue_alert", false);
    }

    public static void setPreferredMovieIndustry(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("pref_preferred_movie_industry", Context.MODE_PRIVATE);
        prefs.edit().putString("pref_preferred_movie_industry", value).commit();
    }

    public static void setSupportedLanguages(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("LIST_SUPPORTED_LANGUAGES", Context.MODE_PRIVATE);
        // Uses apply(), so the disk write happens in the background; the new value is visible to
        // getSupportedLanguages in this process at once, even before it reaches disk.
        prefs.edit().putString("LIST_SUPPORTED_LANGUAGES", value).apply();
    }

    public static String getPreferredMovieIndustry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref_preferred_movie_industry", Context.MODE_PRIVATE);
        // Returns null until setPreferredMovieIndustry has stored a value.
        return prefs.getString("pref_preferred_movie_industry", null);
    }

    public static String getSupportedLanguages(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("LIST_SUPPORTED_LANGUAGES", Context.MODE_PRIVATE);
        return prefs.getString("LIST_SUPPORTED_LANGUAGES", null);
    }


    public static long getSmartDownloadRemaining(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("pref_start_download", Context.MODE_PRIVATE);
        // Uses the stored daily limit, or 314572800 when none is stored. Nothing clamps the
        // result: with a limit of 1000 and 1200 used, it returns -200. The call below may also
        // reset the usage record.
        long limit = prefs.getLong("pref_smart_download_total_daily_limit", 314572800L);
        return limit - getSmartDownloadUsedToday(context);


    }

    /**
     * Returns the stored usage only while TimeUtils.isAfterToday(last, today) holds for the
     * last-updated time and the next-day-start value. Otherwise it clears the usage to 0 and
     * stamps last-updated with now, so this read can write.
     */
    public static long getSmartDownloadUsedToday(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("pref_start_download", Context.MODE_PRIVATE);
        long last = prefs.getLong("pref_smart_download_last_updated", 0);
        // Defaults to 0 when this key is absent.
        long today = prefs.getLong("pref_smart_download_next_day_start_at", 0);

        if (TimeUtils.isAfterToday(last, today)) {
            return prefs.getLong("pref_smart_download_to_day_used", 0);

        }
        // The reset inside this getter takes the class lock, because resetSmartDownloadUsage is
        // static synchronized, even when this method is called without that lock.
        resetSmartDownloadUsage(context);
        return 0;


    }

    /**
     * Holds the class lock for the whole read, add and write. resetSmartDownloadUsage, reachable
     * through getSmartDownloadUsedToday, uses the same lock, and Java locks are reentrant.
     * Example: 500 used plus data 200 stores 700 with last-updated set to now; if the day has
     * rolled over, the stored value becomes just 200.
     */
    public synchronized static void addSmartDownloadUsage(Context context, long data) {
        //First check if previous day.

        long use = getSmartDownloadUsedToday(context);
        use += data;

        SharedPreferences prefs = context.getSharedPreferences("pref_start_download", Context.MODE_PRIVATE);
        // Both keys go in one commit, so last-updated and the total change together.
        prefs.edit()
                .putLong("pref_smart_download_last_updated", new Date().getTime())
                .putLong("pref_smart_download_to_day_used", use)
                .commit();
    }

    public static synchronized void resetSmartDownloadUsage(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("pref_start_download", Context.MODE_PRIVATE);
        // Writes now as last-updated and 0 as used; the daily limit key is left unchanged.
        prefs.edit()
                .putLong("pref_smart_download_last_updated", new Date().getTime())
                .putLong("pref_smart_download_to_day_used", 0)
                .commit();

    }

    /**
     * Writes any boolean key into the default preferences with apply(), so it can also set keys
     * that other methods here read, such as age_restriction or the settings keys.
     */
    public static void setDefaultPreferenceFlag(Context context, String preferenceKey, boolean value) {
        final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(preferenceKey, value);
        editor.apply();
    }

    public static boolean isRememberChoiceHotstar(Context context) {
        final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Reads a fixed key from the default preferences, false when absent; within this class
        // only setDefaultPreferenceFlag can set it.
        return prefs.getBoolean("remember_choice_hotstar", false);
    }


}
