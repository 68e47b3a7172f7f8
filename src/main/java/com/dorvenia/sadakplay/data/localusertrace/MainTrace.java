/*
 * Plain Lombok data holder pairing a bonus-given flag with wallet status.
 */
package com.dorvenia.sadakplay.data.localusertrace;

import lombok.Data;

@Data
public class MainTrace {
    boolean isBonusGiven;
    WalletStatus walletStatus;
}
