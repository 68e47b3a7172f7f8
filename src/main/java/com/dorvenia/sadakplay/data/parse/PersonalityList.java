/*
 * Reads a named list of SKUs from the Parse class PersonalitiesLists and keeps plain copies of
 * what it reads. Fetching getters such as getListName and getPid store the value they read, and
 * the matching getCached methods return that copy, which stays null until the fetching getter has
 * run. getVisibleSkus recomputes the counts, the footer flag and allSkus, so getTotalCount,
 * hasFooter and getAllSkus reflect only its last call.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ParseClassName("PersonalitiesLists")
public class PersonalityList extends SyncParseObject implements Serializable {
    private String title, pid;
    private int visibleCount, hiddenCount;
    private boolean hasFooter;
    private List<String> allSkus = new ArrayList<String>();
    private String type, language;

    public String getListName() {
        title = getString("listName");
        return title;
    }

    public String getPid() {
        pid = getString("pid");
        return pid;
    }

    public String getCachedTitle() {
        return title;
    }

    /**
     * Returns the number of SKUs beyond the first five, as set by the last getVisibleSkus call,
     * not the full list size.
     */
    public int getTotalCount() {
        return hiddenCount;
    }

    /**
     * Copies the skus field into a new list, caps the visible part at five and derives the rest.
     * With 8 SKUs, visibleCount is 5, hiddenCount is 3 and hasFooter is true; a missing field
     * gives empty lists and zero counts. With truncate, the result is a view of the first
     * visibleCount items of that fresh copy.
     */
    public List<String> getVisibleSkus(boolean truncate) {

        int maxAllowed = 5;
        List<String> items = new ArrayList<String>();
        List<String> skus = getList("skus");

        allSkus.clear();
        if (skus != null) {
            items.addAll(skus);
            allSkus.addAll(skus);
        }

        visibleCount = (items.size() <= maxAllowed) ? items.size() : maxAllowed;
        hiddenCount = items.size() - visibleCount;

        hasFooter = hiddenCount > 0;

        return truncate ? items.subList(0, visibleCount) : items;
    }

    public List<String> getAllSkus() {
        return allSkus;
    }

    public String getType() {
        type = getString("type");
        return type;
    }

    public String getLanguage() {
        language = getString("language");
        return language;
    }

    public String getCachedType() {
        return type;
    }

    public String getCachedLanguage() {
        return language;
    }

    public String getCachedPid() {
        return pid;
    }

    public boolean hasFooter() {
        return hasFooter;
    }
}
