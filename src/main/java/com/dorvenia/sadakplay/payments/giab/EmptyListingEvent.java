package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

/**
 * Listing event for payment options that were not fetched
 */
class EmptyListingEvent extends ArrayList<NameValuePair> {
    /**
     * Same fetched=false, size=0 pair as ListingFailedEvent, SetupFailedEvent and InitFailedEvent.
     */
    final GooglePaymentFlow flow;

    EmptyListingEvent(GooglePaymentFlow flow) {
        super();
        this.flow = flow;
        add(new NameValuePair("fetched", false));
        add(new NameValuePair("size", 0));
    }
}
