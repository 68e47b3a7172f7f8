/*
 * Analytics parameters with payment_success false and reason flow_launch_exception1, kept apart
 * from the 2 suffix so the two failure points can be told apart.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class FlowStartFailedEvent extends ArrayList<NameValuePair> {
    final GooglePaymentFlow flow;

    FlowStartFailedEvent(GooglePaymentFlow flow) {
        super();
        this.flow = flow;
        add(new NameValuePair("payment_success", false));
        add(new NameValuePair("reason", "flow_launch_exception1"));
    }
}
