/*
 * Lets the host credit coins for a purchase and report whether that succeeded.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.payments.giab.util.Purchase;

public interface PurchaseCallback {
    boolean onCoinsCredited(int coins, Purchase purchase);
}
