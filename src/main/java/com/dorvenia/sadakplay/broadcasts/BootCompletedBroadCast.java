/*
 * Runs after device boot. When the setting stored in AppPreferences is on, it restarts P2P send
 * mode and asks the storage sync handler for a refresh; otherwise it only logs.
 */
package com.dorvenia.sadakplay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class starts P2P connectivity once the device is restarted
 */
public class BootCompletedBroadCast extends BroadcastReceiver {
    @Inject
    StorageContentsSyncHandler mStorageContentsSyncHandler;
    @Inject P2PController mP2PController;


    private Logger LOG = LoggerFactory.getLogger(BootCompletedBroadCast.class);

    public BootCompletedBroadCast() {
        // Fills the @Inject fields at construction, because the system creates receivers itself
        // and onReceive needs both handlers.
        DaggerUtil.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.info("boot completed event received..........");
        if(AppPreferences.isSettingOn(context)){
            AppPreferences.setSettingOn(context, true);
            mP2PController.startSendMode();
            mStorageContentsSyncHandler.requestRefresh();
        }


    }
}
