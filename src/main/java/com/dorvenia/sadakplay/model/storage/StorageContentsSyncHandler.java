/*
 * Gives StorageContentsSyncController another class name: the single constructor forwards the
 * context, offline catalogue handler and content repository unchanged, and nothing else is added
 * or overridden.
 */
package com.dorvenia.sadakplay.model.storage;

import android.content.Context;

import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;

/**
 * The name MainModule and the Dagger adapters bind StorageContentsSyncController under.
 */
public class StorageContentsSyncHandler extends StorageContentsSyncController {

    public StorageContentsSyncHandler(Context context, OfflineCatalogueHandler offlineCatalogueHandler, ContentRepository contentRepository) {
        super(context, offlineCatalogueHandler, contentRepository);
    }
}
