/*
 * Holds a store's profile in the Parse class SadakPlayStore: name, owner username, contact,
 * address parts, coordinates, PIN code, PAN, active flag and content total. Each setter writes one
 * field through the base put, which also refreshes clientUpdatedAt, and getQuery fetches stored
 * profiles. SyncParseObject.saveObject treats this type specially: a profile that already has an
 * objectId and belongs to a username other than the current user is unpinned rather than saved.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

@ParseClassName("SadakPlayStore")
public class StoreProfile extends SyncParseObject {

    /**
     * Kept only as a Java field, not in the Parse record, so it is neither saved nor fetched with
     * the store.
     */
    String headerName;

    public void setAddress(String addressArray) {
        put("address", addressArray);
    }

    public String getAddress() {
        return getString("address");
    }

    public void setLat(double lat) {
        put("lat", lat);
    }

    public double getLat() {
        return getDouble("lat");
    }

    /**
     * Longitude is stored under the key long, which getLongitude reads back.
     */
    public void setLongitude(double lng) {
        put("long", lng);
    }

    public double getLongitude() {
        return getDouble("long");
    }

    public void setStoreName(String storeName) {
        put("storename", storeName);
    }

    public String getStoreName() {
        return getString("storename");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setContact(String contact) {
        put("contact", contact);
    }

    public String getContact() {
        return getString("contact");
    }

    public boolean isActive() {
        return getBoolean("isActive");
    }

    public void setActive(boolean isActive) {
        put("isActive", isActive);
    }

    /**
     * The PIN code is stored as a number, so any leading zeros are not kept.
     */
    public void setPinCode(int pinCode) {
        put("pincode", pinCode);
    }

    public int getPinCode() {
        return getInt("pincode");
    }

    public String getGroupName1() {
        return getString("groupName1");
    }

    public String getGroupName2() {
        return getString("groupName2");
    }

    public String getLandmark() {
        return getString("landmark");
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setCity(String cityName) {
        put("city", cityName);
    }

    public String getCity() {
        return getString("city");
    }

    public void setState(String stateName) {
        put("state", stateName);
    }

    public String getState() {
        return getString("state");
    }

    public String getLocality() {
        return getString("locality");
    }

    public void setPan(String pan) {
        put("pan", pan);
    }

    public String getPan() {
        return getString("pan");
    }

    /**
     * The content total is stored as a string, not as a number.
     */
    public void setTotalContents(String totalNo) {
        put("totalContents", totalNo);
    }

    public String getTotalContents() {
        return getString("totalContents");
    }

    public static ParseQuery<StoreProfile> getQuery() {
        return ParseQuery.getQuery(StoreProfile.class);
    }

    @Override
    public String toString() {
        // Builds a debug string from the username, store name, both client timestamps and
        // objectId.
        return "SadakStore{" +
                "username: " + getUsername() +
                " ,storeName: " + getStoreName() +
                " ,clientCreatedAt: " + getClientCreatedAt() +
                " ,clientUpdatedAt: " + getClientUpdatedAt() +
                " ,objectId: " + getObjectId();
    }
}
