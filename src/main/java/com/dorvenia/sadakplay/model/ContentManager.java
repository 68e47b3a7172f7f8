package com.dorvenia.sadakplay.model;

import android.content.Context;

import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;

/**
 * The name MainModule and the Dagger adapters bind ContentRepository under.
 */
public class ContentManager extends ContentRepository {

    public ContentManager(Context context, DownloadManager downloadManager) {
        super(context, downloadManager);
    }
}
