/*
 * List of the product ids keyed in flow.unlistedProducts, copied at construction through the
 * owning setup callback.
 */
package com.dorvenia.sadakplay.payments.giab;

import java.util.ArrayList;

class UnlistedProductIds extends ArrayList<String> {
    final SetupFinishedCallback owner;

    UnlistedProductIds(SetupFinishedCallback owner) {
        super();
        this.owner = owner;
        addAll(this.owner.flow.unlistedProducts.keySet());
    }
}
