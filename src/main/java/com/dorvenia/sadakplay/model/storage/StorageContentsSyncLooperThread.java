package com.dorvenia.sadakplay.model.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.SkuStatusUpdater;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Background thread with its own Looper. Refresh requests arrive as message 10001 (non-forced) or
 * 10002 (forced) and run one at a time.
 */
public class StorageContentsSyncLooperThread extends Thread {

    Logger LOG = LoggerFactory.getLogger(StorageContentsSyncLooperThread.class);

    StorageContentsSyncController controller;

    private final Context mContext;

    @Inject
    SkuStatusUpdater contentStorageHandler;
    OfflineCatalogueHandler offlineCatalogueHandler;

    public StorageContentsSyncLooperThread(Context mContext, StorageContentsSyncController controller, OfflineCatalogueHandler offlineCatalogueHandler) {
        this.controller = controller;
        this.mContext = mContext;
        this.offlineCatalogueHandler = offlineCatalogueHandler;
    }

    @Override
    public void run() {
        try {
            LOG.info("-------startd thread " + getId());
            // preparing a looper on current thread
            Looper.prepare();
            // Built after Looper.prepare so it is bound to this thread. mHandler stays null until
            // this line runs.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // process incoming messages here
                    // this will run in non-ui/background thread
                    LOG.info("------- handing messages " + msg.toString());
                    switch (msg.what) {
                        case 10001: // immediate refresh
                            refreshLocalContent(false);
                            break;
                        case 10002: // forced refresh
                            refreshLocalContent(true);
                            break;
                        default:
                            // Nothing to do
                            break;

                    }
                }
            };
            // the request that started this thread came before mHandler existed
            scheduleRefresh(false);
            Looper.loop();
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Refresh contents/skus
     */
    final void refreshLocalContent(boolean isForce) {
        try {
            List<Video> videoList = offlineCatalogueHandler.doLocalContentRefresh(isForce);
            if (videoList != null && isForce) {
                for (Video v : videoList) {
                    contentStorageHandler.saveSkuStatus(v.getSkuId(), "attached", false, v.getContentPaths() != null && v.getContentPaths().length > 0 ? v.getContentPaths()[0] : v.getPosterPath());
                }
            }
            LOG.info("Storage content refresh completed...");
            // notify subscribers on the main thread that the refresh finished
            new Handler(mContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(1900);
                }
            });

        } catch (Exception e) {
            LOG.error("error in content refresh... " + e.getMessage(), e);
        }
    }


    /**
     * Message to control refresh handlers
     */
    private Handler mHandler;

    /**
     * Schedules the storage refresh. If a refresh is already scheduled, then it discards the request
     *
     * @param force whether a forced refresh is requested instead of an immediate one
     */
    synchronized public void scheduleRefresh(boolean force) {
        // Keeps at most one queued refresh of either kind, so a forced request is dropped behind a
        // queued non-forced one. The message being handled is not counted, so a request made
        // during a refresh queues another. While mHandler is null, requests are dropped; run()
        // makes the first refresh once it exists.
        if (force) {
            if (mHandler != null && !(mHandler.hasMessages(10002) || mHandler.hasMessages(10001))) {
                mHandler.sendEmptyMessage(10002);
            }
        } else {
            if (mHandler != null && (mHandler.hasMessages(10001) || mHandler.hasMessages(10002))) {
                return;
            }

            if (mHandler != null)
                mHandler.sendEmptyMessage(10001);
        }
    }
}
