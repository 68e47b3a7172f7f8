/*
 * Serializable peer-session record; Lombok generates getters and equals/hashCode over all six
 * fields.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@EqualsAndHashCode
public class AuthSessionData implements Serializable {
    String username;
    String firstname;
    String imei;
    long txnTime;
    String ip;
    /**
     * The only setter; status is part of equals/hashCode, so changing it moves an instance already
     * stored in a HashSet or used as a HashMap key.
     */
    @Setter
    String status;

    @Override
    public String toString() {
        return "AuthHandler.AuthSessionData(username=" + getUsername() + ", firstname=" + getFirstname() + ", imei=" + getImei()
                + ", txnTime=" + getTxnTime() + ", ip=" + getIp() + ", status=" + getStatus() + ")";
    }
}
