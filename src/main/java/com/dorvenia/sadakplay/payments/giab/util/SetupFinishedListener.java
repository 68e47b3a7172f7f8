package com.dorvenia.sadakplay.payments.giab.util;

/** Called when billing setup has finished, successfully or not. */
public interface SetupFinishedListener {
    void onSetupFinished(IabResult result);
}
