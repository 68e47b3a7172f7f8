/*
 * Shows a long toast when the intent's action equals AppConstants.cancelAction; intents with any
 * other action are ignored.
 */
package com.dorvenia.sadakplay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.ui.AppConstants;

public class NotificationCancelBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConstants.cancelAction.equals(intent.getAction())) {
            AppHelper.showLongToast(context.getApplicationContext(), "intent action received.");
        }
    }

}
