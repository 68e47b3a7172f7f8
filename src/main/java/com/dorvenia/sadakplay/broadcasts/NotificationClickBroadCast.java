/*
 * Turns the store off when its notification is clicked. It clears the setting flag, notifies any
 * registered listener and stops the P2P server. It then sends the time since the saved start to
 * analytics and resets the start time to -1.
 */
package com.dorvenia.sadakplay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.ui.listeners.ActionListener;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationClickBroadCast extends BroadcastReceiver {

    private Logger LOG = LoggerFactory.getLogger(NotificationClickBroadCast.class);
    @Inject
    P2PController p2PController;
    /**
     * Static, so one listener is shared by every instance. It may be null, and onReceive then
     * skips it.
     */
    private static ActionListener storeListener;

    public NotificationClickBroadCast() {
        // The constructor injects itself so that p2PController is set before onReceive, which
        // calls it without a null check.
        DaggerUtil.inject(this);
    }

    public static void setStoreListener(ActionListener storeListener) {
        NotificationClickBroadCast.storeListener = storeListener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        LOG.info("onreceive..");
        AppPreferences.setSettingOn(context, false);
        if(storeListener != null){
            storeListener.onAction();
        }
        p2PController.stopServer();

        // report how long the store was on
        long startTime = AppPreferences.getStoreStartTime(context);
        long time = TimeUtils.currentTime() - startTime;
        // Reset only after the start time has been read for the duration above.
        AppPreferences.setStoreStartTime(context, -1L);
        AnalyticsTracker.trackEventValue(context, "app_sadak_store_off", "storeDuration", time);

    }
}
