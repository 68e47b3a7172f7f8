/*
 * Holds one shared SearchQuery, created on first request with that caller's context;
 * SearchQuery.clear resets it.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Context;

public class SearchQueryHolder {

    static SearchQuery instance;

    public static SearchQuery getInstance(Context context) {

        if (instance == null) {
            instance = new SearchQuery(context);
        }
        return instance;

    }
}
