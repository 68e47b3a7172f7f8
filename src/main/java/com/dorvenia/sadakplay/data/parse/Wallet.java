/*
 * Holds a user's balance in the Parse class Wallet, with a query factory for fetching it.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

@ParseClassName("Wallet")
public class Wallet extends SyncParseObject {

    /**
     * The primitive from getDouble is boxed, so this never returns null.
     */
    public Double getBalance() {
        return getDouble("balance");
    }

    public void setBalance(double balance) {
        put("balance", balance);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public static ParseQuery<Wallet> getQuery() {
        return ParseQuery.getQuery(Wallet.class);
    }
}
