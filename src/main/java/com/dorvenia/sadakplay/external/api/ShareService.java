/*
 * Covers the sender and receiver exchange of video: fetching the catalogue filtered by the videos
 * the receiver already has, fetching the auto-download list, acknowledging a share, reporting a
 * finished download and getting the shared item. Every argument goes into the query string.
 */
package com.dorvenia.sadakplay.external.api;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Api calls that are used to send video from sender to receiver
 */

public interface ShareService {

    /**
     * Retrofit repeats the parameter once for each list element, as in
     * receiverVideos=a&receiverVideos=b, and leaves it out when the list is empty.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("/catalogue")
    void getCatalogue(@Query("sessionKey") String sessionKey, @Query("receiverVideos") List<String> receiverVideos,
                      Callback<List<Video>> contentList);

    /**
     * The reply is converted into a List of Video, the same shape that getCatalogue returns.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("/autodownloadcatalogue")
    void getAutoDownloadCatalogue(@Query("sessionKey") String sessionKey, Callback<List<Video>> catalogueCallback);

    /**
     * A POST whose reply is converted into a single Video.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/shareack")
    void postACK(@Query("type") String type, @Query("sender") String sender,
                 @Query("extra") Map<String, String> extra, Callback<Video> contentCallback);

    /**
     * The raw Response is handed to the callback without conversion, so callers read the body
     * themselves.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/completedownload")
    void postDownloadStatus(@Query("status") String status, @Query("username") String username, Callback<Response> successCallback);

    /**
     * Sent as a POST, although the reply is one Video rather than a status.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/sharecontent")
    void getSharedContent(@Query("sessionKey") String sessionKey, Callback<Video> contentCallback);


}
