/*
 * Wallet failure with a numeric code: 101 no wallet, 102 low balance, 104 already unlocked.
 */
package com.dorvenia.sadakplay.model.parse;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class WalletException extends Exception {
    private int code;

    WalletException(int code, String reason) {
        super(reason);
        this.code = code;
    }
}
