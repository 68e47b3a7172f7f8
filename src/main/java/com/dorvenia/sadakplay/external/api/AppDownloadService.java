package com.dorvenia.sadakplay.external.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.Streaming;

/**
 * Api call for downloading the App from the sender
 */

public interface AppDownloadService {

    @Streaming
    @GET("/app")
    void downlaodApp(@Query("version") String versionCode, Callback<Response> apkDownloadCallback);
}
