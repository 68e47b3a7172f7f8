/*
 * Reacts to connectivity broadcasts by running sync and download work when
 * NetworkUtils.isConnectedToOtherNetwork holds, and by joining the peer-to-peer transfer flow when
 * the device is on a spot or sender network. In onReceive, when online and more than 10 seconds
 * have passed since the last run in this process, it starts the pull syncs, refetches config on
 * the first run or after the configured interval, pushes local data, records wifi or data metadata
 * and triggers auto-download. On a spot network it authenticates and then fetches the seller
 * catalogue to queue downloads. On a sender network it authenticates, starts the consumer server
 * and subscribes to the default EventBus. The EventBus handlers then react to offered videos, coin
 * payment requests and integer status codes, and requestSharedContent and startQueuedDownload pass
 * the offered video, held in sharedVideo, to DownloadService.
 */
package com.dorvenia.sadakplay.broadcasts;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvenia.sadakplay.ForegroundTracker;
import com.dorvenia.sadakplay.StorageConfig;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ConfigHandler;
import com.dorvenia.sadakplay.model.parse.DownloadEligibiltyManager;
import com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.SignupHandler;
import com.dorvenia.sadakplay.model.sync.PullSyncHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.PeerConfig;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.dorvenia.sadakplay.ui.AppNotificationManager;
import com.dorvenia.sadakplay.ui.AuthorizeCallback;
import com.dorvenia.sadakplay.ui.DownloadManagerActivity;
import com.dorvenia.sadakplay.ui.StoragePermissionHelper;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.TimeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * Receives broadcast when connectivity changes
 *
 */
public class ConnectivityBroadcast extends BroadcastReceiver {

    /**
     * Static, so the 10-second throttle is shared by every receiver instance in the process;
     * starting at 0 lets the first online broadcast always pass.
     */
    private static long lastSyncTime = 0;
    /**
     * The one instance currently subscribed on the default EventBus; registerOnBus replaces it so
     * that only the latest receiver gets events.
     */
    private static ConnectivityBroadcast sRegisteredReceiver;
    Logger LOG = LoggerFactory.getLogger(ConnectivityBroadcast.class.getSimpleName());
    @Inject
    SadakPlayStoreHandler mSadakPlayStoreHandler;
    /**
     * Set on every onReceive and read by the bus handlers and async callbacks, so they use the
     * context of the most recent broadcast; null until onReceive has run on this instance.
     */
    Context mContext;
    @Inject
    SignupHandler mSignupHandler;
    @Inject
    ConfigHandler configHandler;
    @Inject
    ParsePushSyncHandler parsePushSyncHandler;
    /**
     * Filled only by a successful requestSharedContent; the 400 branch of onEvent(Integer) and
     * startQueuedDownload read it, so they depend on that fetch having completed.
     */
    Video sharedVideo;
    @Inject
    PullSyncHandler pullSyncHandler;
    @Inject
    ContentManager mContentManager;
    @Inject
    P2PController p2PController;
    @Inject
    ClientRestHandler clientRestHandler;
    @Inject
    DownloadManager downloadManager;

