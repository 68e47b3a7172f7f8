/*
 * Android service that turns start intents into actions on the shared DownloadManager.
 * onStartCommand reads a command code, a download-now flag and a serialized video list from the
 * intent. It then dispatches to adding items, resuming, an automatic start or downloading the
 * first item. Each path sets the autoDownload, resumeDownload and downloadNow flags before calling
 * startDownload, which passes them to the manager and restarts a once-per-second notification
 * refresh on the Handler created with the service. The service also tracks a remaining data
 * allowance read from preferences, and it returns null from onBind, so it is only started, never
 * bound.
 */
package com.dorvenia.sadakplay.network.p2p.client;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DownloadService extends Service {

    /**
     * Intent extra keys read by onStartCommand(Intent): the command code, the serialized List of
     * Video and the download-now flag.
     */
    public static final String EXTRA_DOWNLOAD_SERVICE_TYPE_KEY = "d_s_k";
    public static final String EXTRA_DOWNLOADABLE_CONTENT = "video_t_d";
    public static final String EXTRA_DOWNLOAD_NOW = "dn";
    public static final String EXTRA_AGENT_NAME = "an";
    /**
     * Returned by getDataLimitPending in place of the stored allowance; being negative, it makes
     * checks such as > 0 report no allowance.
     */
    public static final int NON_JIO_MOBILE_DATA = -1;

    Logger LOG = LoggerFactory.getLogger(DownloadService.class.getSimpleName() + "-" + DownloadManager.class.getSimpleName());
    private boolean autoDownload;
    private boolean resumeDownload;
    private int downloadServiceType;
    private long dataLimitPending;
    private boolean downloadNow;
    private boolean isFriendShare;
    Handler handler = new Handler();
    /**
     * Re-posts itself every 1000 ms while the manager reports it is downloading, refreshing the
     * notification for the manager's current video. Once downloading stops it removes itself, and
     * the loop stays idle until resetHandler posts it again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LOG.info("Going for update");
            if (downloadManager.isDownloading()) {
                downloadManager.updateNotification(downloadManager.mVideo);
                handler.postDelayed(runnable, 1000);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };
    @Inject
    DownloadManager downloadManager;
    @Inject
    ContentManager mContentManager;
    @Inject
    ContentFavoriteHandler mContentFavoriteHandler;

    public DownloadService() {
        super();
        DaggerUtil.inject(this);
    }

    @Override
    public void onCreate() {
        LOG.debug("download downloadService created.");
    }

    /**
     * Delegates to the one-argument overload. START_STICKY asks Android to recreate the service
     * after it is killed and to deliver a null intent, which the overload treats as a restart.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.debug("Download Service started", "Received start id " + startId + ": " + intent);
        onStartCommand(intent);
        return this.START_STICKY;
    }

    /**
     * A null video is ignored; otherwise the video goes to the head of the queue, so the general
     * resume logic starts from it.
     */
    public void resumeOrStartVideo(Video video) {
        if (video != null) {
            downloadManager.queue.addToTop(video);
        }
        resumeOrStartVideo();
    }

    /**
     * Refills an empty queue from storage, then starts only if there is a first video and either
     * the manager is offline or that video's isOnline() is true. It starts as a non-automatic
     * resume with downloadNow true, so startDownload passes false || false || false = false to
     * initFirstDownloadableItemInQueue.
     */
    public synchronized void resumeOrStartVideo() {
        LOG.info("Resuming contentList");
        if (downloadManager.queue.size() == 0) {
            downloadManager.fetchQueuedItems();
        }
        if (downloadManager.queue.size() != 0 && downloadManager.getFirstQueueVideo() != null && (!downloadManager.isOnline() || downloadManager.getFirstQueueVideo().isOnline())) {
            autoDownload = false;
            downloadNow = true;
            resumeDownload = true;
            startDownload();
        } else {
            if (downloadManager.downloadListener != null) {
            }
            LOG.info("Couldn't resume contentList");
        }
    }

    /**
     * Registers itself with the manager, calls setNetworkType(false) and copies the friend-share
     * flag. It passes true to initFirstDownloadableItemInQueue unless this is a manual resume with
     * downloadNow set. For example, addItemToQueueAndTryStarting with downloadNow false gives
     * false || true || true = true. Finally it restarts the refresh loop.
     */
    public synchronized void startDownload() {
        LOG.info("DownloadManager starting download from service ");
        downloadManager.setDownloadService(this);
        downloadManager.setNetworkType(false);
        downloadManager.setFriendShare(isFriendShare);
        downloadManager.initFirstDownloadableItemInQueue(autoDownload || !resumeDownload || !downloadNow);
        resetHandler();
    }

    /**
     * Reloads the allowance from preferences before testing it; where getDataLimitPending returns
     * -1, the answer is false whatever is stored.
     */
    private boolean canDownloadFreelyOnThisNetwork() {
        setDataLimitPending(AppPreferences.getSmartDownloadRemaining(getBaseContext()));
        return getDataLimitPending() > 0;
    }

    public synchronized long getDataLimitPending() {
        // On a network reporting isMobileNotJio, the stored allowance is ignored and
        // NON_JIO_MOBILE_DATA (-1) is returned.
        return downloadManager.getDownloadNetwork().isMobileNotJio() ? NON_JIO_MOBILE_DATA : dataLimitPending;
    }

    public synchronized void setDataLimitPending(long dataLimitPending) {
        this.dataLimitPending = dataLimitPending;
    }

    /**
     * Starts the runnable on a new plain thread and returns that thread to the caller.
     */
    public Thread runOther(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }

    /**
     * Null or empty lists are ignored. Each video is marked queued in the background and in the
     * manager's queued object before lazyDMInit. When downloadNow is set and the first video can
     * resume, any running download is paused and that video is moved to the head of the queue, so
     * it starts next.
     */
    public synchronized void addItemToQueueAndTryStarting(List<Video> videoToDownload, boolean downloadNow) {
        if (videoToDownload != null && videoToDownload.size() != 0) {
            downloadManager.setManuallyPaused(false);
            LOG.info("AddITem To Download " + videoToDownload);
            for (Video video : videoToDownload) {
                downloadManager.updateQueueStateInBackground(mContentManager, true, ContentState.CURRENT_STATE_QUEUED.getValue(), video);
                downloadManager.updateQueuedVideoObject(true, video);
            }
            downloadManager.lazyDMInit();
            LOG.info("Adding item to queue " + videoToDownload + downloadNow);
            if (downloadNow && downloadManager.canResume(videoToDownload.get(0), false)) {
                if (downloadManager.downloading) {
                    downloadManager.pauseDownloadAsync();
                }
                downloadManager.queue.addToTop(videoToDownload.get(0));
            }
            autoDownload = false;
            resumeDownload = false;
            this.downloadNow = downloadNow;
            startDownload();
        }
    }

    public void onDestroy() {
        LOG.debug("Download downloadService stopped.....");
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Logs an analytics event tagged SPOT or ONLINE, then returns early if a bad-mobile-data pause
     * is requested while downloading. If such a pause is requested but nothing is downloading, it
     * calls notifyToUnsafeData and carries on. Priorities are reordered and an automatic start
     * made only when the queue has a first video and nothing is downloading.
     */
    public synchronized void triggerAutoDownload() {
        AnalyticsTracker.trackEvent(getApplicationContext(), "app_download_auto_resume_triggered", new ArrayList<NameValuePair>() {{
            add(new NameValuePair("source", downloadManager.getDownloadNetwork().isSpotNetwork() ? "SPOT" : "ONLINE"));
        }});
        downloadManager.setNetworkType(false);
        if (downloadManager.isBadMobileDataPauseRequested && !downloadManager.downloading) {
            downloadManager.notifyToUnsafeData();
        } else if (downloadManager.isBadMobileDataPauseRequested) {
            return;
        }
        LOG.info("trigger auto download");
        downloadManager.lazyDMInit();
        if (downloadManager.getFirstQueueVideo() != null && !downloadManager.isDownloading()) {
            // the manager's lock is taken before the queue's, as its own callers do, so the filter can call back into it
            synchronized (downloadManager) {
                downloadManager.queue.reorderPriority();
            }
            // With autoDownload true, startDownload always passes true to
            // initFirstDownloadableItemInQueue.
            autoDownload = true;
            resumeDownload = false;
            downloadNow = false;
            downloadManager.sendAutoDownloadStartMixPanelEvent(downloadManager.isOnline());
            startDownload();
        } else {
            LOG.info("Returning auto download ");
        }
    }

    /**
     * Removing before posting keeps a single refresh loop running, even when this is called
     * repeatedly.
     */
    private void resetHandler() {
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * A non-automatic, non-resume start, so initFirstDownloadableItemInQueue receives true
     * whatever downloadNow is.
     */
    public void downloadFirstItem(final boolean downloadNow) {
        LOG.info("Download First Item with downloadNow: " + downloadNow);
        autoDownload = false;
        this.downloadNow = downloadNow;
        resumeDownload = false;
        startDownload();
    }


    /**
     * Reads the field directly, so the -1 override in getDataLimitPending does not apply. With an
     * allowance of 100 and a size of 150, it records 150 as used, reloads the allowance and
     * returns whether any remains. With an allowance of 500, it returns false and records nothing.
     */
    public boolean isDataLimitReached(long videoSize) {
        if (dataLimitPending <= videoSize) {
            AppPreferences.addSmartDownloadUsage(getBaseContext(), videoSize);
            dataLimitPending = AppPreferences.getSmartDownloadRemaining(getBaseContext());
            return dataLimitPending > 0;
        }
        return false;
    }

    /**
     * Restarts the refresh loop, which may have stopped while nothing was downloading.
     */
    public void onDownloadStarted(Video currentDownload) {
        resetHandler();
    }

    /**
     * With an intent, a missing command code defaults to -1, which matches no DownloadCommand
     * code, so nothing is dispatched. The first video of the list, if there is one, is the one
     * used by the resume command.
     */
    public void onStartCommand(Intent intent) {
        List<Video> videoToDownload = null;
        Video video = null;
        if (intent != null) {
            downloadServiceType = intent.getIntExtra(EXTRA_DOWNLOAD_SERVICE_TYPE_KEY, -1);
            downloadNow = intent.getBooleanExtra(EXTRA_DOWNLOAD_NOW, false);
            videoToDownload = (List<Video>) intent.getSerializableExtra(EXTRA_DOWNLOADABLE_CONTENT);
            if(videoToDownload != null && videoToDownload.size() > 0){
                video = videoToDownload.get(0);
            }
        }
        // Restarted by the system without an intent: pick up the stored download again
        if (intent == null && AppHelper.isDownloadStatusSet(getBaseContext())) {
            // Releases the content database helper and forces the manager to redo its lazy
            // initialization. It then looks up the stored SKU, first among the manager's queued
            // videos and then in content storage.
            mContentManager.releaseDatabaseHelper();
            downloadManager.setLazyInitDone(false);
            downloadManager.lazyDMInit();
            String skuId = AppHelper.getDownloadStatus(getBaseContext());
            Video queuedVideo = downloadManager.getQueuedVideo(skuId);
            LOG.info("Video to download in background " + queuedVideo);
            if (queuedVideo == null) {
                queuedVideo = mContentManager.findVideo(skuId);
            }
            if (queuedVideo != null) {
                downloadManager.queue.addToTop(queuedVideo);
            }
            // Pauses any running transfer, so that downloadFirstItem(true) restarts from the head
            // of the queue, where the stored video now sits if it was found.
            downloadManager.pauseDownloadAsync();
            downloadFirstItem(true);
        } else if (downloadServiceType == DownloadCommand.ADD_NEW.getCode()) {
            addItemToQueueAndTryStarting(videoToDownload, downloadNow);
        } else if (downloadServiceType == DownloadCommand.RESUME_OR_START.getCode()) {
            resumeOrStartVideo(video);
        } else if (downloadServiceType == DownloadCommand.TRIGGER_AUTO_DOWNLOAD.getCode()) {
            triggerAutoDownload();
        } else if (DownloadCommand.DOWNLOAD_FIRST_ITEM.code == downloadServiceType) {
            // The current autoDownload field is passed as the downloadNow argument.
            downloadFirstItem(autoDownload);
        }
    }
}
