/*
 * Describes one payment with its order, amount, payer identity and transaction time; it is
 * Serializable, and @Data generates its accessors.
 */
package com.dorvenia.sadakplay.network.p2p.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PaymentRequest implements Serializable {
    private String orderId;
    private String callbackUrl;
    private int amount;
    private String username;
    private String firstName;
    private String imei;
    private long txnTime;
    int paymentVersion;
}
