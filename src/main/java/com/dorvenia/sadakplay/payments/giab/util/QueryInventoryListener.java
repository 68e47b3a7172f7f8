package com.dorvenia.sadakplay.payments.giab.util;

/** Called when an inventory query has finished; inventory is null on failure. */
public interface QueryInventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
