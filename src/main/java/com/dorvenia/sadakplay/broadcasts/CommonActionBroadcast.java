/*
 * Receives the intents behind the app's notification actions and routes each one by its
 * receive_noty_type extra. The types cover payment responses for coin top-ups, a daily reminder
 * about the latest downloaded video, starting playback, pausing, resuming or cancelling downloads,
 * posting accept/reject results on the EventBus, and triggering queued auto-downloads. The two
 * static factories build the intents it reads, and the Context of the latest onReceive is kept in
 * a field so helper methods and the asynchronous payment callback can use it.
 */
package com.dorvenia.sadakplay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.dorvenia.sadakplay.ui.AppNotificationManager;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.rawplayer.PlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;

/**
 * This class handles the actions triggered from the app's notifications.
 */
public class CommonActionBroadcast extends BroadcastReceiver {
    Logger LOG = LoggerFactory.getLogger(CommonActionBroadcast.class.getSimpleName());

    @Inject
    ContentManager contentManager;
    @Inject
    DownloadManager downloadManager;

    @Inject
    ClientRestHandler clientRestHandler;
    public CommonActionBroadcast() {
        DaggerUtil.inject(this);
    }

    /**
     * Builds an intent carrying only the type. onReceive then sees accepted as false and the
     * sender, video and payment request as null.
     */
    public static Intent createNotyIntent(Context context, String notyType) {
        Intent intent = new Intent(context, CommonActionBroadcast.class);
        intent.putExtra("receive_noty_type", notyType);
        return intent;
    }

    /**
     * The video and payment request are added only when non-null, so onReceive reads them back as
     * null otherwise. Both must be Serializable, as onReceive fetches them with
     * getSerializableExtra.
     */
    public static Intent createActionIntent(Context context, boolean accepted, String sender,
                                            String notyType, PaymentRequest paymentRequest,
                                            Video foundVideo) {
        Intent receiveBroadcastIntent = new Intent(context, CommonActionBroadcast.class);
        receiveBroadcastIntent.putExtra("accepted", accepted);
        receiveBroadcastIntent.putExtra("sender", sender);
        if (foundVideo != null)
            receiveBroadcastIntent.putExtra("video_for_action", foundVideo);
        receiveBroadcastIntent.putExtra("receive_noty_type", notyType);
        if (paymentRequest != null)
            receiveBroadcastIntent.putExtra("payment_data", paymentRequest);
        return receiveBroadcastIntent;
    }

