/*
 * Analytics parameters for a purchase attempt with no product chosen: payment_success false and
 * reason sku_not_selected.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class SkuNotSelectedEvent extends ArrayList<NameValuePair> {
    final GooglePaymentFlow flow;

    SkuNotSelectedEvent(GooglePaymentFlow flow) {
        super();
        this.flow = flow;
        add(new NameValuePair("payment_success", false));
        add(new NameValuePair("reason", "sku_not_selected"));
    }
}
