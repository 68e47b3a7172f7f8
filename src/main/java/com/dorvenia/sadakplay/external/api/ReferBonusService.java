/*
 * Sends a referral id together with the SKU, device IMEI and transaction time for a session, and
 * gets back a list of Video objects converted from JSON.
 */
package com.dorvenia.sadakplay.external.api;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * this class facilitates the refer bonus feature of the app
 */

public interface ReferBonusService {
    /**
     * An asynchronous GET; every argument before the callback becomes a query parameter.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("/referbonus")
    void doRefererBonus(@Query("sessionKey") String sessionKey, @Query("referId") String referId,
                        @Query("skuId") String skuId, @Query("imei") String imei, @Query("txnTime") long time,
                        Callback<List<Video>> contentList);
}