    /**
     * Overwritten on every onReceive. startAutoDownload, notifyResult, creditWallet and the
     * payment callback all read it, so an onReceive must have run on this instance first.
     */
    Context context;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.context = context;
        if (intent != null) {
            boolean accepted = intent.getBooleanExtra("accepted", false);
            String sender = intent.getStringExtra("sender");
            String notificationId = intent.getStringExtra("skuId");
            Video foundVideo = (Video) intent.getSerializableExtra("video_for_action");
            PaymentRequest paymentRequest = (PaymentRequest) intent.getSerializableExtra("payment_data");
            LOG.info("intentData " + sender + " " + accepted + " " + paymentRequest);
            // A type not matched by any case goes straight to the notification cleanup below.
            switch (intent.getStringExtra("receive_noty_type")) {
                case "coins":
                    // Only a present request is sent to the server. The analytics event is logged
                    // either way, with a null skuId.
                    if (paymentRequest != null) {
                        processPayment(paymentRequest, accepted);
                    }
                    notifyResult(false, "app_receiver_notification_select", accepted, null, paymentRequest);
                    break;
                case "daily_wake_up":
                    LOG.info("Daily play wakeup broadcast called");
                    AppNotificationManager appNoty = new AppNotificationManager(context, null);
                    Video video = contentManager.getLatestVideo();
                    // No reminder is shown unless a latest video exists with both a poster path
                    // and a title.
                    if (video != null && video.getPosterPath() != null && video.getTitle() != null) {
                        Uri poster = Uri.fromFile(new File(video.getPosterPath()));
                        // getClientUpdatedAt must be in epoch milliseconds, like Date.getTime.
                        // toDays truncates, so a gap of 3 days 20 hours reads as 3 days.
                        long daysSinceDownload = TimeUnit.MILLISECONDS.toDays(new Date().getTime() - video.getClientUpdatedAt());
                        appNoty.showVideoNotification(video.getTitle(), "You downloaded this video "
                                + daysSinceDownload + " days back. try now!", video, poster, false);
                    }
                    break;
                case "play_video":
                    if (accepted == true && foundVideo != null) {
                        if (foundVideo != null) {
                            // Playback is refused while the Spot Share setting is on, and a toast
                            // is shown instead.
                            if (AppPreferences.isSettingOn(context)) {
                                AppHelper.showShortToast(context, "You should turn off Spot Share to play this video");
                            } else {
                                Intent mIntent = new Intent(context, PlayerView.class);
                                mIntent.putExtra("place_id", foundVideo);
                                // Required because the activity is started from a receiver's
                                // Context, not from an Activity.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(mIntent);
                            }
                        } else {
                            Intent mIntent = new Intent(context, MyHomeActivity.class);
                            mIntent.putExtra("ref", 2);
                            context.startActivity(mIntent);
                        }
                        AppNotificationManager newNoty = new AppNotificationManager(context, null);
                        // The video's notification is cancelled by sku id whether or not playback
                        // started.
                        newNoty.cancelVideoNotification(foundVideo.getSkuId());
                    }
                    break;
                case "download":
                    if (accepted == true) {
                        // Accepting toggles the download. An active download is paused and flagged
                        // as paused by the user; otherwise the flag is cleared and DownloadService
                        // is asked to resume or start via the d_s_k command code.
                        if (downloadManager.isDownloading()) {
                            downloadManager.setManuallyPaused(true);
                            downloadManager.pauseDownload(true);
                        } else {
                            downloadManager.setManuallyPaused(false);
                            Intent downloadIntent = new Intent(context, DownloadService.class);
                            downloadIntent.putExtra("d_s_k",
                                    DownloadCommand.RESUME_OR_START.getCode());
                            context.startService(downloadIntent);
                        }
                    } else {
                        downloadManager.cancelDownload(null);
                    }
                    break;
                case "video":
                    if (accepted == true) {
                        EventBus eventBus = EventBus.getDefault();
                        // Accept posts the Integer 900 and decline posts 1000 on the default
                        // EventBus. Subscribers to Integer events tell them apart by value.
                        eventBus.post(900);
                    } else {
                        EventBus eventBus = EventBus.getDefault();
                        eventBus.post(1000);
                    }
                    notifyResult(false, "app_receiver_notification_select", accepted, notificationId, paymentRequest);
                    break;
                case "trigger_auto_download":
                    startAutoDownload();
                    break;
            }
            // Runs for every notification type, matched or not, so all accept/reject notifications
            // are cleared whatever action was taken.
            AppNotificationManager appNoty = new AppNotificationManager(context, null);
            appNoty.cancelAcceptRejectNotifications();
        }
    }

    /**
     * Asks DownloadService, through the d_s_k extra, to start the queued downloads. It uses the
     * Context from the latest onReceive.
     */
    public void startAutoDownload() {
        LOG.info("Downloading queued files over wifi...");
        Intent callDownloadService = new Intent(context, DownloadService.class);
        callDownloadService.putExtra("d_s_k",
                DownloadCommand.TRIGGER_AUTO_DOWNLOAD.getCode());
        context.startService(callDownloadService);
    }

    /**
     * Logs the selection as an analytics event. skuId is included unless the first flag is true;
     * every call in this class passes false, so it is always sent, possibly as null.
     */
    private void notifyResult(boolean isRejectPaymentRequestFromBuyer, String event, boolean accepted, String skuId, PaymentRequest userData) {
        List<NameValuePair> list = new ArrayList<>();
        if (!isRejectPaymentRequestFromBuyer) {
            list.add(new NameValuePair("skuId", skuId));
        }
        list.add(new NameValuePair("selection", accepted));
        AnalyticsTracker.trackEvent(context, event, list);
    }

    @Inject
    WalletHandler mWalletHandler;


    /**
     * Records a cash top-up as a credit WalletTransaction and applies it through WalletHandler.
     * amount must parse as a double, because a NumberFormatException is not caught here; only
     * WalletException is. Success and failure both post 600 on the EventBus and log an analytics
     * event with the balance read after the attempt.
     */
    public void creditWallet(String amount, final String from, String metaInfo, long txnTime) {
        WalletTransaction txn = new WalletTransaction();
        txn.init();
        txn.setAmount(Double.parseDouble(amount));
        txn.setType("credit");
        txn.setFrom(from);
        String particular = "topup via cash";
        txn.setParticulars(particular);
        txn.setMetaInfo(metaInfo);
        txn.setMetaImei("");
        txn.setTxnTime(txnTime);
        try {
            // Add to userBalance
            mWalletHandler.credit(txn);
            new AppNotificationManager(context, null).showAccountNotificationSimple(
                    "Coins Received",
                    "Your Wallet is credited with " + amount + " coins.", new Random().nextInt());
            EventBus eventBus = EventBus.getDefault();
            eventBus.post(600);
            AnalyticsTracker.trackEvent(context, "app_receiver_credits_success", new ArrayList<NameValuePair>() {{
                add(new NameValuePair("amount", amount));
                add(new NameValuePair("balance", mWalletHandler.getWallet().getBalance()));
            }});
        } catch (WalletException wex) {
            LOG.error(" error in wallet credit: ", wex);
            AppHelper.showShortToast(context, "Payment credited failed. " + wex.getMessage());
            EventBus eventBus = EventBus.getDefault();
            eventBus.post(600);
            AnalyticsTracker.trackEvent(context, "app_receiver_credits_failure", new ArrayList<NameValuePair>() {{
                add(new NameValuePair("amount", amount));
                add(new NameValuePair("balance", mWalletHandler.getWallet().getBalance()));
                add(new NameValuePair("reason", wex.getMessage()));
            }});
        }
    }


    /**
     * Sends the accept or reject decision to the server and acts on the asynchronous result. A
     * successful accept credits the wallet with the request's amount, using the sender's username
     * and first name as meta info, and toasts success. A successful reject stays silent, and a
     * failed call toasts an error. The coins send flow preference is cleared in every outcome.
     */
    public void processPayment(final PaymentRequest request, final boolean accepted) {
        LOG.info("Going to process payment");
        clientRestHandler.sendPaymentResponse(request, accepted, new ResultListener() {
            @Override
            public void onResult(boolean isSuccess, Object result) {
                LOG.info("Payment result: " + isSuccess);
                String message = null;
                if (isSuccess) {
                    if (accepted) {
                        // The amount is passed as text via String.valueOf and parsed back in
                        // creditWallet.
                        creditWallet(String.valueOf(request.getAmount()), request.getUsername(), request.getFirstName(), request.getTxnTime());
                        message = "Topup request for " + request.getFirstName() + " successfully processed";
                    } else {
                        //reject keep silence
                    }
                } else {
                    message = "Error processing topup request. Ask buyer to reinitialise";
                }
                if (message != null) {
                    AppHelper.showShortToast(context, message);
                }
                AppPreferences.setCoinsSendFlow(context, null);


            }
        });

    }
}
