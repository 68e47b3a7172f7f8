/*
 * Writes storage rows in the Parse class "ContentStorage": setters put sku id, username, status,
 * storage and a played flag, and getQuery finds existing rows.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

@ParseClassName("ContentStorage")
public class ContentStorage extends SyncParseObject {

    public void setSkuId(String skuId) {
        put("skuId", skuId);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    /**
     * The parameter is named storage, but the value goes to the "status" key; setStorage below
     * writes the separate "storage" key.
     */
    public void setStatus(String storage) {
        put("status", storage);
    }

    public boolean hasPlayed() {
        return getBoolean("hasPlayed");
    }

    public void setHasPlayed(boolean hasPlayed) {
        put("hasPlayed", hasPlayed);
    }

    public void setStorage(String storage) {
        put("storage", storage);
    }


    public static ParseQuery<ContentStorage> getQuery() {
        return ParseQuery.getQuery(ContentStorage.class);
    }
}
