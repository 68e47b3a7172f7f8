package com.dorvenia.sadakplay.network.p2p.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.dorvenia.sadakplay.data.PresignedUrlSigner;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.DownloadState;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.api.ClientRestHandler;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.SkuStatusUpdater;
import com.dorvenia.sadakplay.model.parse.TransactionLogger;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.network.p2p.PeerConfig;
import com.dorvenia.sadakplay.ui.AppNotificationManager;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.listeners.VideoActionListener;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkType;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.VideoDirType;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    /**
     * Status codes carried in Message.arg1 to the main-thread handler; each one maps to a distinct
     * combination of success, finished, started and paused flags in notifyDownloadStatusToUI.
     */
    final int DOWNLOAD_FNISHED = 1003;
    final int DOWNLOAD_STARTED = 1004;
    private final int DOWNLOAD_SUCCESS = 1001;
    private final int DOWNLOAD_FAILED = 1002;
    private final int DOWNLOAD_PAUSED = 1005;
    /**
     * Message strings put into the handler bundle along with the status codes, and copied into
     * DownloadState events for subscribers.
     */
    public final static String SUCCESS = "SUCCESS";
    public final static String STARTED = "STARTED";
    public final static String QUEUED = "QUEUED";
    public final static String FINISHED = "FINISHED";

    /**
     * Marks a user cancel; downloadFailedProcess compares messages to it case-insensitively to
     * reset downloaded sizes, delete nothing else but the video's folders, and return the video to
     * the library state instead of the queued state.
     */
    public static String CANCEL_BY_USER = "cancelbyuser";
    /**
     * Bundle keys used by sendMessage to pack a message and the handler to unpack it; both sides
     * must use the same constants.
     */
    public static final String EVENT_VIDEO_KEY = "video";
    public static final String EVENT_MESSAGE_KEY = "message";
    static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DownloadManager.class);
    public static final String DOWNLOAD_PAUSED_MESSAGE = "Download paused";
    /**
     * Prefix for failure messages from the runnable's exception path; the full message is this
     * prefix, a readable reason, a newline and the exception text.
     */
    private static final String EXCEPTION_WHILE_DOWNLOADING = "exception_while_downloading";

    /**
     * downloadNetwork is refreshed by setNetworkType on many calls; startNetwork holds the network
     * that was current when a file transfer began, so logs and transaction records keep it even if
     * the network changes mid-file, and it is reset to null after each file.
     */
    NetworkType downloadNetwork;
    NetworkType startNetwork;
    /**
     * Files of the current download: index 0 is the poster and the rest are content files;
     * fileIndexCounter indexes into it and it is null between downloads.
     */
    String[] totalfiles;
    /**
     * mVideoClone is a copy of mVideo that gathers local file paths as files arrive and is the
     * object written to the repository on completion; mVideo is the queue's own object and carries
     * progress and state.
     */
    Video mVideoClone;
    Video mVideo;
    ContentRepository mContentManager;
    VideoQueue queue;
    /**
     * Index of the file currently being fetched; it also selects the slot of mVideo's
     * downloaded-size array that the read loop updates.
     */
    public int fileIndexCounter = 0;
    Context context;
    String downloadinFilename;
    private Handler handler;
    /**
     * downloadedBytesSoFar counts bytes of the current file including any resumed prefix;
     * downloadingFileSize is the server's content length plus the resume offset, so it is the
     * whole file size.
     */
    long downloadedBytesSoFar = 0, downloadingFileSize;
    Thread downloadFileThread;
    /**
     * isRequestedToStopThread, isRequestedToPauseThread and isBadMobileDataPauseRequested are read
     * on every loop iteration of the transfer, so setting any of them ends the transfer after the
     * current chunk.
     */
    boolean downloading, canceldbyUser, isCancelInstrumentDone, isRequestedToStopThread, isDownloadFinished, isBadMobileDataPauseRequested, friendShare;
    boolean paused, isRequestedToPauseThread;
    AppNotificationManager notificationManger;
    VideoActionListener downloadListener;
    String downloadStatusMessage = "";
    long startTime;
    /**
     * Runnable that most recently began a transfer; a finishing runnable only advances
     * fileIndexCounter when it is still this one.
     */
    Runnable threadId;
    private Map<String, Video> queuedVideosMap = new HashMap();
    /**
     * Serializes pauseDownloadAsync calls and their wait for the pause to take effect.
     */
    private Object pauseMutex = new Object();
    private boolean lazyInitDone = false;
    /**
     * Videos the connected peer sender offers, keyed by sku; it is null on data networks and after
     * a lost connection, and getLastSyncSellerVideo returns an empty map in that case.
     */
    private Map<String, Video> lastSyncSellerVideo;
    private ProgressListener onQueueChangeListener;
    ClientRestHandler clientRestHandler;
    private ReferralHandler referralHandler;
    SkuStatusUpdater contentStorageHandler;
    TransactionLogger contentTransactionHandler;

    /**
     * downloadMutex is held by a runnable for a whole file transfer, so file transfers never
     * overlap; updateVideoMutex serializes background history writes.
     */
    Object downloadMutex = new Object();
    private Object updateStateMutex = new Object();
    Object updateVideoMutex = new Object();
    Handler notifyHandler;

    DownloadService downloadService;

    /**
     * Collaborators other than the REST handler and transaction logger are set later by setters;
     * fetchQueuedItems, insertToDB and downloadFile need the content manager, storage handler and
     * service set before they run.
     */
    public DownloadManager(Context context, ClientRestHandler clientRestHandler, TransactionLogger contentTransactionHandler) {
        this.context = context;
        this.contentTransactionHandler = contentTransactionHandler;
        this.clientRestHandler = clientRestHandler;
        // The predicate handed to the queue tests an item with canResume without requiring the
        // manager to be idle.
        queue = VideoQueue.getInstance(new VideoPredicate() {
            @Override
            public boolean matches(Video item) {
                return canResume(item, false);
            }
        });

        // Handler bound to the main looper, so status events are posted from the main thread no
        // matter which thread called sendMessage.
        handler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                String message = msg.getData().getString(EVENT_MESSAGE_KEY);
                Video video = (Video) msg.getData().getSerializable(EVENT_VIDEO_KEY);
                // With no video in the bundle, the clone current at handling time is used, which
                // may differ from the one current when the message was sent.
                if (video == null) {
                    video = mVideoClone;
                }
                LOG.info("T1 T2 handler " + message + " " + video + " ");
                LOG.info("T1Handler called for " + message);
                // Codes other than the five known ones are ignored.
                switch (msg.arg1) {
                    case DOWNLOAD_SUCCESS: {
                        notifyDownloadStatusToUI(video, true, false, false, false, message);
                        break;
                    }
                    case DOWNLOAD_FAILED: {
                        notifyDownloadStatusToUI(video, false, false, false, false, message);
                        break;
                    }
                    case DOWNLOAD_FNISHED: {
                        notifyDownloadStatusToUI(video, true, true, false, false, message);
                        break;
                    }
                    case DOWNLOAD_STARTED: {
                        notifyDownloadStatusToUI(video, false, false, true, false, message);
                        break;
                    }
                    case DOWNLOAD_PAUSED: {
                        notifyDownloadStatusToUI(video, false, false, false, true, message);
                        break;
                    }

                }
            }
        };

        // Separate main-looper handler used only by updateNotification.
        notifyHandler = new Handler(context.getMainLooper());

    }

    public void setOnQueueChangeListener(ProgressListener onQueueChangeListener) {
        this.onQueueChangeListener = onQueueChangeListener;
    }

    /**
     * True when the current network is a data network; false means downloads come from a local
     * peer sender.
     */
    public boolean isOnline() {
        return getDownloadNetwork().isDataNetwork();
    }

    /**
     * Init runs again unless it has been done and the queue holds items, so an empty queue is
     * refetched on each call; it loads recent videos, refreshes the network, and marks the queue
     * paused when the active download's state is paused.
     */
    public void lazyDMInit() {
        synchronized (updateStateMutex) {
            if (lazyInitDone && queue.size() > 0) {
                LOG.info("Already lazyDMInit done");
            } else {
                LOG.info("Doing lazy init");
                fetchQueuedItems();
                setNetworkType(false);
                lazyInitDone = true;
                // getTopVideo returns a video only while downloading, so with no active download
                // the queue is marked not paused.
                queue.setPaused(getTopVideo() != null ? getTopVideo().getContentState() == ContentState.CURRENT_STATE_PAUSED.getValue() : false);
                // Wakes any thread waiting on updateStateMutex after the init completes.
                updateStateMutex.notifyAll();
            }
        }
    }

    /**
     * Ensures the queue is loaded, then reorders it by priority before returning its items.
     */
    public synchronized List<Video> getQueuedVideos() {
        lazyDMInit();
        queue.reorderPriority();

        return queue.getItems();
    }

    /**
     * Loads the repository's recent videos into the queue and puts the active video on top so it
     * stays first; mContentManager must be set before this runs.
     */
    synchronized void fetchQueuedItems() {
        LOG.info("Fetching queued items");
        List videoList = mContentManager.getRecentVideos();
        LOG.info("Fetched queued items " + videoList.size());
        queue.addAll(videoList);
        if (mVideo != null) {
            queue.addToTop(mVideo);
        }
    }

    public void setDownloadListener(
            VideoActionListener videoActionListener) {
        this.downloadListener = videoActionListener;
    }

    public void setContentManager(ContentRepository contentManager) {
        mContentManager = contentManager;
    }

    public void setContentStorageHandler(SkuStatusUpdater contentStorageHandler) {
        this.contentStorageHandler = contentStorageHandler;
    }

    /**
     * Marks mVideo as downloading and favorite both in memory and in the stored history; a
     * database error is only logged, leaving memory and storage out of step.
     */
    public synchronized void updateContentState() {
        LOG.info("Updating content state");
        mVideo.setContentState(ContentState.CURRENT_STATE_DOWNLOADING.getValue());
        List list = new ArrayList();
        list.add(new NameValuePair("isFavorite", Boolean.valueOf(true)));
        list.add(new NameValuePair("contentState", Integer.valueOf(ContentState.CURRENT_STATE_DOWNLOADING.getValue())));
        try {
            mContentManager.saveHistory(list, mVideo.getSkuId());
        } catch (SQLException ex) {
            LOG.error(ex.getMessage());
        }
        LOG.info("updateContentstate Updated content state of " + mVideo.getTitle() + " is " + mVideo.getContentState());
    }

    /**
     * Builds totalfiles with the poster first. Example: online, ["poster.fim", onlineFileName];
     * offline with content paths [a, b], [posterPath, a, b].
     */
    public synchronized void createTotalDownloadFilesList() {
        LOG.info("Creating total download file list");
        String downLoadedArr[];

        // Offline downloads fetch the sender's listed paths; online or with no content paths, a
        // single downloadable file name is used.
        if (!isOnline() && mVideo.getContentPaths() != null) {
            downLoadedArr = mVideo.getContentPaths();
            totalfiles = new String[downLoadedArr.length + 1];
            totalfiles[0] = mVideo.getPosterPath();
        } else {
            downLoadedArr = new String[]{mVideo.getOnlineDownloadableFileName()};
            totalfiles = new String[downLoadedArr.length + 1];
            totalfiles[0] = "poster.fim";
        }

        // Copies the content names one slot to the right, leaving index 0 for the poster.
        for (int index = 1, j = 0; index < totalfiles.length; index++, j++) {
            totalfiles[index] = downLoadedArr[j];
        }

        LOG.info("Total files length: "+totalfiles.length);
    }

    /**
     * The clone is cleared of content paths so assignFilePathToVideo builds the local path list
     * from nothing, and it starts unpaid until insertToDB decides.
     */
    public synchronized void cloneVideoObject() {
        try {
            // A failed clone is only logged, which leaves mVideoClone as it was before this call.
            mVideoClone = (Video) mVideo.clone();
            mVideoClone.setContentPathsnoEncryption(null);
            mVideoClone.setPaid(false);
            LOG.info("Poster path: " + mVideoClone.getPosterPath());
        } catch (CloneNotSupportedException e) {
            LOG.error("Clone error,", e);
        }
    }

    /**
     * Runs on the main thread through handler and builds a new notification manager each time; a
     * null video shows nothing.
     */
    public synchronized void displayNotification(final Video video) {
        handler.post(
                new Runnable() {
                    public void run() {
                        if (video != null) {
                            notificationManger = new AppNotificationManager(context, null);
                            notificationManger.title = video.getTitle();
                            notificationManger.content = "Downloading...";
                            // getCurrentPosterUri reads the clone, so the clone must exist before
                            // this runs.
                            notificationManger.setImage(getCurrentPosterUri());
                            notificationManger.init(friendShare);
                        }
                    }
                }
        );
    }

    /**
     * Packs the code into arg1 and the message and video into a bundle; the handler processes it
     * later on the main thread.
     */
    public synchronized void sendMessage(int messageCode, String msg, Serializable object) {
        LOG.info("T1 T2 sending message " + msg + messageCode + " " + object);
        Message message = handler.obtainMessage();
        message.arg1 = messageCode;
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_MESSAGE_KEY, msg);
        bundle.putSerializable(EVENT_VIDEO_KEY, object);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * When a transfer is running, only the pause flag is set and the runnable's loop calls
     * afterPauseDownload after its current chunk; otherwise afterPauseDownload runs now and does
     * nothing unless a video is downloading. by true records the pause as manual.
     */
    public synchronized void pauseDownload(boolean by) {
        LOG.info("T1 Pause called ");
        if (downloadFileThread != null && downloading) {
            isRequestedToPauseThread = true;
            trackPause(by);
            // Adds the elapsed time since the last mark to the video's time taken before the timed
            // log reads it.
            updateTimeTaken();
            collectContentLog("manually");
            LOG.info("T1 Pausing");
        } else {
            afterPauseDownload();
        }
    }

    /**
     * Records a pause event with the current sku, or "NULL" when there is none.
     */
    final void trackPause(final boolean by) {
        AnalyticsTracker.trackEvent(context, "app_download_pause", new ArrayList<NameValuePair>() {
            {

                add(new NameValuePair("skuId", mVideo != null ? mVideo.getSkuId() : "NULL"));
                add(new NameValuePair("pausedBy", by ? "manually" : "auto"));
            }
        });
    }

    /**
     * Same steps as an automatic pause, then spins for at most about one second until paused
     * becomes true or downloading becomes false, before waking pauseMutex waiters.
     */
    public synchronized void pauseDownloadAsync() {
        if (downloading) {
            LOG.info("Pause async called");
            synchronized (pauseMutex) {
                // Reset first so the loop waits for a pause that happens after this call.
                paused = false;
                if (downloadFileThread != null && downloading) {
                    isRequestedToPauseThread = true;
                    trackPause(false);
                    updateTimeTaken();
                    collectContentLog("by_manager_to_start_other_or_stop_unwanted");
                } else {
                    afterPauseDownload();
                }
                long startWait = System.currentTimeMillis();
                while (!paused && downloading) {
                    // Compares against a start time taken before the loop, so the loop leaves
                    // about one second after it began even if the pause never lands.
                    if (System.currentTimeMillis() - 1000 > startWait) {
                        LOG.info("Breaking pause loop ");
                        break;
                    }
                }
                pauseMutex.notifyAll();
            }
            LOG.info("Pause async done");

        }
    }

    /**
     * A cancel of the current video either asks the runnable to stop or runs the failure process
     * directly; a cancel of any other queued video deletes its files, resets its stored state and
     * removes it from the queue.
     */
    public synchronized void cancelDownload(final Video video) {
        LOG.info("Cancel Download " + video);
        // Set first so that downloadFailedProcess deletes files and handleDownloadComplete routes
        // to cancel even if the transfer finishes meanwhile.
        canceldbyUser = true;
        // A null video counts as the current one; the sku match is case-insensitive and needs the
        // current video to be downloading or paused.
        if (video == null || (mVideo != null && mVideo.getSkuId().equalsIgnoreCase(video.getSkuId()) && (downloading || paused))) {
            LOG.info("Currently on top and may be being downloaded");
            if (downloadFileThread != null && downloading) {
                LOG.info("Downloading will cancel in other therad");
                isRequestedToStopThread = true;
            } else {
                LOG.info("Canceling");
                downloadFailedProcess(CANCEL_BY_USER);
            }
            cancelNotification();
            if (downloadListener != null) {
                downloadListener.onRemoveVideo(video);
            }
        } else {
            // This branch needs a non-null video.
            deletePath(video);
            int state = ContentState.CURRENT_STATE_LIBRARY.getValue();
            video.setContentState(state);
            video.setDownloadedSize(null);
            List contentValues = new ArrayList();
            contentValues.add(new NameValuePair("isFavorite", Boolean.valueOf(false)));
            // Downloaded size is stored as a two-slot array and reset to zeros.
            contentValues.add(new NameValuePair("downloadedSize", new long[]{0, 0}));
            contentValues.add(new NameValuePair("contentState", Integer.valueOf(state)));
            try {
                mContentManager.saveHistory(contentValues, video.getSkuId());
            } catch (SQLException e) {
                LOG.error(e.getMessage());
            }
            sendMessage(DOWNLOAD_FAILED, CANCEL_BY_USER, video);
            LOG.info("Cancel Download Done");
            // Removes the video from the queue; as it is not the current one, the active download
            // is not touched.
            updateQueuedVideoObject(false, video);
            if (downloadListener != null) {
                downloadListener.onRemoveVideo(video);
            }

        }
    }

    /**
     * Deletes the video's folder under every storage root, falling back to the saved root when no
     * list is returned; an error on one root is logged and the next root is still tried.
     */
    public void deletePath(Video video) {
        List<String> storagePaths = StorageUtils2.getStoragePaths(context);
        if (storagePaths == null) {
            storagePaths = new ArrayList<>();
            storagePaths.add(AppPreferences.getSavedSettingString(context));
        }
        for (String file : storagePaths) {
            try {

                // Folder layout is root/SadakPlay/sku; the real-directory name is swapped for the
                // cache name, and deleteFolderInThread removes both variants.
                String rPath = file
                        + File.separator
                        + "SadakPlay"
                        + File.separator + video.getSkuId();
                LOG.info("Deleting files " + rPath.replace(VideoDirType.VD_REAL.getName(), VideoDirType.VD_CACHE.getName()));
                deleteFolderInThread(context, rPath.replace(VideoDirType.VD_REAL.getName(), VideoDirType.VD_CACHE.getName()));

            } catch (Exception ex) {
                LOG.error(ex.getMessage());
            }
        }
    }

    /**
     * Stores the downloaded-size array and SD size in history; a null item is ignored, and the log
     * reads slot 1, the content file's slot.
     */
    synchronized void updateDownloadedSize(final ContentItem item) {
        if (item != null) {
            try {
                mContentManager.saveHistory(new ArrayList<NameValuePair>() {
                    {
                        add(new NameValuePair("downloadedSize", item.getDownloadedSize()));
                        add(new NameValuePair("sdSize", item.getSdSize()));
                    }
                }, item.getSkuId());
            } catch (SQLException ex) {
                LOG.error(ex.getMessage());
            }
            LOG.info("Updated DownloadedSize " + item.getSkuId() + " " + item.getDownloadedSize()[1] + " & " + item.getSdSize());
        }
    }

    /**
     * Records where a finished file lives: a name containing "fim" becomes the poster path, any
     * other name is appended to the clone's content paths as root/SadakPlay/sku/fileName.
     */
    public synchronized void assignFilePathToVideo(String skuid, String fileName) {
        String rootStoragePath = AppPreferences.getSavedSettingString(
                context);
        if (fileName.contains("fim")) {
            mVideoClone.setPosterPath(rootStoragePath
                    + File.separator
                    + "SadakPlay"
                    + File.separator
                    + skuid + File.separator + fileName);
        } else {
            LOG.info("File path: content : " + skuid);
            String mVideofiles[] = mVideoClone.getContentPaths();
            // With no paths yet the list starts empty. Example: [root/SadakPlay/s1/a] plus "b"
            // gives [root/SadakPlay/s1/a, root/SadakPlay/s1/b].
            if (mVideofiles == null) {
                mVideofiles = new String[]{};
            }
            String newfiles[] = new String[mVideofiles.length + 1];

            for (int j = 0; j < mVideofiles.length; j++) {
                newfiles[j] = mVideofiles[j];
            }
            newfiles[newfiles.length - 1] = rootStoragePath
                    + File.separator
                    + "SadakPlay"
                    + File.separator
                    + skuid + File.separator + fileName;
            mVideoClone.setContentPathsnoEncryption(newfiles);
            LOG.info("content path: " + mVideoClone.getContentPaths()[0]);
        }
    }

    /**
     * Wraps the status into a DownloadState and posts it on the default EventBus for any
     * subscriber.
     */
    public void notifyDownloadStatusToUI(Video video, boolean success, boolean finished, boolean started, boolean pasued, String message) {
        LOG.info("calling notify download status UI");
        DownloadState downloadState = new DownloadState(video, success, finished, started, pasued, message);
        EventBus.getDefault().post(downloadState);
    }

    synchronized Video getFirstQueueVideo() {
        return queue.peekCurrent();
    }

    /**
     * Marks the download as stopped and finished without touching the transfer flags the runnable
     * reads.
     */
    public synchronized void abortDownload() {
        downloading = false;
        isDownloadFinished = true;
    }

    /**
     * add puts the video in the queue; removal first pauses and clears the active download if it
     * is this video, then removes by sku. A successful add reports onVideoFinished and a
     * successful removal reports onVideoStarted to the queue listener.
     */
    public synchronized boolean updateQueuedVideoObject(boolean add, Video video) {
        boolean done = false;
        // A null video changes nothing and returns false.
        if (video == null) {
            return false;
        }
        LOG.info("Update Queued Video " + add + " " + video.getSkuId());
        if (add) {
            done = queue.add(video);
        } else {
            if (mVideo != null && mVideo.getSkuId().equalsIgnoreCase(video.getSkuId())) {
                pauseDownloadAsync();
                clearCurrentDownloading();
            }
            done = queue.remove(video.getSkuId());
        }
        if (done && onQueueChangeListener != null) {
            if (add) {
                onQueueChangeListener.onVideoFinished(video.getSkuId());
            } else {
                onQueueChangeListener.onVideoStarted(video.getSkuId());
            }
        }
        return done;
    }

    /**
     * Drops the active video and its clone and marks the manager idle and unpaused.
     */
    public synchronized void clearCurrentDownloading() {
        setMVideo(null);
        mVideoClone = null;
        downloading = false;
        paused = false;
    }

    public synchronized boolean isVideoQueued(String sku) {
        return queue.contains(sku);
    }

    /**
     * Progress of the active video, or 0 with none.
     */
    public int getProgress() {
        return mVideo != null ? mVideo.getProgress() : 0;
    }

    public void setProgress(ProgressBar progress) {
        if (mVideo != null) {
            mVideo.setProgress(progress);
        }
    }

    /**
     * True only while a download runs and the active sku matches, ignoring case.
     */
    public boolean isDownloading(String sku) {

        return downloading && mVideo != null && mVideo.getSkuId().equalsIgnoreCase(sku);
    }

    /**
     * Replaces the sender's offer map; a null list clears it, and a repeated sku keeps the later
     * video.
     */
    public void saveForFuture(List<Video> videos) {
        lastSyncSellerVideo = null;
        if (videos != null) {
            lastSyncSellerVideo = new HashMap<>();
            for (Video v : videos) {
                getLastSyncSellerVideo().put(v.getSkuId(), v);
            }
        }
    }

    void notifyToUnsafeData() {

    }

    /**
     * The analytics source is the Wi-Fi SSID online or the sender's username offline, with nulls
     * turned into empty strings.
     */
    void sendAutoDownloadStartMixPanelEvent(final boolean online) {
        AnalyticsTracker.trackEvent(context, "app_send_video_data_resolve", new ArrayList<NameValuePair>() {
            {
                add(new NameValuePair("source", online ? AppHelper.nullToEmpty(NetworkUtils.getSsid(context)) : AppHelper.nullToEmpty(clientRestHandler.getServerUsername())));
                add(new NameValuePair("store_name", online ? "ONLINE" : "SPOT"));
            }
        });
    }

    /**
     * On a data network the queue's current video must pass canResume; otherwise it must be among
     * the sender's offered videos. An empty queue returns false.
     */
    public synchronized boolean canResume(boolean requireIdle) {
        boolean result = true;
        setNetworkType(false);
        if (getDownloadNetwork().isDataNetwork()) {
            if (getFirstQueueVideo() == null || !canResume(getFirstQueueVideo(), requireIdle)) {
                return false;
            }

        } else {
            if (getFirstQueueVideo() == null || !getLastSyncSellerVideo().containsKey(getFirstQueueVideo().getSkuId())) {
                return false;
            }
        }

        return result;
    }

    /**
     * Lazily reads the network type on first use.
     */
    public NetworkType getDownloadNetwork() {
        if (downloadNetwork == null) {
            setNetworkType(false);
        }
        return downloadNetwork;
    }

    /**
     * Updates the queue at once, then writes favorite and state to history on a new thread and
     * applies the same queue update again; favorite true adds the video to the queue and false
     * removes it.
     */
    public void updateQueueStateInBackground(final ContentRepository contentRepository, final boolean favorite, final int state, final Video video) {
        LOG.info("Will update state " + video.getSkuId() + " " + favorite + " " + state);
        if (video != null) {
            updateQueuedVideoObject(favorite, video);
            queue.setStateToQueueObject(state, video.getSkuId());
        }
        Thread updateStateThread = new Thread(
        ) {
            public void run() {
                // Holding updateVideoMutex keeps this write from interleaving with other
                // background history writes.
                synchronized (updateVideoMutex) {
                    LOG.info("Started updating state "+video.getSkuId());
                    final List list = new ArrayList();
                    list.add(new NameValuePair("isFavorite", Boolean.valueOf(favorite)));
                    list.add(new NameValuePair("contentState", Integer.valueOf(state)));
                    try {
                        contentRepository.saveHistory(list, video.getSkuId());
                    } catch (SQLException ex) {
                        LOG.error(ex.getMessage());
                    }
                    updateQueuedVideoObject(favorite, video);
                    LOG.info("update state done "+video.getSkuId());
                    updateVideoMutex.notifyAll();
                }
            }
        };
        updateStateThread.start();
    }

    /**
     * The millis parameter holds a content state value; the stored video also becomes favorite.
     * Unknown or null skus are ignored.
     */
    private synchronized void setStateToQueueObject(int millis, String sku) {
        if (sku != null && queuedVideosMap.containsKey(sku)) {
            queuedVideosMap.get(sku).setContentState(millis);
            queuedVideosMap.get(sku).setFavorite(true);
        }
    }

    /**
     * On a data network any item can resume unless requireIdle is set while downloading. Offline,
     * the item must be offered by the sender, or the network must be local and the item flagged
     * download-first, and the same idle rule applies.
     */
    public boolean canResume(ContentItem item, boolean requireIdle) {
        boolean result = false;
        setNetworkType(false);
        if (getDownloadNetwork().isDataNetwork()) {
            // The log casts the item to Video, so on a data network the item must be a Video.
            LOG.info("canResume: availableToDownload-" + ((Video) item).getOnlineDownloadableFileName() + " downloading-" + downloading + " fav-" + item.isFavorite());
            if (!downloading || !requireIdle) {
                result = true;
            }
        } else {
            LOG.info("Checking for sadakplay server for content " + item.getSkuId());
            LOG.info("isSadakPlay " + downloadNetwork.isLocalNetwork());
            LOG.info("isDownloadFirst " + queue.isDownloadFirst(item.getSkuId()));
            // The and before the idle test applies to the whole or: (offered or (local and
            // download-first)) and idle.
            result = (getLastSyncSellerVideo().containsKey(item.getSkuId()) || downloadNetwork.isLocalNetwork() && queue.isDownloadFirst(item.getSkuId())) && (!downloading || !requireIdle);
        }
        return result;
    }

    /**
     * Returns null for a null sku or one not in the queue.
     */
    public Video getQueuedVideo(String skuId) {
        LOG.info("Get skuid " + skuId);
        return skuId != null && queue.contains(skuId) ? queue.getVideo(skuId) : null;
    }

    /**
     * Pauses manually only when the sku is the active video, ignoring case.
     */
    public void pauseDownload(String skuId) {
        LOG.info("T1 pausing " + skuId);
        if (mVideo != null && mVideo.getSkuId().equalsIgnoreCase(skuId)) {
            pauseDownload(true);
        }
    }

    /**
     * Null while no download runs, even if mVideo is still set.
     */
    public Video getTopVideo() {
        return getMVideo() != null && downloading ? getMVideo() : null;
    }

    /**
     * Drops the sender's offer list, clears the notification and tells the listener with a null
     * video.
     */
    public void notifyLostConnection() {
        LOG.info("Notifying lost");
        lastSyncSellerVideo = null;
        (new AppNotificationManager(context, null)).clearNotification();
        if (downloadListener != null) {
            downloadListener.onShareVideo(null);
        }
    }

    /**
     * Returns a new empty map when none is stored, so entries put into that returned map are not
     * kept.
     */
    public Map<String, Video> getLastSyncSellerVideo() {
        return lastSyncSellerVideo == null ? new HashMap<String, Video>() : lastSyncSellerVideo;
    }

    /**
     * A null video asks whether any download runs; otherwise the sku must match the active video.
     */
    public boolean isDownloading(Video video) {
        return video == null ? downloading : getMVideo() != null && video.getSkuId().equalsIgnoreCase(getMVideo().getSkuId()) && downloading;
    }

    public void setManuallyPaused(boolean manuallyPaused) {
        queue.setPaused(manuallyPaused);
    }

    public boolean isDownloading() {
        return downloading;
    }

    public Video getMVideo() {
        return mVideo;
    }

    public synchronized void setMVideo(Video mVideo) {
        this.mVideo = mVideo;
    }

    public void setFriendShare(boolean friendShare) {
        this.friendShare = friendShare;
    }

    public void setReferralHandler(ReferralHandler referralHandler) {
        this.referralHandler = referralHandler;
    }

    public boolean isCanceldbyUser() {
        return canceldbyUser;

    }

    public void setCanceldbyUser(boolean canceldbyUser) {
        this.canceldbyUser = canceldbyUser;

    }


    /**
     * Writes paused state and time taken on a new thread; it reads the current video when it runs,
     * so a video cleared before then is not written.
     */
    private void saveVideoAfterPause() {
         new Thread(
                new Runnable(
                ) {
                    public void run() {
                        synchronized (updateVideoMutex) {
                            if (getMVideo() != null) {
                                getMVideo().setContentState(ContentState.CURRENT_STATE_PAUSED.getValue());
                                List list = new ArrayList();
                                list.add(new NameValuePair("contentState", Integer.valueOf(ContentState.CURRENT_STATE_PAUSED.getValue())));
                                list.add(new NameValuePair("timeTaken", getMVideo().getTimeTaken()));
                                try {
                                    mContentManager.saveHistory(list, getMVideo().getSkuId());
                                } catch (SQLException ex) {
                                    LOG.error(ex.getMessage());
                                }
                                updateVideoMutex.notifyAll();
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * Decides paid from ParseUtil.isUnlocked; a priced, unpaid video becomes locked and any other
     * becomes unlocked, in both mVideo and the clone. Then it stores the clone and records the sku
     * as downloaded with its first content path, or the poster path when there is none.
     */
    public synchronized void insertToDB() {
        List videoList = new ArrayList();
        if (ParseUtil.isUnlocked(mVideoClone.getSkuId())) {
            mVideoClone.setPaid(true);
        } else {
            mVideoClone.setPaid(false);
        }
        mVideoClone.setTimeTaken(mVideo.getTimeTaken());

        if (mVideoClone.getPrice() != 0 && !mVideoClone.isPaid()) {
            mVideo.setContentState(ContentState.CURRENT_STATE_LOCKED.getValue());
            mVideoClone.setContentState(ContentState.CURRENT_STATE_LOCKED.getValue());
        } else {
            mVideo.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
            mVideoClone.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
        }
        // mVideo takes the clone's local paths only if it had none, so existing paths are kept.
        if (mVideo != null && mVideo.getContentPaths() == null) {
            mVideo.setContentPathsnoEncryption(mVideoClone.getContentPaths());
            mVideo.setPosterPath(mVideoClone.getPosterPath());
        }
        // The stored copy is not favorite, which takes it out of the download set.
        mVideoClone.setFavorite(false);
        videoList.add(mVideoClone);
        try {
            LOG.info("DownloadManager, calling inert or update...."+mVideoClone.getTitle()+" "+mVideo.getSkuId());
            mContentManager.insertOrUpdateVideos(videoList, true);
        } catch (Exception ex) {
            LOG.error("error in database insert: " + ex.getMessage(), ex);
        }
        LOG.info("inserttoDB Updated content state of " + mVideoClone.getTitle() + " is " + mVideo.getContentState());

        contentStorageHandler.saveSkuStatus(mVideo.getSkuId(), "downloaded", false,mVideoClone.getContentPaths() != null && mVideoClone.getContentPaths().length > 0 ? mVideoClone.getContentPaths()[0] : mVideoClone.getPosterPath());
    }

    /**
     * Ends the current download as failed or cancelled: clears status, posts a failure event,
     * sends analytics, reports failure to the sender when offline, clears the notification, stores
     * the new state, then moves the queue on and schedules the next download.
     */
    public synchronized void downloadFailedProcess(String message) {
        AppHelper.setDownloadStatus(context, null);
        downloading = false;
        downloadStatusMessage = message;
        // A user cancel forgets partial sizes on both copies so a later download starts from zero.
        if (message.equalsIgnoreCase(CANCEL_BY_USER)) {
            if (mVideoClone != null) {
                mVideoClone.setDownloadedSize(null);
            }
            if (mVideo != null) {
                mVideo.setDownloadedSize(null);
            }
        }
        sendMessage(DOWNLOAD_FAILED, message, mVideoClone);
        LOG.info("Cancel by user: " + canceldbyUser + " message: " + message);

        // After a user cancel only the first failure is recorded, guarded by
        // isCancelInstrumentDone; other failures are recorded each time.
        if (canceldbyUser) {
            if (!isCancelInstrumentDone) {
                if (isOnline()) {
                    trackMixPanelEvents(mVideo, message, "app_online_download_failure", -1);
                } else {
                    trackMixPanelEvents(mVideo, message, "app_offline_download_failure", -1);
                }
                isCancelInstrumentDone = true;
            }
        } else {
            if (isOnline()) {
                trackMixPanelEvents(mVideo, message, "app_online_download_failure", -1);
            } else {
                trackMixPanelEvents(mVideo, message, "app_offline_download_failure", -1);
            }
        }
        if (!isOnline()) {
            clientRestHandler.postDownloadStatus("FAILED", (ResultCallback) null);
        }
        cancelNotification();
        LOG.info("Downloading status: " + AppHelper.isDownloadStatusSet(context));

        // User cancels also delete the video's cache and real folders on the saved root.
        if (canceldbyUser) {
            String rootStoragePath = AppPreferences.getSavedSettingString(context);
            try {
                String rPath = rootStoragePath
                        + File.separator
                        + "SadakPlay"
                        + File.separator + mVideo.getSkuId();
                deleteFolderInThread(context, rPath.replace(VideoDirType.VD_REAL.getName(), VideoDirType.VD_CACHE.getName()));
            } catch (Exception ex) {
                LOG.error(ex.getMessage());
            }
        }
        // Failures keep the video queued and favorite for a retry; a user cancel returns it to the
        // library and clears its size and time.
        int state = ContentState.CURRENT_STATE_QUEUED.getValue();
        boolean isFav = true;
        if (message.equalsIgnoreCase(CANCEL_BY_USER)) {
            state = ContentState.CURRENT_STATE_LIBRARY.getValue();
            isFav = false;
        }
        if (mVideo != null) {
            mVideo.setContentState(state);
            List contentValues = new ArrayList();
            contentValues.add(new NameValuePair("isFavorite", Boolean.valueOf(isFav)));
            if (message.equalsIgnoreCase(CANCEL_BY_USER)) {
                contentValues.add(new NameValuePair("downloadedSize", new long[]{0, 0}));
                contentValues.add(new NameValuePair("timeTaken", Integer.valueOf(0)));
            } else {
                contentValues.add(new NameValuePair("timeTaken", mVideo.getTimeTaken()));
            }
            contentValues.add(new NameValuePair("contentState", Integer.valueOf(state)));

            try {
                mContentManager.saveHistory(contentValues, mVideo.getSkuId());
            } catch (SQLException ex) {
                LOG.error(ex.getMessage());
            }
            LOG.info("Downloadfailed Updated content state of " + mVideo.getTitle() + " is " + mVideo.getContentState());
            // downloading was cleared at the top, so a cancel takes the removal branch unless
            // another thread set it since; other failures skip one entry so the next video is
            // tried first.
            if (message.equalsIgnoreCase(CANCEL_BY_USER) && !downloading) {
                updateQueuedVideoObject(false, mVideo);
                startFirstDownload();
            } else {
                queue.skip(1);
                startFirstDownload();
            }
        }
    }

    /**
     * Runs 120 ms later on the main handler; a bound service starts its first item directly,
     * otherwise the service is started with the first-item command.
     */
    private void startFirstDownload() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (downloadService != null) {
                    downloadService.downloadFirstItem(true);
                } else {
                    startService(null, DownloadCommand.DOWNLOAD_FIRST_ITEM.getCode());
                }
            }
        }, 120);
    }

    /**
     * Extras are a one-item list holding the video, which may be null, a flag set to true and the
     * command code.
     */
    final void startService(Video video, int code) {
        Intent intent = new Intent(context, DownloadService.class);
        ArrayList<Video> videos = new ArrayList<Video>();
        videos.add(video);
        intent.putExtra("video_t_d", videos);
        intent.putExtra("dn", true);
        intent.putExtra("d_s_k", code);
        context.startService(intent);
    }

    /**
     * Deletes the given path and its real-directory variant on a new thread, so the caller does
     * not wait for the deletion.
     */
    public synchronized void deleteFolderInThread(final Context context, final String path) {
        new Thread() {
            public void run() {
                StorageUtils.deleteFolder(context, path);
                StorageUtils.deleteFolder(context, path.replace(VideoDirType.VD_CACHE.getName(), VideoDirType.VD_REAL.getName()));
            }
        }.start();
    }

    /**
     * Deletes extra files from the clone and moves its storage directory from cache to real; false
     * means the move failed.
     */
    private synchronized boolean assembleDownloadedFiles() {
        LOG.info("Recovering tmp files");
        mVideoClone.deleteExtraFiles(context);
        return StorageUtils2.moveToRealDir(mVideoClone.getStorageDirectory(), context);
    }

    /**
     * Reuses the existing notification manager or creates one to clear the notification.
     */
    public void cancelNotification() {
        if (notificationManger == null) {
            notificationManger = new AppNotificationManager(context, null);
        }
        notificationManger.clearNotification();
    }

    /**
     * fileCount is the number of files finished. Example with totalfiles length 2: after the
     * poster, 1 starts downloadFile(1); after the content, 2 completes. A user cancel goes to
     * cancelDownload first.
     */
    public synchronized void handleDownloadComplete(int fileCount) {
        if (canceldbyUser) {
            cancelDownload(mVideo);
        } else if (fileCount >= totalfiles.length) {
            boolean status = assembleDownloadedFiles();
            // A failed move ends as a failure, which keeps the video queued for a retry.
            if (!status) {
                AppHelper.setDownloadStatus(context, null);
                AppPreferences.setStoreSessionDownloaded(context, false);
                downloadFailedProcess("Move Files Failed");
            } else {
                AppPreferences.setStoreSessionDownloaded(context, true);
                insertToDB();
                sendMessage(DOWNLOAD_SUCCESS, SUCCESS, mVideoClone);
                // Posted sticky so subscribers that register later still receive the success
                // state.
                DownloadState downloadState =new DownloadState(mVideoClone, true, true, true, paused, SUCCESS);
                EventBus.getDefault().postSticky(downloadState);
                EventBus.getDefault().postSticky(700);
                // The store name is "ONLINE" or the sender's username, matching where the file
                // came from.
                referralHandler.validateDownload(mVideo.getSkuId(), mVideo.getTitle(), isOnline() ? "ONLINE" : clientRestHandler.getServerUsername(), mVideo.getDownloadBonus(), mVideo.getShareBonus());
                clientRestHandler.postDownloadStatus("SUCCESSFUL", (ResultCallback) null);
                if (isOnline()) {
                    trackMixPanelEvents(mVideo, null, "app_online_download_success", mVideo.getTimeTaken());
                } else {
                    trackMixPanelEvents(mVideo, null, "app_offline_download_success", mVideo.getTimeTaken());
                }
                // Example: 90,000 ms is 1 minute, so "Time Taken: 1 mins"; 45,000 ms is 0 minutes,
                // so the message uses 45 secs instead.
                long timeTakenInminute = TimeUnit.MILLISECONDS.toMinutes(mVideo.getTimeTaken());
                String time = "Time Taken: " + timeTakenInminute + " mins";
                downloadStatusMessage = "Receive Completed. \n" + (timeTakenInminute == 0 ? "Time Taken: " + TimeUnit.MILLISECONDS.toSeconds(mVideo.getTimeTaken()) + " secs" : time);
                if (notificationManger == null) {
                    notificationManger = new AppNotificationManager(context, null);
                }
                collectContentLog("completed");
                try {
                    // Uses the network captured at transfer start when present, else the current
                    // one; a logging error is only logged so completion goes on.
                    contentTransactionHandler.logContentTransaction(
                            mVideo.getSkuId(),
                            isOnline() ? "ONLINE DOWNLOAD" : "RECEIVED",
                            "fvifau",
                            StringUtils.isEmpty(clientRestHandler.getServerUsername()) ? "ONLINE" : clientRestHandler.getServerUsername(),
                            mVideo.getTimeTaken() + "",
                            false,
                            clientRestHandler.getServerTxnTime(),
                            (startNetwork != null ? startNetwork : downloadNetwork).getNetworkLabel(),
                            (startNetwork != null ? startNetwork : downloadNetwork).getExtra());
                } catch (Exception e) {
                    LOG.error("Content transaction error", e);
                }
                try {
                    // Prefers mVideo for title and size and the clone for the notification's
                    // video.
                    notificationManger.showVideoNotification(
                            (mVideo != null ? mVideo : mVideoClone).getTitle(),
                            (mVideo != null ? mVideo : mVideoClone).getSize() + "MB Download complete.",
                            mVideoClone != null ? mVideoClone : mVideo, getCurrentPosterUri(), true);
                } catch (Exception ex) {
                    LOG.error(ex.getMessage());
                }
                AppHelper.setDownloadStatus(context, null);
                downloading = false;
                // Removes the finished video from the queue; as it is the active one, this also
                // clears the active video.
                updateQueuedVideoObject(false, mVideo);
                if (downloadListener != null) {
                    downloadListener.onAddToQueue(mVideo);
                }
                mVideo = null;
                downloading = false;
                // Schedules the next queued video after this completion.
                startFirstDownload();
            }
        } else {
            downloadFile(fileCount);
        }
    }

    /**
     * Refreshes the network type on every call. With refresh set, the excluded mobile network type
     * raises the bad-mobile flag, which pauses the transfer; any other type clears it. Data
     * networks drop the sender's offer list.
     */
    public synchronized void setNetworkType(boolean refresh) {
        LOG.info("Set NetworkType changed?=" + refresh);

        downloadNetwork = NetworkUtils.getNetworkType2(context);
        if (refresh) {
            if (getDownloadNetwork().getType() == NetworkType.NETWORK_TYPE_MOBILE_NOT_JIO.getType()) {
                LOG.info("Found bad network");
                isBadMobileDataPauseRequested = true;
            } else {
                isBadMobileDataPauseRequested = false;
            }
        }
        if (!downloadNetwork.isLocalNetwork()) {

        }
        if (getDownloadNetwork().isDataNetwork()) {
            lastSyncSellerVideo = null;
        }
    }

    /**
     * Sends an analytics event for a non-null item with its sku, store, first content file name,
     * storage root, size and time; the reason is added only when a message is given.
     */
    public synchronized void trackMixPanelEvents(
            final ContentItem item, final String message,
            final String eventName, final long timeTaken) {
        if (item != null) {
            List<NameValuePair> values = new ArrayList<>();
            values.add(new NameValuePair("skuId", item.getSkuId()));
            values.add(new NameValuePair("storeName", isOnline() ? "ONLINE" : clientRestHandler.getServerUsername()));
            // Slot 1 holds the first content file; with no list or only a poster, "Nothing" is
            // sent.
            values.add(new NameValuePair("source", totalfiles != null && totalfiles.length > 1 ? totalfiles[1] : "Nothing"));
            values.add(new NameValuePair("storage", AppPreferences.getSavedSettingString(context)));
            values.add(new NameValuePair("size", item.getSdSize()));
            values.add(new NameValuePair("timeTaken", timeTaken));
            if (message != null) {
                values.add(new NameValuePair("reason", message));
            }
            AnalyticsTracker.trackEvent(context, eventName, values);
        }
    }

    /**
     * Finishes a pause only while a video is downloading: marks it paused, posts the paused event,
     * reports failure to an offline sender, stores the paused state in the background, updates the
     * notification and calls onPlayVideo.
     */
    synchronized void afterPauseDownload() {
        if (mVideo != null && downloading) {
            LOG.info("T1 After pause called");
            AppHelper.setDownloadStatus(context, null);
            paused = true;
            downloading = false;
            downloadStatusMessage = DOWNLOAD_PAUSED_MESSAGE;
            setStateToQueueObject(ContentState.CURRENT_STATE_PAUSED.getValue(), mVideo.getSkuId());
            sendMessage(DOWNLOAD_PAUSED, DOWNLOAD_PAUSED_MESSAGE, mVideo);
            if (!isOnline()) {
                clientRestHandler.postDownloadStatus(
                        "FAILED", (ResultCallback) null);
            }
            saveVideoAfterPause();
            LOG.info("Downloadfailed Updated content state of " + mVideo.getTitle() + " is " + mVideo.getContentState());
            updateNotification(mVideo);
            if (downloadListener != null) {
                downloadListener.onPlayVideo(mVideo);
            }
        }

    }

    public String getDownloadStatusMessage() {
        return downloadStatusMessage;
    }

    public String getDownloadinFilename() {
        return downloadinFilename;
    }

    public long getDownloadedBytesSoFar() {
        return downloadedBytesSoFar;
    }

    public long getDownloadingFileSize() {
        return downloadingFileSize;
    }

    public ClientRestHandler getClientRestHandler() {
        return clientRestHandler;
    }

    /**
     * Hands a runnable to the service's runOther for one file index; with no service nothing is
     * scheduled. Each finished file calls handleDownloadComplete, which calls this again for the
     * next index.
     */
    public synchronized void downloadFile(final int fileIter) {
        if (downloadService != null) {
            downloadFileThread = downloadService.runOther(
                    new Runnable() {

                        // Name of the file this runnable will fetch; before the list exists, index
                        // 0 still yields the poster while a video is set.
                        public String currentFileName() {
                            // a first-file thread left waiting after its video was reset has nothing to begin
                            return (totalfiles != null && totalfiles.length > fileIter) ? totalfiles[fileIter] : fileIter == 0 && mVideo != null ? "poster.fim" : null;
                        }

                        public void run() {
                            // Held for the whole file, so a runnable scheduled while another
                            // transfers waits here.
                            synchronized (downloadMutex) {
                                if (currentFileName() == null) {
                                    downloadMutex.notifyAll();
                                    return;
                                }


                                String newfilepath;
                                // Index 0 sets up the whole download, which resets
                                // fileIndexCounter to 0, so the poster is fetched first.
                                if (fileIter == 0) {
                                    beginDownload();
                                    newfilepath = totalfiles[fileIndexCounter];
                                } else {
                                    newfilepath = totalfiles[fileIter];
                                }
                                // If the video was cleared while waiting, the runnable wakes
                                // waiters and returns without a transfer.
                                if (mVideo != null && newfilepath != null) {
                                    startNetwork = downloadNetwork;
                                    LOG.info("New filepath: " + newfilepath + " threadID: " + this);
                                    LOG.info("Current Config ");
                                    threadId = this;
                                    InputStream input = null;
                                    OutputStream output = null;
                                    String fileName = null;
                                    long temp = 0;
                                    try {
                                        String fileUrl;
                                        // Online, a poster with a video code uses getYoutubeUrl
                                        // and other files use a presigned URL keyed by language,
                                        // sku and encoded file name; offline, a peer URL carrying
                                        // the session key, sku and current time is used.
                                        if (isOnline()) {
                                            if (newfilepath.equalsIgnoreCase("poster.fim") && !StringUtils.isEmpty(mVideo.getYoutubeCode())) {
                                                fileUrl = ContentItem.getYoutubeUrl(mVideo.getYoutubeCode());
                                            } else {
                                                fileUrl = PresignedUrlSigner.presignUrl(context, "downloads.example", mVideo.getLanguage().toLowerCase(), mVideo.getSkuId(), StorageUtils.encodeFileName(newfilepath));
                                                LOG.info("URLTO \n"+fileUrl);
                                            }

                                        } else {
                                            // Without a session key from the sender's auth
                                            // response the download fails before any connection is
                                            // made.
                                            if (clientRestHandler.getRestAuthResponse() == null || clientRestHandler.getRestAuthResponse().getSessionKey() == null) {
                                                downloadFailedProcess("Authentication Failed!");
                                                return;
                                            }
                                            fileUrl = PeerConfig.senderBase() + "/download?path=" + URLEncoder.encode(newfilepath) + "&sessionKey=" + clientRestHandler.getRestAuthResponse().getSessionKey() + "&skuid=" + mVideo.getSkuId() + "&txnTime=" + new Date().getTime();
                                        }
                                        LOG.info("found file length: 0 ");

                                        downloadingFileSize = 0;
                                        downloadStatusMessage = "";
                                        LOG.info("resetQueueIndex the status values...");
                                        // The file name is the last path segment. Example:
                                        // "a/b/c.fvi" gives "c.fvi".
                                        String fileNames[] = newfilepath.split("\\/");
                                        fileName = fileNames[fileNames.length - 1];
                                        LOG.info("File name is: " + fileName);
                                        downloadinFilename = mVideo.getTitle();
                                        downloadStatusMessage = "Initiating, please wait.";
                                        output = StorageUtils2.openOutputStream2(context, mVideo.getSkuId(), fileName, VideoDirType.VD_CACHE, true);
                                        // The value from seekToEnd becomes the resume offset for
                                        // the request.
                                        downloadedBytesSoFar = StorageUtils2.seekToEnd(output);
                                        // A file with no bytes yet starts a fresh time count.
                                        if (1 > downloadedBytesSoFar) {
                                            mVideo.setTimeTaken(0);
                                        }
                                        temp = downloadedBytesSoFar;
                                        input = getInputStream(fileUrl, downloadedBytesSoFar);
                                        // getInputStream resets the offset to 0 when the server
                                        // cannot resume. Example: 5,000 bytes present, offset
                                        // becomes 0, and the output is moved to 0 so the file is
                                        // rewritten.
                                        if (temp != downloadedBytesSoFar) {
                                            StorageUtils2.seekTo(output, downloadedBytesSoFar);
                                        }
                                        LOG.info("Seek done " + downloadedBytesSoFar);
                                        // A resumed content file, not the poster, notifies the
                                        // listener through onOpenDetails.
                                        if (!newfilepath.contains("poster.fim") && downloadedBytesSoFar > 0 && downloadListener != null) {
                                            downloadListener.onOpenDetails(mVideo);
                                        }

                                        // Recorded before the bytes arrive, so the clone lists
                                        // this file even if the transfer then stops.
                                        assignFilePathToVideo(mVideo.getSkuId(), fileName);
                                        downloadStatusMessage = "Downloading...";
                                        byte data[] = new byte[4096];
                                        int count;
                                        // A nonzero offset means a resume, which is recorded in
                                        // analytics.
                                        if (downloadedBytesSoFar > 0) {
                                            trackResume(mVideo.getSkuId(), mVideo.getSizeWithProgress());
                                        }
                                        // The read comes before the flag checks, so a chunk read
                                        // when a flag is set is dropped without being counted, and
                                        // the offset still matches the bytes written.
                                        while ((count = input.read(data, 0, data.length)) != -1 && !isRequestedToStopThread && !isRequestedToPauseThread && !isBadMobileDataPauseRequested) {
                                            output.write(data, 0, count);
                                            downloadedBytesSoFar += count;
                                            mVideo.getDownloadedSize()[fileIndexCounter] = downloadedBytesSoFar;
                                        }
                                        LOG.info("Pause " + isRequestedToPauseThread + " stop " + isRequestedToStopThread);
                                        // Poster files skip the time and size updates; content
                                        // files store both after each transfer.
                                        if (fileName == null || fileName.contains(".fim")) {

                                        } else {
                                            updateTimeTaken();
                                            updateDownloadedSize(mVideo);
                                        }
                                        // Pause and bad-network requests both end in
                                        // afterPauseDownload; a stop request ends as a user
                                        // cancel.
                                        if (isRequestedToStopThread
                                                || isRequestedToPauseThread || isBadMobileDataPauseRequested) {
                                            LOG.info("download canceled by user");
                                            if (isRequestedToPauseThread) {

                                                afterPauseDownload();
                                            } else if (isBadMobileDataPauseRequested) {

                                                afterPauseDownload();
                                            } else if (isRequestedToStopThread) {
                                                Video video = mVideo;
                                                canceldbyUser = true;
                                                downloadFailedProcess(CANCEL_BY_USER);
                                                if (downloadListener != null) {
                                                    downloadListener.onRemoveVideo(video);
                                                }
                                            }
                                        } else {
                                            LOG.info("threadId from start: " + threadId + " this object: " + this);
                                            // Only the runnable that last began a transfer
                                            // advances the counter, so an older runnable cannot
                                            // move the download forward twice.
                                            if (this == threadId) {
                                                fileIndexCounter++;
                                                // Worked out before handleDownloadComplete, which on
                                                // the last file finishes the download and schedules
                                                // the next one.
                                                boolean assemble = fileIndexCounter >= totalfiles.length;
                                                handleDownloadComplete(fileIndexCounter);
                                                if (assemble) {
                                                    resetAfterDownload();
                                                }
                                                LOG.info("Hurray, fileDownload completed! " + this);
                                            }
                                        }

                                    } catch (Exception e) {
                                        // A poster that fails does not fail the download: the
                                        // counter advances and the content files are still
                                        // fetched, without a poster.
                                        if (newfilepath != null && newfilepath.equals("poster.fim")) {
                                            if (threadId == this) {
                                                fileIndexCounter++;
                                                handleDownloadComplete(fileIndexCounter);
                                            }
                                        } else {
                                            LOG.error(e.toString());

                                            // A not-found error whose message contains the host
                                            // string checked here deletes local files, so a later
                                            // attempt does not resume a partial file.
                                            if (e != null && e.getMessage() != null && e.getMessage().contains("cdn.example") && e.toString().contains("FileNotFoundException")) {
                                                deletePath(mVideo);
                                            }

                                            // The failure is recorded as an automatic pause, and
                                            // time and sizes are saved so a later attempt can
                                            // resume.
                                            trackPause(false);
                                            if (mVideo != null) {
                                                updateTimeTaken();
                                                collectContentLog("network_fail");
                                            }
                                            updateDownloadedSize(mVideo);
                                            LOG.error("Download failed", e);
                                            // I/O errors and other errors get different readable
                                            // messages.
                                            String message = e instanceof IOException ? "Receive failed! IO Failure" : "Receive failed! Internal error.";
                                            CrashReporter.reportException(context, e);
                                            LOG.info("Cancel by user in io failure: " + canceldbyUser);
                                            Video video = mVideo;
                                            // the next download, which downloadFailedProcess posts, waits for this reset
                                            synchronized (DownloadManager.this) {
                                                downloadFailedProcess(EXCEPTION_WHILE_DOWNLOADING + message + "\n" + e.getMessage());
                                                if (downloadListener != null) {
                                                    downloadListener.onShareVideo(video);
                                                }
                                                resetAfterDownload();
                                            }
                                        }
                                    } finally {
                                        // Flush and close errors are logged separately, so the
                                        // input stream is still closed when the output fails.
                                        if (output != null) {
                                            try {
                                                output.flush();
                                                LOG.info("Flushing outputStream");
                                            } catch (IOException e) {
                                                LOG.error(e.getMessage());
                                            }
                                            try {
                                                output.close();
                                                LOG.info("Closing outputStream");
                                            } catch (IOException e) {
                                                LOG.error(e.getMessage());
                                            }
                                        }
                                        if (input != null) {
                                            try {
                                                input.close();
                                                LOG.info("closing input");
                                            } catch (IOException e) {
                                                LOG.error(e.getMessage());
                                            }
                                        }
                                    }
                                    // Clears the transfer's network and wakes any thread waiting
                                    // on downloadMutex.
                                    startNetwork = null;
                                    downloadMutex.notifyAll();

                                } else {
                                    downloadMutex.notifyAll();
                                    return;
                                }
                            }
                        }

                        // Returns every per-download field to idle; used after the last file and
                        // after a failure.
                        private void resetAfterDownload() {
                            downloading = false;
                            canceldbyUser = false;
                            isDownloadFinished = false;
                            paused = false;
                            mVideo = null;
                            mVideoClone = null;
                            totalfiles = null;
                            fileIndexCounter = 0;
                            AppHelper.setDownloadStatus(context, null);

                            downloadedBytesSoFar = 0;
                            downloadingFileSize = 0;

                            isRequestedToStopThread = false;
                            isRequestedToPauseThread = false;
                            downloadStatusMessage = "";
                        }

                        // Starts a new download of mVideo; mVideo and downloadService must be set.
                        // The file list and clone are made before updateContentState and
                        // displayNotification, since the notification reads the clone's poster.
                        public  void beginDownload() {
                            LOG.info("Service is ready going to download");
                            downloading = true;
                            canceldbyUser = false;
                            isDownloadFinished = false;
                            paused = false;
                            createTotalDownloadFilesList();
                            cloneVideoObject();
                            updateContentState();
                            displayNotification(mVideo);
                            fileIndexCounter = 0;
                            startTime = System.currentTimeMillis();

                            LOG.info("All total files: ", totalfiles.toString());
                            // Marks this sku as the one being downloaded for the rest of the app.
                            AppHelper.setDownloadStatus(context, mVideo != null ? mVideo.getSkuId() : null);
                            downloadedBytesSoFar = 0;
                            downloadingFileSize = 0;
                            downloadinFilename = mVideo.getTitle();

                            isRequestedToStopThread = false;
                            isRequestedToPauseThread = false;
                            downloadStatusMessage = "";
                            mVideo.setContentState(ContentState.CURRENT_STATE_DOWNLOADING.getValue());
                            // Both copies are set to downloading, so the clone also carries that
                            // state in the start event.
                            mVideoClone.setContentState(ContentState.CURRENT_STATE_DOWNLOADING.getValue());
                            downloadService.onDownloadStarted(mVideo);
                            sendMessage(DOWNLOAD_STARTED, STARTED, mVideoClone);
                            if (downloadListener != null) {
                                downloadListener.onDownloadVideo(mVideo);
                            }

                        }
                    });
        }

    }

    /**
     * Adds the time since the last mark and restarts the mark, so repeated calls do not count a
     * span twice. Example: mark 10,000, now 13,000 and 2,000 taken give 5,000, with the mark moved
     * to 13,000.
     */
    final void updateTimeTaken() {
        if (mVideo != null) {

            mVideo.setTimeTaken(mVideo.getTimeTaken() + System.currentTimeMillis() - startTime);
            LOG.info("Updated time taken");
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Logs a timed event for the active sku with the network from transfer start, or the current
     * one.
     */
    final void collectContentLog(String event) {
        if (mVideo != null && mVideo.getSkuId() != null) {
            contentTransactionHandler.logTimedEvent(mVideo.getSkuId(), (startNetwork != null ? startNetwork : downloadNetwork).name(), (startNetwork != null ? startNetwork : downloadNetwork).getExtra(), mVideo.getTimeTaken(), event);
        }
    }

    /**
     * Records a resume event with the sku and the video's size-with-progress text.
     */
    final void trackResume(final String skuid, final String progress) {
        AnalyticsTracker.trackEvent(context, "app_download_resume", new ArrayList<NameValuePair>() {
            {
                add(new NameValuePair("skuId", skuid));
                add(new NameValuePair("progress", progress));

            }
        });
    }

    /**
     * Runs on the main thread; a null video does nothing.
     */
    public void updateNotification(final Video video) {
        if (notifyHandler == null)
            notifyHandler = new Handler(context.getMainLooper());

        notifyHandler.post(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    AppHelper.setDownloadStatus(context, video != null ? video.getSkuId() : null);
                    if (notificationManger == null) {
                        notificationManger = new AppNotificationManager(context, null);
                    }
                    if (video != null) {
                        notificationManger.title = video.getTitle();
                        // Progress is in KB: slot 1 bytes divided by 1024 against the SD size in
                        // MB times 1024. Example: 10,485,760 bytes of 50 MB gives 10,240 of
                        // 51,200.
                        notificationManger.currentProgress = (int) (video.getDownloadedSize()[1] / 1024);
                        notificationManger.maxProgress = video.getSdSize() * 1024;
                    }
                    notificationManger.setPaused(paused);
                    // With a known file size the text shows downloaded bytes over the full size;
                    // otherwise it uses the video's own size-with-progress text, and " Paused!" is
                    // added when paused.
                    if (0 != downloadingFileSize) {
                        notificationManger.content = StorageUtils2.formatFileSize(video.getDownloadedSize()[1]) + " / " + StorageUtils2.formatFileSize((video.getSize()) * 1024L * 1024);
                    } else if (video != null) {
                        notificationManger.content = video.getSizeWithProgress();
                    }
                    if (paused) {
                        notificationManger.content += "  Paused!";
                    }
                    notificationManger.setImage(getCurrentPosterUri());
                    notificationManger.updateDownloadNotification();
                }
            }
        });

    }

    /**
     * Prefers the clone. Looks for the poster in the cache directory, then at its real path, else
     * builds the remote poster URL from sku and language; null with no video or no poster path.
     */
    final Uri getCurrentPosterUri() {
        Video video = mVideoClone;
        if (mVideoClone == null) {
            video = mVideo;
        }
        return video != null && video.getPosterPath() != null ? new File(video.getPosterPath().replace(VideoDirType.VD_REAL.getName(), VideoDirType.VD_CACHE.getName())).exists() ? Uri.fromFile(new File(video.getPosterPath().replace(VideoDirType.VD_REAL.getName(), VideoDirType.VD_CACHE.getName()))) : new File(video.getPosterPath()).exists() ? Uri.fromFile(new File(video.getPosterPath())) : Uri.parse(ContentItem.getPosterUrl(video.getSkuId(), video.getLanguage())) : null;
    }

    /**
     * Picks what to download next: a paused queue or bad or invalid network only shows the active
     * video as paused; a runnable current item starts through the service; an empty queue posts a
     * finished event.
     */
    public synchronized void initFirstDownloadableItemInQueue(boolean autoDownload) {
        LOG.info("Called initFirstDownloadableItemInQueue autoDownload:" + autoDownload);
        lazyDMInit();
        if (queue.paused || isBadMobileDataPauseRequested || getDownloadNetwork().getType() == NetworkType.NETWORK_TYPE_INVALID.getType()) {
            // getTopVideo needs downloading, so mVideo becomes null here unless a download is
            // still running.
            setMVideo(getTopVideo());
            if (mVideo != null) {
                paused = true;
                cloneVideoObject();
                updateNotification(mVideo);
            }
            LOG.info("Something bad returning paused:" + queue.paused+" isBadNetowork:"+isBadMobileDataPauseRequested+" "+getDownloadNetwork().getType());
        } else if (queue.size() > 0 && !queue.isNotEmpty()) {
            LOG.info("Top is not available returning ");
        } else if (!queue.isEmpty()) {
            setMVideo(queue.peekCurrent());
            boolean canResume = canResume(mVideo, false);
            // A current item that cannot run and is last resets the queue index to 0, so the next
            // pass starts from the top.
            if (!canResume && queue.isLast(mVideo.getSkuId())) {
                LOG.info("Queue done will download next time");
                queue.currentIndex = 0;
            } else if (!canResume && (mVideo.getContentState() == ContentState.CURRENT_STATE_QUEUED.getValue() || (!autoDownload && mVideo.getContentState() == ContentState.CURRENT_STATE_PAUSED.getValue()))) {
                LOG.info("Not available current will try after sorting");
                if (queue.reorderPriority()) {
                    initFirstDownloadableItemInQueue(autoDownload);
                } else if (queue.isDownloadFirst(mVideo.getSkuId()) && !isOnline()) {
                    clientRestHandler.postDownloadStatus("FAILED", (ResultCallback) null);
                }
            } else {
                // Without a bound service the service is started with the first-item command and
                // the download begins through it.
                if (downloadService == null) {
                    startService(null, DownloadCommand.DOWNLOAD_FIRST_ITEM.getCode());
                    LOG.info("Service is null returning ");
                } else {
                    downloadFile(0);
                    LOG.info("initFirstDownloadableItemInQueue done");
                }
            }
        } else {
            // An empty queue marks everything finished and drops the service reference.
            LOG.info("all queued video download complete...");
            downloading = false;
            downloadService = null;
            isDownloadFinished = true;
            sendMessage(DOWNLOAD_FNISHED, FINISHED, mVideoClone);
        }
    }

    /**
     * Opens the connection with 10-second connect and read timeouts, asking for a range from the
     * offset when resuming a non-poster file; the total file size becomes the content length plus
     * the offset.
     */
    InputStream getInputStream(String fileUrl, long seekTo) throws IOException {
        // the query may carry the session key, so it is left out of the log
        int queryStart = fileUrl.indexOf('?');
        LOG.info("Connect to http server at {}", (queryStart >= 0 ? fileUrl.substring(0, queryStart) : fileUrl) + " seekto " + seekTo);
        InputStream input;
        URL url = new URL(fileUrl);
        URLConnection connection;
        connection = url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);

        if (0 < seekTo && !fileUrl.contains(".fim")) {
            LOG.info("Seeking to " + seekTo);
            // The range asks for all bytes from the offset. Example: 4,000 bytes present and 6,000
            // returned give a total of 10,000.
            connection.setRequestProperty("Range", "bytes=" + seekTo + "-");
        }

        connection.connect();
        downloadingFileSize = connection.getContentLength() + seekTo;

        // No known length on a resume means the server cannot resume, so the request is repeated
        // from 0; that call has offset 0 and cannot take this branch again.
        if (connection.getContentLength() == -1 && seekTo > 0) {
            seekTo = downloadedBytesSoFar = 0;
            input = getInputStream(fileUrl, seekTo);
        } else {
            LOG.info("Stream length " + (downloadingFileSize - seekTo) + " downloading file size seekTo: " + seekTo);
            // URLs containing "fvi" update the video's SD size to the total size in MB.
            if (fileUrl.contains("fvi")) {
                LOG.info("Setting size from " + mVideo.getSdSize() + " to " + AppHelper.bytesToMegabytes(downloadingFileSize));
                mVideo.setSdSize((int) AppHelper.bytesToMegabytes(downloadingFileSize));
            }
            input = new BufferedInputStream(connection.getInputStream());
        }
        return input;
    }

    /**
     * Clearing the flag makes the next lazyDMInit reload the queue.
     */
    public void setLazyInitDone(boolean lazyInitDone) {
        this.lazyInitDone = lazyInitDone;
    }

    /**
     * Empty string when no video is active.
     */
    public String getSizeWithProgress() {
        return mVideo != null ? mVideo.getSizeWithProgress() : "";
    }

    /**
     * True when the sku is queued and its queued video is in the paused state.
     */
    public boolean isPaused(String sku) {
        return queue.contains(sku) && queue.getVideo(sku).getContentState() == ContentState.CURRENT_STATE_PAUSED.getValue();

    }

    /**
     * Passes the download-first list to the queue, which canResume and
     * initFirstDownloadableItemInQueue consult offline.
     */
    public void setDownloadFirst(List<Video> list) {
        queue.setDownloadFirst(list);
    }

    /**
     * Drops references only while no download runs; during a download it does nothing.
     */
    public void destroySafely(){
        if(!downloading){
            queue=null;
            downloadService=null;
            lastSyncSellerVideo=null;
            downloadListener=null;
            totalfiles=null;
            downloadNetwork=null;
            handler=null;
            notificationManger=null;
            mVideo = null;
            mVideoClone = null;
        }
    }

    public DownloadService getDownloadService() {
        return downloadService;
    }

    /**
     * downloadFile and startFirstDownload use this service when set.
     */
    public void setDownloadService(DownloadService downloadService) {
        this.downloadService = downloadService;
    }
}
