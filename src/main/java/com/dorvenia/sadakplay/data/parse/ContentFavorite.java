/*
 * Reads favourite markers from the Parse class "ContentFavorite"; getQuery starts a lookup, and
 * isFavorite gives false when the flag is absent.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

@ParseClassName("ContentFavorite")
public class ContentFavorite extends SyncParseObject {
    public boolean isFavorite() {
        return getBoolean("isFavorite");
    }

    public static ParseQuery<ContentFavorite> getQuery() {
        return ParseQuery.getQuery(ContentFavorite.class);
    }
}
