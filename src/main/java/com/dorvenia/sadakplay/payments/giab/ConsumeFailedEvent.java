/*
 * Analytics parameters sent when consuming a purchase fails: payment_success false, then reason
 * could_not_consume.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class ConsumeFailedEvent extends ArrayList<NameValuePair> {
    final ConsumeFinishedCallback owner;

    ConsumeFailedEvent(ConsumeFinishedCallback owner) {
        super();
        this.owner = owner;
        add(new NameValuePair("payment_success", false));
        add(new NameValuePair("reason", "could_not_consume"));
    }
}
