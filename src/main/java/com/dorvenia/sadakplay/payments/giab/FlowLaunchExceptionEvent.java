/*
 * Analytics parameters sent when the purchase result reports failure. The reason
 * flow_launch_exception2 sets it apart from the flow_launch_exception1 of FlowStartFailedEvent.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;

import java.util.ArrayList;

class FlowLaunchExceptionEvent extends ArrayList<NameValuePair> {
    final PurchaseFinishedCallback owner;

    FlowLaunchExceptionEvent(PurchaseFinishedCallback owner) {
        super();
        this.owner = owner;
        add(new NameValuePair("payment_success", false));
        add(new NameValuePair("reason", "flow_launch_exception2"));
    }
}
