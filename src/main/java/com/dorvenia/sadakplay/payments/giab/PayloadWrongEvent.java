/*
 * Analytics parameters sent when a finished purchase fails flow.verifyPurchase: payment_success
 * false and reason payload_wrong.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class PayloadWrongEvent extends ArrayList<NameValuePair> {
    final PurchaseFinishedCallback owner;

    PayloadWrongEvent(PurchaseFinishedCallback owner) {
        super();
        this.owner = owner;
        add(new NameValuePair("payment_success", false));
        add(new NameValuePair("reason", "payload_wrong"));
    }
}
