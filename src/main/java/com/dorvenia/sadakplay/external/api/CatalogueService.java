/*
 * Fetches catalogue videos for a session, filtered by a last-updated time, and converts the JSON
 * array into a List of Video through Gson.
 */
package com.dorvenia.sadakplay.external.api;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * Api call to get the whole catalogue
 */

public interface CatalogueService {
    /**
     * lastUpdatedTime is sent as a plain long number.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("/allcatalogue")
    void getAllCatalogue(@Query("sessionKey") String sessionKey, @Query("lastUpdatedTime") long lastUpdatedTime,
                         Callback<List<Video>> contentList);
}
