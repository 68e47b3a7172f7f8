/*
 * Records one playback of a SKU in the Parse class PlayTimeTransaction. The start time, end time
 * and play time are stored as plain long numbers, alongside completion, play type, status and
 * whether playback came from an album. A query factory fetches saved records, and each setter
 * refreshes clientUpdatedAt through the base put.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

@ParseClassName("PlayTimeTransaction")
public class PlayTimeTransaction extends SyncParseObject {

    public static ParseQuery<PlayTimeTransaction> getQuery() {
        return ParseQuery.getQuery(PlayTimeTransaction.class);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getSkuId() {
        return getString("skuId");
    }

    public void setSkuId(String skuId) {
        put("skuId", skuId);
    }

    public void setStartTime(long startTime) {
        put("startTime", startTime);
    }

    public void setEndTime(long endTime) {
        put("endTime", endTime);
    }

    public long getPlayTime() {
        return getLong("playTime");
    }

    public void setPlayTime(long time) {
        put("playTime", time);
    }

    public void setCompleted(boolean watchedCompleted) {
        put("completed", watchedCompleted);
    }

    public void setPlayType(String type) {
        put("playType", type);
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public void setFromAlbum(boolean fromAlbum) {
        put("fromAlbum", fromAlbum);
    }

    /**
     * Reads the same fromAlbum key that setFromAlbum writes; Parse's getBoolean gives false when
     * the key is absent.
     */
    public boolean isFromAlbum() {
        return getBoolean("fromAlbum");
    }

}
