/*
 * Analytics parameters for a payment whose coins could not be credited: payment_success false and
 * reason credit_coins_failed.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class CreditCoinsFailedEvent extends ArrayList<NameValuePair> {
    final GooglePaymentFlow flow;

    CreditCoinsFailedEvent(GooglePaymentFlow flow) {
        super();
        this.flow = flow;
        add(new NameValuePair("payment_success", false));
        add(new NameValuePair("reason", "credit_coins_failed"));
    }
}
