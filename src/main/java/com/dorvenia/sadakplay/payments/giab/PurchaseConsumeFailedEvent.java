/*
 * Analytics parameters for a purchase whose consume request threw. They carry payment_success
 * false and reason could_not_consume, the same pair that ConsumeFailedEvent sends.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class PurchaseConsumeFailedEvent extends ArrayList<NameValuePair> {
    final PurchaseFinishedCallback owner;

    PurchaseConsumeFailedEvent(PurchaseFinishedCallback owner) {
        super();
        this.owner = owner;
        add(new NameValuePair("payment_success", false));
        add(new NameValuePair("reason", "could_not_consume"));
    }
}
