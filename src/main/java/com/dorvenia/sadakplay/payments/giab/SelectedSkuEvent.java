/*
 * Analytics parameter naming the product id selected in flow.adapter. flow.adapter and its
 * selection must be non-null when this is built, or a NullPointerException follows.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class SelectedSkuEvent extends ArrayList<NameValuePair> {
    final GooglePaymentFlow flow;

    SelectedSkuEvent(GooglePaymentFlow flow) {
        super();
        this.flow = flow;
        add(new NameValuePair("app_google_pay_selected_sku", flow.adapter.getSelected().getProductId()));
    }
}
