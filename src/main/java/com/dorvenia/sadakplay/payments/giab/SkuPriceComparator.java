/*
 * Orders SkuDetails by price in micros, ascending, for sorting the payment list.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.payments.giab.util.SkuDetails;

import java.util.Comparator;

/**
 * List price in ascending order
 */
class SkuPriceComparator implements Comparator<SkuDetails> {
    final InventoryQueryCallback owner;

    SkuPriceComparator(InventoryQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public int compare(SkuDetails lhs, SkuDetails rhs) {
        // Long.compare avoids the overflow that subtracting two micro prices and casting to int
        // could cause.
        return Long.compare(lhs.getPriceAmountMicros(), rhs.getPriceAmountMicros());
    }
}
