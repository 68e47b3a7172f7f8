/*
 * Reacts to a storage change broadcast that carries extras. It sets the storage refresh flag,
 * posts the integer 1800 to the default EventBus from the main thread, and asks the injected sync
 * handler to refresh. A broadcast with no extras is only logged.
 */
package com.dorvenia.sadakplay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SdcardChangedBroadcast extends BroadcastReceiver {

    private Logger LOG = LoggerFactory.getLogger(SdcardChangedBroadcast.class);

    @Inject
    StorageContentsSyncHandler mStorageContentsSyncHandler;

    public SdcardChangedBroadcast() {
        DaggerUtil.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.info("sdcardchange broadcast given.");
        if (intent.getExtras() != null) {
            AppPreferences.setStorageRefreshOn(context, true);
            // The post is queued on the main looper, so it runs later rather than inside this
            // call, and it may reach subscribers after requestRefresh below has already been
            // called.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // notify subscribers that the storage changed
                    EventBus.getDefault().post(1800);
                }
            });
            LOG.info("External media mounted/unmounted. " + intent.getAction());
            mStorageContentsSyncHandler.requestRefresh();
        }
    }


}
