/*
 * Reads curated lists from the Parse class "CuratedLists", plural unlike the Java type: name, id,
 * order, language, type, criteria and an active flag. Member skus arrive as one String, which
 * nothing here splits.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.io.Serializable;

@ParseClassName("CuratedLists")
public class CuratedList extends SyncParseObject implements Serializable,Cloneable {

    public boolean isActive() {
        return getBoolean("isActive");
    }

    public String getListName() {
        return getString("listName");
    }

    public String getListId() {
        return getString("listId");
    }

    /**
     * getInt yields 0 for a list without "order", so such lists share the value 0 with lists saved
     * as 0.
     */
    public int getOrder() {
        return getInt("order");
    }

    public String getSkus() {
        return getString("skus");
    }

    public String getLanguage() {
        return getString("language");
    }

    public String getType() {
        return getString("type");
    }

    public String getCriteria() {
        return getString("criteria");
    }

    public static ParseQuery<CuratedList> getQuery() {
        return ParseQuery.getQuery(CuratedList.class);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
