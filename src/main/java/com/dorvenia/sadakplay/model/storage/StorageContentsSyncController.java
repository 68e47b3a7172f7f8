package com.dorvenia.sadakplay.model.storage;

import android.content.Context;

import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;

import org.b.b_2;
import org.b.c_2;

/**
 * Owns the single background refresh thread and forwards refresh requests to it.
 */
public class StorageContentsSyncController {

    private static b_2 LOG = c_2.J(StorageContentsSyncController.class);
    private StorageContentsSyncLooperThread syncThread;

    public StorageContentsSyncController(Context context, OfflineCatalogueHandler offlineCatalogueHandler, ContentRepository contentRepository) {
        this.syncThread = new StorageContentsSyncLooperThread(context, this, offlineCatalogueHandler);
    }

    /**
     * A Thread can be started only once; the isAlive check covers the first call.
     */
    public void requestRefresh() {
        if (syncThread != null && !syncThread.isAlive() ) {
            syncThread.start();
        }
        syncThread.scheduleRefresh(false);
    }
}
