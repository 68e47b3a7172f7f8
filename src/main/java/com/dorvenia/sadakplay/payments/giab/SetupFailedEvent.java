/*
 * Listing analytics parameters for a setup whose inventory query could not start: fetched false
 * and size 0.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class SetupFailedEvent extends ArrayList<NameValuePair> {
    final SetupFinishedCallback owner;

    SetupFailedEvent(SetupFinishedCallback owner) {
        super();
        this.owner = owner;
        add(new NameValuePair("fetched", false));
        add(new NameValuePair("size", 0));
    }
}
