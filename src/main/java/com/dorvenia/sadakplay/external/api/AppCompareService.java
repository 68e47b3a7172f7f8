package com.dorvenia.sadakplay.external.api;

import com.dorvenia.sadakplay.network.p2p.appupdate.VersionResolverResponse;

import retrofit.Callback;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Its is used to get details of App like updated version details if available
 */

public interface AppCompareService {
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/compare_app")
    void resolve(@Query("ip") String ip, @Query("version") String version, Callback<VersionResolverResponse> resolverResponseCallback);
}
