/*
 * Lombok data holder for a wallet balance with its time and objectId.
 */
package com.dorvenia.sadakplay.data.localusertrace;

import lombok.Data;

@Data
public class WalletStatus {
    long time;
    double balance;
    String objectId;
}
