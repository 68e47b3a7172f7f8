/*
 * Holds the fields of an authentication reply, with getters, setters, equals, hashCode and
 * toString generated by @Data.
 */
package com.dorvenia.sadakplay.network.p2p.data;

import lombok.Data;

@Data
public class AuthResponse {
    private String sessionKey;
    private String serverUsername;
    private String serverFirstname;
    private String serverImei;
    public long serverTxnTime;
    public String ip;
    public String skuId;
}
