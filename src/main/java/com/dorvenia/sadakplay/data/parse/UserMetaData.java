/*
 * Collects a per-user snapshot for the Parse class "UserMetaData": installed apps, connectivity
 * flags, carrier, storage sizes and free space, data usage, device and app details, and preferred
 * language. hasWiFi and hasData read values back and getQuery finds rows; every other method is a
 * setter doing one put.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("UserMetaData")
public class UserMetaData extends SyncParseObject {

    public void setAppsList(List<String> installedApps) {
        put("appsList", installedApps);
    }

    /**
     * Writes the key "hasWifi" with a lower-case f, the same key hasWiFi reads, so the pair stays
     * in step despite the method's capital F.
     */
    public void setHasWiFi(boolean hasWiFi) {
        put("hasWifi", hasWiFi);
    }

    public void setHasShareIt(boolean hasShareIt) {
        put("hasShareIt", hasShareIt);
    }

    public void setHasPaytm(boolean hasPaytm) {
        put("hasPaytm", hasPaytm);
    }

    public void setHasData(boolean hasData) {
        put("hasData", hasData);
    }

    /**
     * Reads false both when hasWifi was set to false and when it was never set.
     */
    public boolean hasWiFi() {
        return getBoolean("hasWifi");
    }

    public boolean hasData() {
        return getBoolean("hasData");
    }

    public void setCarrier(String carrier) {
        put("carrier", carrier);
    }

    /**
     * Storage sizes and free space are ints whose units come from the caller; nothing here checks
     * them.
     */
    public void setInternalStorageSize(int internalSize) {
        put("internalStorageSize", internalSize);
    }

    public void setExternalStorageSize(int externalSize) {
        put("externalStorageSize", externalSize);
    }

    public void setInternalStorageFreeSpace(int internalFreeSpace) {
        put("internalStorageFreeSpace", internalFreeSpace);
    }

    public void setExternalStorageFreeSpace(int externalFreeSpace) {
        put("externalStorageFreeSpace", externalFreeSpace);
    }

    public void setDataUsage(String dataUsage) {
        put("dataUsage", dataUsage);
    }

    public void setDevice(String device) {
        put("device", device);
    }

    public void setModel(String model) {
        put("model", model);
    }

    public void setBrand(String brand) {
        put("brand", brand);
    }

    public void setAndroidVersion(String androidVersion) {
        put("androidVersion", androidVersion);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setAppVersion(String appVersion) {
        put("appVersion", appVersion);
    }

    public void setAppMedium(String appMedium) {
        put("appMedium", appMedium);
    }

    public void setAppVendor(String appVendor) {
        put("appVendor", appVendor);
    }

    /**
     * Writes a boolean under any key the caller chooses, so passing "hasWifi" or "hasData"
     * overwrites what the named setters stored.
     */
    public void setHasColumns(String column,boolean bValue){
    put(column,bValue);
    }

    public void setPreferredLanguage(String language) {
        put("preferredLanguage", language);
    }

    public static ParseQuery<UserMetaData> getQuery() {
        return ParseQuery.getQuery(UserMetaData.class);
    }
}
