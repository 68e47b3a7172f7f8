/*
 * Owns one background sync thread, starts it when it is first needed and asks it for non-forced
 * storage refreshes.
 */
package com.dorvenia.sadakplay.model.storage;

import android.content.Context;

import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageContentsSyncController {

    private static Logger LOG = LoggerFactory.getLogger(StorageContentsSyncController.class);
    private StorageContentsSyncLooperThread syncThread;

    public StorageContentsSyncController(Context context, OfflineCatalogueHandler offlineCatalogueHandler, ContentRepository contentRepository) {
        this.syncThread = new StorageContentsSyncLooperThread(context, this, offlineCatalogueHandler);
    }

    public void requestRefresh() {
        // The thread is started only while it is not alive. On that first call the request below
        // finds no handler yet and is dropped, but run() schedules the first refresh itself.
        if (syncThread != null && !syncThread.isAlive() ) {
            syncThread.start();
        }
        syncThread.scheduleRefresh(false);
    }
}
