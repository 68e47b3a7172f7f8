/*
 * Asks the backend to authorize the app by sending the user's credentials, package name, device
 * identifiers, client IP and a transaction time as query parameters of a single GET, and delivers
 * the reply to the callback as an AuthResponse.
 */
package com.dorvenia.sadakplay.external.api;

import com.dorvenia.sadakplay.network.p2p.data.AuthResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * used in authorization of the app
 */

public interface AuthService {
    /**
     * Because the method returns void and takes a Callback, Retrofit runs the call asynchronously.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("/auth")
    void getAuth(@Query("skuId") String skuId, @Query("secretKey") String secretKey,
                 @Query("username") String username, @Query("password") String password,
                 @Query("package") String packageName, @Query("firstname") String firstName,
                 @Query("imei") String imei, @Query("txnTime") long time,
                 @Query("clientIp") String clientIp,
                 Callback<AuthResponse> authResponseCallback);
}
