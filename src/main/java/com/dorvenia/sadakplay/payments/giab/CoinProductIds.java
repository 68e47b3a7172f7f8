/*
 * List of the product ids keyed in flow.coinsByProduct, copied once at construction through the
 * owning setup callback.
 */
package com.dorvenia.sadakplay.payments.giab;

import java.util.ArrayList;

class CoinProductIds extends ArrayList<String> {
    final SetupFinishedCallback owner;

    CoinProductIds(SetupFinishedCallback owner) {
        super();
        this.owner = owner;
        addAll(this.owner.flow.coinsByProduct.keySet());
    }
}
