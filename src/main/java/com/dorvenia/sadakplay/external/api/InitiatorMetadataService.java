/*
 * Fetches the metadata object for one session and delivers it to the callback as an
 * InitiatorMetaData through Gson.
 */
package com.dorvenia.sadakplay.external.api;

import com.dorvenia.sadakplay.data.InitiatorMetaData;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * Api call to get metadata about the initiator
 */

public interface InitiatorMetadataService {

    /**
     * An asynchronous GET whose only parameter is the session key.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("/initiatormetadata")
    void getInitiatorMetadata(@Query("sessionKey") String sessionKey, Callback<InitiatorMetaData> initiatorMetaData);

}
