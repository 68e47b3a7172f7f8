/*
 * Listing analytics parameters for a failed initialization: fetched false and size 0, since no
 * products were loaded.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class InitFailedEvent extends ArrayList<NameValuePair> {
    final InitResultCallback owner;

    InitFailedEvent(InitResultCallback owner) {
        super();
        this.owner = owner;
        add(new NameValuePair("fetched", false));
        add(new NameValuePair("size", 0));
    }
}
