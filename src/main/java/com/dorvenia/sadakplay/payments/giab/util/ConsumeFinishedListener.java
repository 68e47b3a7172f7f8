package com.dorvenia.sadakplay.payments.giab.util;

/** Called when consuming a purchase has finished. */
public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
}
