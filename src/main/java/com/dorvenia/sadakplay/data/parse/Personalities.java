/*
 * Reads person records from the Parse class "Personalities" and can set name and facets.
 * currentFacet is a plain Java field, not a Parse key, so it lives only on this in-memory object
 * and is never saved. getTileUrl builds an image address from a pid alone.
 */
package com.dorvenia.sadakplay.data.parse;

import com.dorvenia.sadakplay.network.p2p.ImageConfig;
import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.io.Serializable;

@ParseClassName("Personalities")
public class Personalities extends SyncParseObject implements Serializable {
    private String currentFacet;

    public void setCurrentFacet(String currentFacet) {
        this.currentFacet=currentFacet;
    }

    public String getCurrentFacet(){
        return currentFacet;
    }

    public String getGender() {
        return getString("gender");
    }

    public String getPid() {
        return getString("pid");
    }

    public String getName() {
        return getString("name");
    }

    public String getFacets() {
        return getString("facets");
    }

    public String getLanguages() {
        return getString("languages");
    }

    public String getDob() {
        return getString("dob");
    }

    public void setName(String name) {
        put("name", name);
    }

    public void setFacets(String value) {
        put("facets", value);
    }

    public boolean isActive() {
        return getBoolean("isActive");
    }

    public String getDescription(){
        return getString("description");
    }
    @Override
    public String toString() {
        return "" + getName() + " " + getPid();
    }

    /**
     * Static, so the caller supplies the pid: null gives "", and "p7" gives the image base URL
     * followed by "Personalities/p7/tile.jpg".
     */
    public static String getTileUrl(String pid) {
        return pid == null ? "" : ImageConfig.getImageBaseUrl() + "Personalities/" + pid + "/tile.jpg";
    }

    public static ParseQuery<Personalities> getQuery() {
        return ParseQuery.getQuery(Personalities.class);
    }
}
