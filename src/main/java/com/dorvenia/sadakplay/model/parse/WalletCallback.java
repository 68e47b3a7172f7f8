/*
 * Result hook for fetchWalletFromServer: a server wallet or an error text.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.data.parse.Wallet;

public interface WalletCallback {
    void onWalletFetched(Wallet wallet);
    void onError(String error);
}