    public ConnectivityBroadcast() {
        DaggerUtil.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            mContext = context;
            //first it is a general connection broadcast
            LOG.info("Connectivity Broadcast");
            if (NetworkUtils.isConnectedToOtherNetwork(context)) {
                LOG.info("Connected to internet");
                long currentMillis = System.currentTimeMillis();
                // Example: online broadcasts at 0 s, 4 s and 12 s; the first runs, the second is
                // skipped because 4000 is not greater than 10000, and the third runs because 12000
                // ms have passed since the first run.
                if ((currentMillis - lastSyncTime) > 10000) {
                    LOG.info("Going to sync data");
                    // The timestamp is updated before any sync starts, so broadcasts arriving
                    // during this work are throttled even if a later step throws.
                    lastSyncTime = currentMillis;
                    LOG.info("starting sync main");
                    pullSyncHandler.startMainSync();
                    pullSyncHandler.startSecondarySync();
                    pullSyncHandler.startDeferredSync();
                    LOG.info("may be started in back");
                    long lastTime = AppPreferences.getLastSyncTime(context);
                    LOG.info("Last sync time: " + lastTime);
                    // -1 from preferences is treated as no previous sync, so config is fetched
                    // with no interval check.
                    if (lastTime == -1) {
                        //execute this first time
                        resetLastSync();
                        configHandler.fetchConfig();
                    } else {
                        // Example: lastTime 90 minutes ago gives diffMins 90, and config is
                        // fetched if 90 is at least the configured interval; toMinutes truncates,
                        // so 59 min 59 s counts as 59.
                        long timeLapse = TimeUtils.currentTime() - lastTime;
                        long diffMins = TimeUnit.MILLISECONDS.toMinutes(timeLapse);
                        int configuredTime = 0;
                        // The package name decides which interval constant applies; any package
                        // other than this one, compared case-insensitively, uses the other
                        // constant.
                        if (context.getPackageName().equalsIgnoreCase("com.dorvenia.sadakplay")) {
                            configuredTime = StorageConfig.CONFIG_SYNC_INTERVAL_RELEASE;
                        } else {
                            configuredTime = StorageConfig.CONFIG_SYNC_INTERVAL_OTHER;
                        }
                        LOG.info("Time taken: " + timeLapse + " Mins: " + diffMins + " " + configuredTime);
                        if (diffMins >= configuredTime) {
                            LOG.info("Time taken: " + timeLapse);
                            resetLastSync();
                            configHandler.fetchConfig();
                        }
                    }
                    // Auto signup, the push sync and offer validation run on every pass through
                    // the throttle, whether or not config was fetched.
                    LOG.info("Will do auto signup");
                    mSignupHandler.autoSignup();
                    LOG.info("Will sync all in back");
                    parsePushSyncHandler.syncAllDataToParse();
                    LOG.info("Will validate pending offers");
                    pullSyncHandler.validatePendingOffers();
                    LOG.info("Will set user related info");
                    // Wifi metadata requires wifi plus the other-network check; data metadata
                    // needs mobile data enabled and no wifi; when neither holds, nothing is
                    // recorded.
                    if (NetworkUtils.isWifiConnected(context) && NetworkUtils.isConnectedToOtherNetwork(context)) {
                        LOG.info("Setting has wifi");
                        ProfileHandler.setUserMetadataHasWifi(context);
                    } else if (NetworkUtils.isMobileDataEnabled(context) && !NetworkUtils.isWifiConnected(context)) {
                        LOG.info("Seting has mobile data");
                        ProfileHandler.setUserMetadataHasData(context);
                    }
                    NetworkUtils.reportTrafficStats(new ResultCallback() {
                        @Override
                        public void onResult(Object result, Exception error) {
                            // The traffic-stats result is cast to String before saving, so the
                            // callback must deliver a String or null.
                            ProfileHandler.saveExtraUserMataData(context, (String) result);
                        }
                    });

                    LOG.info("Downloading queued files over wifi...");
                    // A null catalogue means no new catalogue is saved; the service is only
                    // triggered to auto-download what is already queued.
                    downloadQueuedFiles(null);
                }
            } else {
                // Offline broadcasts only notify the download manager here; the network checks
                // below still run.
                downloadManager.notifyLostConnection();
            }

            //then we do some wifi specific things...
            LOG.info("WifiReceiver");
            // This part runs on every broadcast, online or not, and is not affected by the
            // 10-second throttle.
            String ssid = NetworkUtils.getSsid(context);
            //check if it is a spot
            if (NetworkUtils.isSpotNetwork(mContext)) {
                LOG.info("Connected to spot");
                notifySpotConnected(ssid);
                //if connected to spot, authenticate
                authenticate(null);
            } else if (NetworkUtils.isSenderNetwork(context)) {
                LOG.info("Connected to sender and doing something " + AppPreferences.isManuallyReceivingVideo(context));
                // While the user is receiving a video manually, no authentication or server start
                // happens; the receiver only subscribes on the bus.
                if (!AppPreferences.isManuallyReceivingVideo(context)) {
                    //authenticate
                    authenticate(new ResultCallback() {
                        @Override
                        public void onResult(Object result, Exception error) {
                            // The consumer server starts only when authenticate reports success.
                            if ((Boolean) result == true) {
                                //start server if authentication is succesfull
                                startConsumerServer();
                            }
                        }
                    });
                } else {
                    registerOnBus();
                }
            }

        } catch (Exception err) {
            // Every exception is logged and reported rather than rethrown, so the broadcast still
            // completes.
            LOG.error("error in connectivity change ", err);
            CrashReporter.reportLogException(1, "CONNECTIVITYCHANGE", err.getMessage(), err);

        } finally {
            LOG.info("Connectiivty event done");
            // Runs after every broadcast, including offline ones and ones that threw.
            downloadManager.setNetworkType(true);
        }
    }

    private void resetLastSync() {
    }

    final void startConsumerServer() {
        // The server is started before the receiver subscribes, so its bus events reach this
        // instance once registerOnBus returns.
        p2PController.startConsumerServer();
        registerOnBus();
        LOG.info("Started Consumer Server");
    }

    private void registerOnBus() {
        EventBus bus = EventBus.getDefault();
        // A different, still-registered earlier receiver is unregistered first, so events are
        // handled by one instance only.
        if (sRegisteredReceiver != null && sRegisteredReceiver != this && bus.isRegistered(sRegisteredReceiver)) {
            bus.unregister(sRegisteredReceiver);
        }
        // The check skips register when this instance is already subscribed, because EventBus
        // rejects registering the same subscriber twice.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
        sRegisteredReceiver = this;
    }

    /**
     * Handles a single-video offer carried as a string map; it does nothing while manual receiving
     * is on, or when the map is not a "single" type with extra_key "extra_video_key" matched
     * case-insensitively.
     */
    @Subscribe
    public void onEvent(Map<String, String> event) {
        LOG.info("onEvent Called with " + event);
        if (AppPreferences.isManuallyReceivingVideo(mContext)) {
            LOG.info("Returning with " + event);
            return;
        }
        if (null != event && event.containsKey("type") && event.containsKey("extra_key")
                && event.get("extra_key").equalsIgnoreCase("extra_key_video") && event.get("type").equalsIgnoreCase("single")) {
            // A video already downloaded is declined with SAME_EXISTS, and the consumer server
            // stops once that status post returns.
            if (new DownloadEligibiltyManager().isDownloaded(event.get("extra_video_skuid"))) {
                //send notification that file is skipped
                LOG.info("Already downloaded");
                clientRestHandler.postDownloadStatus("SAME_EXISTS", new ResultCallback() {
                    @Override
                    public void onResult(Object result, Exception error) {
                        LOG.info("Closing cServer");
                        p2PController.stopConsumerServer();
                    }
                });
                return;
            }
            // The size is parsed as an integer here; the notification later multiplies it by
            // 1024*1024, so "250" is shown as 262144000 bytes formatted.
            if (!StorageUtils2.hasSpaceForVideo(mContext, Integer.parseInt(event.get("extra_video_size")))) {
                //This file cannot be downloaded to the current storage.
                LOG.info("Storage not available");
                // When space exists on the current storage, the default storage is reselected and
                // the check repeated; if the repeat still fails, neither a notification nor a
                // status is sent.
                if (StorageUtils2.hasSpaceOnCurrentStorage(mContext, Integer.parseInt(event.get("extra_video_size")))) {
                    //Change the default storage and show a notification
                    StorageUtils2.selectDefaultStorage(mContext);
                    if (StorageUtils2.hasSpaceForVideo(mContext, Integer.parseInt(event.get("extra_video_size")))) {
                        AppNotificationManager toast = new AppNotificationManager(mContext, null);
                        // The URL carries the poster path, the session key from the current auth
                        // response, the skuid and the time in milliseconds; request codes 0 and 1
                        // keep the true and false action intents as separate PendingIntents, and
                        // FLAG_CANCEL_CURRENT replaces any earlier ones.
                        toast.showRichNotification(event.get("sender") + " is sending a Video", PeerConfig.senderBase() + "/download?path="
                                        + URLEncoder.encode(event.get("extra_video_poater_path")) + "&sessionKey="
                                        + clientRestHandler.getRestAuthResponse().getSessionKey() + "&skuid="
                                        + event.get("extra_video_skuid") + "&txnTime=" + new Date().getTime(), event.get("extra_video_title"),
                                StorageUtils2.formatFileSize(Float.parseFloat(event.get("extra_video_size")) * 1024 * 1024),
                                null, PendingIntent.getBroadcast(mContext, 0, CommonActionBroadcast.createActionIntent(mContext, true, event.get("sender"), "video", null, null), PendingIntent.FLAG_CANCEL_CURRENT),
                                PendingIntent.getBroadcast(mContext, 1, CommonActionBroadcast.createActionIntent(mContext, false, event.get("sender"), "video", null, null), PendingIntent.FLAG_CANCEL_CURRENT),
                                false, -1);
                    }
                } else {

                    // No usable storage has room, so the sender is told NOT_ENOUGH_SPACE and the
                    // server stops after the post returns.
                    clientRestHandler.postDownloadStatus("NOT_ENOUGH_SPACE", new ResultCallback() {
                        @Override
                        public void onResult(Object result, Exception error) {
                            LOG.info("Closing...");
                            p2PController.stopConsumerServer();
                        }
                    });
                }
            } else {
                // Enough space on the selected storage: the same offer notification is shown with
                // no storage change.
                AppNotificationManager toast = new AppNotificationManager(mContext, null);
                toast.showRichNotification(event.get("sender") + " is sending a Video", PeerConfig.senderBase() + "/download?path="
                                + URLEncoder.encode(event.get("extra_video_poater_path")) + "&sessionKey="
                                + clientRestHandler.getRestAuthResponse().getSessionKey() + "&skuid=" + event.get("extra_video_skuid")
                                + "&txnTime=" + new Date().getTime(), event.get("extra_video_title"), StorageUtils2.formatFileSize(Float.parseFloat(event.get("extra_video_size")) * 1024 * 1024),
                        null, PendingIntent.getBroadcast(mContext, 0, CommonActionBroadcast.createActionIntent(mContext, true, event.get("sender"), "video", null, null), PendingIntent.FLAG_CANCEL_CURRENT),
                        PendingIntent.getBroadcast(mContext, 1, CommonActionBroadcast.createActionIntent(mContext, false, event.get("sender"), "video", null, null), PendingIntent.FLAG_CANCEL_CURRENT),
                        false, -1);

            }
        }
    }

    /**
     * A null request clears the stored coins-send flow; otherwise the sender's username is stored
     * and a coins notification shows the amount, with true and false action intents under request
     * codes 0 and 1.
     */
    @Subscribe
    public void onEvent(PaymentRequest event) {
        if (AppPreferences.isManuallyReceivingVideo(mContext)) {
            LOG.info("Taking care through UI for " + event);
            return;
        }
        LOG.info("onEvent " + event);
        if (null == event) {
            AppPreferences.setCoinsSendFlow(mContext, null);
        } else {
            AppPreferences.setCoinsSendFlow(mContext, event.getUsername());
            AppNotificationManager toast = new AppNotificationManager(mContext, null);
            toast.showRichNotification(ParseUtil.formatAgentName(event.getFirstName()) + " is Sending Coins.", null, null,
                    null, null, PendingIntent.getBroadcast(mContext, 0, CommonActionBroadcast.createActionIntent(mContext, true, event.getFirstName(), "coins", event, null), PendingIntent.FLAG_CANCEL_CURRENT),
                    PendingIntent.getBroadcast(mContext, 1, CommonActionBroadcast.createActionIntent(mContext, false, event.getFirstName(), "coins", event, null), PendingIntent.FLAG_CANCEL_CURRENT),
                    true, event.getAmount());
        }

    }

    /**
     * Integer codes from the bus pick the action; codes other than 400, 900, 1000, 600 and 800 are
     * only logged.
     */
    @Subscribe
    public void onEvent(Integer event) {
        LOG.info("onEvent " + event);
        if (AppPreferences.isManuallyReceivingVideo(mContext)) {
            return;
        }
        LOG.info("event bus received: " + event);
        if (event == 400) {
            AppNotificationManager toast = new AppNotificationManager(mContext, null);
            // This notification reads sharedVideo, so it needs a prior successful
            // requestSharedContent; the size is widened with 1024L before multiplying.
            toast.showRichNotification(getSenderName() + " is sending a Video", PeerConfig.senderBase() + "/download?path="
                            + URLEncoder.encode(sharedVideo.getPosterPath()) + "&sessionKey="
                            + clientRestHandler.getRestAuthResponse().getSessionKey() + "&skuid=" + sharedVideo.getSkuId()
                            + "&txnTime=" + new Date().getTime(), sharedVideo.getTitle(),
                    StorageUtils2.formatFileSize(sharedVideo.getSize() * 1024L * 1024),
                    null, PendingIntent.getBroadcast(mContext, 0, CommonActionBroadcast.createActionIntent(mContext, true, getSenderName(), "video", null, null), PendingIntent.FLAG_CANCEL_CURRENT),
                    PendingIntent.getBroadcast(mContext, 1, CommonActionBroadcast.createActionIntent(mContext, false, getSenderName(), "video", null, null), PendingIntent.FLAG_CANCEL_CURRENT),
                    false, -1);
        } else if (event == 900) {
            AppHelper.showLongToast(mContext.getApplicationContext(), "Receiving ");
            // Shows a toast and then fetches the offered content, which fills sharedVideo on
            // success.
            requestSharedContent();
        } else if (event == 1000) {
            LOG.info("Something going on");
            // 1000 posts DONTWANT and stops the server once the post returns; 600 stops it at
            // once; 800 only shows a toast.
            clientRestHandler.postDownloadStatus("DONTWANT", new ResultCallback() {
                @Override
                public void onResult(Object result, Exception error) {
                    p2PController.stopConsumerServer();
                }
            });
        } else if (event == 600) {
            p2PController.stopConsumerServer();
        } else if (event == 800) {
            //this is cancelled by sender. just show the user cancelled by sender.
            AppHelper.showShortToast(mContext, "Cancelled by sender");
        }
    }

    /**
     * Fetches the offered video and runs the checks in order: an existing download posts
     * SAME_EXISTS, no space posts NOT_ENOUGH_SPACE, and each of these stops the server after its
     * post; otherwise checkStorageAndDownload runs.
     */
    public void requestSharedContent() {
        if (AppPreferences.isManuallyReceivingVideo(mContext)) {
            return;
        }
        clientRestHandler.fetchSharedContent(new ResultListener() {
            public void onResult(boolean isSuccess, Object result) {
                if (isSuccess) {
                    sharedVideo = (Video) result;
                    LOG.info(" received shared content: " + sharedVideo.getSkuId() + " " + sharedVideo.getTitle());
                    if (new DownloadEligibiltyManager().isDownloaded(sharedVideo.getSkuId())) {
                        AppHelper.showShortToast(mContext, "Same content exists.");
                        clientRestHandler.postDownloadStatus("SAME_EXISTS", new ResultCallback() {
                            @Override
                            public void onResult(Object result, Exception error) {
                                LOG.info("posted " + result + " " + error);
                                p2PController.stopConsumerServer();
                            }
                        });
                        return;
                    }
                    if (!StorageUtils2.hasSpaceForVideo(mContext, sharedVideo.getSize())) {
                        AppHelper.showShortToast(mContext, "No space left on selected storage. Change storage and try again");
                        clientRestHandler.postDownloadStatus("NOT_ENOUGH_SPACE", new ResultCallback() {
                            @Override
                            public void onResult(Object result, Exception error) {
                                LOG.info("posted " + result + " " + error);
                                p2PController.stopConsumerServer();

                            }
                        });
                        return;
                    }
                    checkStorageAndDownload();
                } else {
                    // On failure the result is cast to RetrofitError to log its message;
                    // sharedVideo keeps its earlier value.
                    LOG.info(" error in shared content fetch: " + ((RetrofitError) result).getMessage());
                }
            }
        });
    }

    /**
     * When canWriteToPath returns true for the saved external storage URI, only the authorize
     * dialog is shown and no download starts here; otherwise startQueuedDownload runs.
     */
    public void checkStorageAndDownload() {
        String uri = AppPreferences.getExternalStorageUri(mContext);
        if (StorageUtils2.canWriteToPath(mContext, uri, true)) {
            new StoragePermissionHelper(mContext).showAuthorizeDialog(new AuthorizeCallback() {
                @Override
                public void onDenied() {
                }
            });
        } else {
            startQueuedDownload();
        }
    }

    /**
     * Builds three separate one-item lists holding sharedVideo: one for the service intent, one
     * for the download manager and one for the activity.
     */
    public void startQueuedDownload() {
        LOG.debug("Starting queued videos download....");
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("video_t_d", new ArrayList<Video>() {
            {
                add(sharedVideo);
            }
        });
        // The download manager gets the list before the service is started with the ADD_NEW code.
        downloadManager.setDownloadFirst(new ArrayList<Video>() {{
            add(sharedVideo);
        }});
        intent.putExtra("d_s_k", DownloadCommand.ADD_NEW.getCode());
        intent.putExtra("dn", true);
        intent.putExtra("an", getSenderName());
        mContext.startService(intent);
        Intent dactivity = new Intent(mContext, DownloadManagerActivity.class);
        dactivity.putExtra("list_to_show_ui", new ArrayList<Video>() {
            {
                add(sharedVideo);
            }
        });
        // The context may not be an Activity, so the download screen is started in a new task.
        dactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(dactivity);
    }

    private String getSenderName() {
        // Returns an empty string when there is no auth response, so the notifications and intents
        // still get a name.
        return clientRestHandler.getRestAuthResponse() != null ? ParseUtil.formatAgentName(clientRestHandler.getRestAuthResponse().getServerFirstname()) : "";
    }

    public void notifySpotConnected(String ssid) {
        // The spot notification is shown only when the app is not in the foreground.
        if (!ForegroundTracker.getInstance().isForeground()) {
            new AppNotificationManager(mContext, null).showDeviceSearchNotification("Connected to " + ssid, "Download Videos For Free");
        }
    }

    public void authenticate(final ResultCallback callback) {
        String ip = NetworkUtils.getIpAddress2(mContext);
        LOG.info("Starting authentication process..." + ip);
        // The device's IP address is sent for authentication; the callback, when given, receives
        // the success flag and a null error.
        clientRestHandler.authenticate(ip, new ResultListener() {
            @Override
            public void onResult(boolean success, Object err) {
                LOG.info("Auth response: " + success);
                // The caller's callback runs before the catalogue fetch, and the fetch runs on
                // success whether or not a callback was given.
                if (callback != null)
                    callback.onResult(success, null);
                if (success) {
                    fetchSellerCatalogue();
                }
            }
        });
    }

    public void fetchSellerCatalogue() {
        clientRestHandler.fetchCatalogue(mContentManager, new ResultListener() {
            @Override
            public void onResult(boolean isSuccess, Object result) {
                LOG.info("sellercatalogue");
                if (isSuccess) {
                    // A successful result is cast to a list of videos and queued for
                    // auto-download.
                    List<Video> catalogue = (List<Video>) result;
                    LOG.info("sellercatalogue " + catalogue.size());
                    downloadQueuedFiles(catalogue);
                }
            }
        });
    }

    public void downloadQueuedFiles(List<Video> catalogue) {
        LOG.info("Download Queued Files Called");
        // The catalogue may be null, as when onReceive calls this with no catalogue.
        downloadManager.saveForFuture(catalogue);
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("d_s_k", DownloadCommand.TRIGGER_AUTO_DOWNLOAD.getCode());
        intent.putExtra("an", getSenderName());
        // A running service instance gets the intent through its own onStartCommand call;
        // otherwise the service is started with the same intent.
        if (downloadManager.getDownloadService() != null) {
            downloadManager.getDownloadService().onStartCommand(intent);
        } else {
            mContext.startService(intent);
        }
        LOG.info("Service Started for Auto Download");
    }
}
