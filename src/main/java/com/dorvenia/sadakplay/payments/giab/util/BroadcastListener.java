package com.dorvenia.sadakplay.payments.giab.util;

/**
 * Broadcast message to notify from listener
 */
public interface BroadcastListener {
    /**
     * Fired when the IabBroadcastReceiver has been triggered.
     */
    public void onBroadcastReceived();
}
