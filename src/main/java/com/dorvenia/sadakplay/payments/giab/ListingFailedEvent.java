package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

/**
 * Event when listing the product skus that can be bought failed
 */
class ListingFailedEvent extends ArrayList<NameValuePair> {
    /**
     * Same properties as EmptyListingEvent; size is 0 because nothing was listed.
     */
    final InventoryQueryCallback owner;

    ListingFailedEvent(InventoryQueryCallback owner) {
        super();
        this.owner = owner;
        add(new NameValuePair("fetched", false));
        add(new NameValuePair("size", 0));
    }
}
