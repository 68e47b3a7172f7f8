/*
 * Analytics parameters for a completed payment, holding only payment_success set to true.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class PaymentSuccessEvent extends ArrayList<NameValuePair> {
    final GooglePaymentFlow flow;

    PaymentSuccessEvent(GooglePaymentFlow flow) {
        super();
        this.flow = flow;
        add(new NameValuePair("payment_success", true));
    }
}
