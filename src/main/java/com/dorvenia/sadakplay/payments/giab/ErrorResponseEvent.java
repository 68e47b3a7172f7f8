/*
 * Analytics parameters for a finished purchase that was not a consumable success. They record
 * payment_success false and a reason that embeds the billing response code.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.payments.giab.util.IabResult;

import java.util.ArrayList;

class ErrorResponseEvent extends ArrayList<NameValuePair> {
    final PurchaseFinishedCallback owner;
    final IabResult result;

    ErrorResponseEvent(PurchaseFinishedCallback owner, IabResult result) {
        super();
        this.owner = owner;
        this.result = result;
        add(new NameValuePair("payment_success", false));
        // A result whose getResponse returns 7 gives the reason error_with_response_7.
        add(new NameValuePair("reason", "error_with_response_"+  result.getResponse()));
    }
}
