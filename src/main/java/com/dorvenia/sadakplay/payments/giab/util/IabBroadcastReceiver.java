/*
 * Forwards every broadcast it receives to the listener, ignoring the intent's contents;
 * GooglePaymentFlow uses this to re-query inventory. With a null listener, received broadcasts do
 * nothing.
 */
package com.dorvenia.sadakplay.payments.giab.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* Receiver that forwards received broadcasts to a {@link BroadcastListener}
*/
public class IabBroadcastReceiver extends BroadcastReceiver {
    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
