/*
 * Talks to the /sadakstore path in two ways: a GET returns the stores changed since a given time
 * as SadakPlayStoreData rows, and a POST sends an IP and a version and gets back a
 * VersionResolverResponse.
 */
package com.dorvenia.sadakplay.external.api;

import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.network.p2p.appupdate.VersionResolverResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * It is used to get data about the Sadak Play Stores with its location, address, items available
 */

public interface StoreLocatorService {
    /**
     * Gson fills each SadakPlayStoreData field by name; distance is filled too if the JSON carries
     * it.
     */
    @GET("/sadakstore")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    void getSadakStoreLocatorData(@Query("lastUpdatedTime") long lastUpdatedTime, Callback<List<SadakPlayStoreData>> sadakStoreCallback);

    /**
     * Same signature as AppCompareService.resolve, but sent to /sadakstore instead of
     * /compare_app.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/sadakstore")
    void resolve(@Query("ip") String ip, @Query("version") String version, Callback<VersionResolverResponse> resolverResponseCallback);
}
