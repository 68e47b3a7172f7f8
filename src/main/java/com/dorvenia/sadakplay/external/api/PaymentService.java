/*
 * Covers three payment steps, each sent as a POST to its own path: starting a payment, reporting
 * its outcome and posting a final result. Every value travels as a query parameter, and every
 * reply is converted into a PaymentRequest.
 */
package com.dorvenia.sadakplay.external.api;

import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;

import retrofit.Callback;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Api calls for starting a payment, sending its response and getting its result
 */

public interface PaymentService {
    /**
     * amount is an int here, while paymentResult takes it as a String.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/startPayment")
    void startPayment(@Query("sessionKey") String sessionKey, @Query("username") String userName,
                      @Query("firstname") String firstName, @Query("callback") String callbackUrl,
                      @Query("amount") int amount, @Query("txnTime") long time,
                      @Query("paymentVersion") int paymentVersion,
                      Callback<PaymentRequest> paymentRequestCallback);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/paymentResponse")
    void paymentResponse(@Query("sessionKey") String sessionKey, @Query("paymentRequest") PaymentRequest paymentRequest,
                         @Query("response") boolean isSuccess, Callback<PaymentRequest> paymentRequestCallback);

    /**
     * Unlike the other two calls, this one takes no session key; it identifies the payment by user
     * name, order id and transaction time.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/paymentResult")
    void paymentResult(@Query("username") String userName, @Query("accept") String token,
                       @Query("name") String name, @Query("orderId") String orderId,
                       @Query("amount") String amount, @Query("txnTime") long txnTime,
                       Callback<PaymentRequest> paymentRequestCallback);
}
