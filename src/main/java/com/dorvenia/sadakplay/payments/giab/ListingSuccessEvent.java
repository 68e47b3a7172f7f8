/*
 * Listing analytics parameters for a successful inventory query: fetched true, and size set to the
 * number of listed products.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Successfully listed the product skus that can be bought
 */
class ListingSuccessEvent extends ArrayList<NameValuePair> {
    final InventoryQueryCallback owner;
    final List purchases;

    ListingSuccessEvent(InventoryQueryCallback owner, List purchases) {
        super();
        this.owner = owner;
        this.purchases = purchases;
        add(new NameValuePair("fetched", true));
        // A null list counts as size 0. A list of three entries reports 3.
        add(new NameValuePair("size", this.purchases != null ? this.purchases.size() : 0));
    }
}
