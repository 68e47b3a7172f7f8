/*
 * Builds and posts Android status-bar notifications: a download-progress notification with
 * pause/resume and a progress bar, per-video "ready" notifications, accept/reject prompts for
 * incoming coins or videos, push messages with optional images, and plain account, device-search
 * and ongoing notifications. Most methods write into the shared mBuilder and notifyManager fields
 * and replace them as they go, so whatever one method leaves on the builder can carry into the
 * next post that reuses it. The download notification needs title and content set before init or
 * updateDownloadNotification is called, and it is posted under the id field so that
 * clearNotification can remove it. Per-video ids live in a static map keyed by SKU, so a later
 * cancel call finds the same id that the show call used.
 */
package com.dorvenia.sadakplay.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast;
import com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.notification.Notification;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.app.util.ImageLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import lombok.Data;

@Data
public class AppNotificationManager {

    public static Logger LOG = LoggerFactory.getLogger(AppNotificationManager.class);

    // Notification ids per video SKU, created on first use
    private static Map<String, Integer> notificationIds;

    public static String cancelActionKey = "CANCEL_ACTION";
    /**
     * Fixed ids for the two accept/reject prompts. A new coins prompt replaces the earlier coins
     * prompt, and cancelAcceptRejectNotifications removes both.
     */
    private final int coinsReceiveAcceptRejectId = 1001;
    private final int videoReceiveAcceptRejectId = 1002;
    /**
     * Progress state read only by updateDownloadNotification; a maxProgress of zero or less is
     * drawn as 100.
     */
    public int currentProgress;
    public String title, content;
    public int maxProgress = 100;
    ContentRepository contentManager;
    /**
     * Id of the download notification, which clearNotification cancels. The push methods also post
     * under the literal 1, so while this stays 1 they share one slot with the download
     * notification.
     */
    int id = 1;
    Context context;
    /**
     * True shows RESUME, lets the user swipe the download notification away and makes it
     * non-ongoing; false shows PAUSE and pins it.
     */
    private boolean paused;
    /**
     * Broadcast for the pause/resume button, created once and reused until clearNotification sets
     * it back to null.
     */
    private PendingIntent downloadPendingIntent;
    /**
     * Poster shown on the download notification when set; while null, updateDownloadNotification
     * only logs and leaves the poster empty.
     */
    private Uri image;
    /**
     * Target of a tap on the download notification, chosen by init; updateDownloadNotification
     * falls back to DownloadStatusActivity when it is still null.
     */
    private Intent downloadingContentIntent;
    private NotificationManager notifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Activity opened by showClassNotification; when null that notification has no tap action.
     */
    private Class currentClass;

    /**
     * Fetches the system NotificationManager and creates a builder at once, so methods that use
     * the fields directly, such as showClassNotification and cancelAcceptRejectNotifications, work
     * without calling init first.
     */
    public AppNotificationManager(Context context, Class classs) {
        this.context = context;
        currentClass = classs;
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
    }

    /**
     * Only stores the flag; the label, icon and ongoing state change on the next
     * updateDownloadNotification.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public String toString() {
        // Hand-written; two labels differ from the field names (pauseCancelPendingIntent for
        // downloadPendingIntent and mNotifyManager for notifyManager).
        return "AppNotificationManger(coinsReceiveAcceptRejectId=" + coinsReceiveAcceptRejectId
                + ", videoReceiveAcceptRejectId=" + videoReceiveAcceptRejectId
                + ", currentProgress=" + currentProgress + ", title=" + title + ", content=" + content
                + ", maxProgress=" + maxProgress + ", contentManager=" + contentManager + ", id=" + id
                + ", context=" + context + ", paused=" + paused + ", pauseCancelPendingIntent=" + downloadPendingIntent
                + ", image=" + image + ", downloadingContentIntent=" + downloadingContentIntent
                + ", mNotifyManager=" + notifyManager + ", mBuilder=" + mBuilder
                + ", currentClass=" + currentClass + ")";
    }

    /**
     * Alerting notification that opens MyAccountsActivity. Request code 0 with FLAG_UPDATE_CURRENT
     * means repeated calls reuse one PendingIntent for that activity. DEFAULT_ALL together with
     * PRIORITY_MAX gives sound, vibration and lights at the top priority. A new builder replaces
     * mBuilder.
     */
    public void showAccountNotification(String title, String desription, int id) {
        Intent resultIntent = new Intent(context, MyAccountsActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title).setContentText(desription).setSmallIcon(R.drawable.ic_sadakplay);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notifyManager.notify(id, mBuilder.build());
    }

    /**
     * Posts the same notification as showAccountNotification; only the chaining of the builder
     * calls differs.
     */
    public void showAccountNotificationSimple(String title, String desription, int id) {
        Intent resultIntent = new Intent(context, MyAccountsActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title).setContentText(desription).setSmallIcon(R.drawable.ic_sadakplay).setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notifyManager.notify(id, mBuilder.build());
    }

    /**
     * Pinned notification that the user cannot swipe away. A caller-supplied intent wins over cls
     * for the tap target. The TURN OFF action sends a broadcast to NotificationClickBroadCast
     * instead of opening a screen. It stays until cancelNotificationById is called with the same
     * id.
     */
    public void showOngoingNotification(String title, String desription, int id, Class cls, Intent resultIntent) {
        Intent resultIntent2 = null;
        if (resultIntent != null) {
            resultIntent2 = resultIntent;
        } else {
            resultIntent2 = new Intent(context, cls);
        }

        Intent resultIntent3 = new Intent(context, NotificationClickBroadCast.class);
        PendingIntent resultPendingIntent3 = PendingIntent.getBroadcast(context, 0, resultIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent resultPendingIntent2 = PendingIntent.getActivity(context, 0, resultIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title).setContentText(desription).setColor(context.getResources().getColor(R.color.primary)).setSmallIcon(R.drawable.ic_sadakplay);
        // The action stays on mBuilder after posting; updateDownloadNotification clears it if this
        // builder is later reused for progress.
        mBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "TURN OFF", resultPendingIntent3);
        mBuilder.setOngoing(true);
        mBuilder.setContentIntent(resultPendingIntent2);
        notifyManager.notify(id, mBuilder.build());
    }

    /**
     * Starts a fresh download notification with a new builder. inDownloads picks
     * DownloadManagerActivity over DownloadStatusActivity as the tap target. paused decides
     * between auto-cancel and ongoing. Nothing is posted unless title and content were set first,
     * because updateDownloadNotification returns quietly without them.
     */
    public void init(boolean inDownloads) {
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        if (inDownloads)
            downloadingContentIntent = new Intent(context, DownloadManagerActivity.class);
        else
            downloadingContentIntent = new Intent(context, DownloadStatusActivity.class);
        PendingIntent resultPendingIntent2 = PendingIntent.getActivity(context, 0, downloadingContentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setSmallIcon(R.drawable.ic_sadakplay).setAutoCancel(paused).
                setOngoing(!paused).
                setContentTitle(title).
                setContentText(content).
                setPriority(NotificationCompat.PRIORITY_HIGH).
                setContentIntent(resultPendingIntent2);
        // init always assigns mBuilder before this call, so the init(false) branch inside
        // updateDownloadNotification cannot loop back here.
        updateDownloadNotification();
    }

    /**
     * Redraws the download notification from the current fields. Two RemoteViews are inflated from
     * the same poster layout, one for the collapsed view and one for the expanded view, and each
     * gets the same text, poster, button and progress. Any exception is caught and only its
     * message is logged, so a failed update leaves the last posted notification in place.
     */
    public void updateDownloadNotification() {
        try {
            if (title != null && content != null) {
                if (mBuilder == null) {
                    init(false);
                }
                if (downloadPendingIntent == null) {
                    // The "download" action intent goes to CommonActionBroadcast; request code 0
                    // with FLAG_UPDATE_CURRENT keeps a single broadcast PendingIntent across
                    // updates.
                    Intent cancelIntent = CommonActionBroadcast.createActionIntent(context, true, null, "download", null, null);
                    downloadPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_for_poster);
                RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_for_poster);
                notificationView.setTextViewText(R.id.title, title);
                expandedView.setTextViewText(R.id.title, title);
                expandedView.setTextViewText(R.id.description, content);
                notificationView.setTextViewText(R.id.description, content);
                if (image != null) {
                    expandedView.setImageViewUri(R.id.poster, image);
                    notificationView.setImageViewUri(R.id.poster, image);
                } else {
                    LOG.info("Got null image");
                }
                expandedView.setOnClickPendingIntent(R.id.play_from_noti, downloadPendingIntent);
                notificationView.setOnClickPendingIntent(R.id.play_from_noti, downloadPendingIntent);
                // The one button doubles as pause and resume: paused=true shows RESUME with the
                // resume icon, false shows PAUSE with the pause icon.
                expandedView.setTextViewText(R.id.play_from_noti, paused ? "RESUME" : "PAUSE");
                notificationView.setTextViewText(R.id.play_from_noti, paused ? "RESUME" : "PAUSE");
                // RemoteViews.setTextViewCompoundDrawables exists only from API 16, so older
                // devices get the label without an icon.
                if (Build.VERSION.SDK_INT >= 16) {
                    expandedView.setTextViewCompoundDrawables(R.id.play_from_noti, paused ? R.drawable.ic_resume_white : R.drawable.ic_pause_white, 0, 0, 0);
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    notificationView.setTextViewCompoundDrawables(R.id.play_from_noti, paused ? R.drawable.ic_resume_white : R.drawable.ic_pause_white, 0, 0, 0);
                }
                // Example: maxProgress 0 and currentProgress 40 draw a bar of max 100 filled to
                // 40; maxProgress 200 and currentProgress 50 fill a quarter of it. The false
                // argument keeps the bar determinate.
                notificationView.setProgressBar(R.id.download_progress, maxProgress > 0 ? maxProgress : 100, currentProgress, false);
                notificationView.setViewVisibility(R.id.download_progress, View.VISIBLE);
                expandedView.setProgressBar(R.id.download_progress, maxProgress > 0 ? maxProgress : 100, currentProgress, false);
                expandedView.setViewVisibility(R.id.download_progress, View.VISIBLE);
                if (downloadingContentIntent == null) {
                    downloadingContentIntent = new Intent(context, DownloadStatusActivity.class);
                }
                // mBuilder is a shared field that other show methods also build into. Clearing its
                // actions drops any left from earlier use, such as the "TURN OFF" button from
                // showOngoingNotification. Sound/vibrate defaults and any heads-up view set by
                // those methods are reset as well, so progress updates do not alert.
                mBuilder.mActions.clear();
                mBuilder.setDefaults(0).setCustomHeadsUpContentView(null);
                // Request code 3 keeps this tap PendingIntent apart from the request-code-0 one
                // that init creates for the same activity.
                mBuilder.setContentText(content).setContentTitle(title).
                        setContentIntent(PendingIntent.getActivity(context, 3, downloadingContentIntent, PendingIntent.FLAG_UPDATE_CURRENT)).
                        setAutoCancel(paused).
                        setSmallIcon(R.drawable.ic_sadakplay).
                        setOngoing(!paused).setCustomContentView(notificationView).setCustomBigContentView(expandedView);
                // Posting under the id field again replaces the earlier progress notification
                // instead of adding a new one.
                notifyManager.notify(id, mBuilder.build());
            }
        } catch (Exception e) {
            LOG.error(e.getMessage());
        }

    }

    /**
     * Posts a "video ready" notification whose tap and button both send a "play_video" broadcast
     * carrying the Video. It first cancels the download notification through clearNotification.
     * That happens even when video, title or description is null, in which case nothing new is
     * posted. Exceptions are caught and only their message is logged.
     */
    public void showVideoNotification(String title, String description, Video video, Uri imageUri, boolean shouldIgnoreNonHeadsEnabled) {
        try {
            clearNotification();
            if (video != null && description != null && title != null) {
                if (notifyManager == null) {
                    notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                LOG.info("video poster path " + video.getPosterPath());
                Intent playVideo = CommonActionBroadcast.createActionIntent(context, true, null, "play_video", null, video);
                // video is non-null here, so the id always comes from its SKU. The same id serves
                // as the PendingIntent request code, so each video keeps its own broadcast and one
                // video's extras cannot overwrite another's.
                int id = getNotificationId(video != null ? video.getSkuId() : null);
                PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, id, playVideo, PendingIntent.FLAG_UPDATE_CURRENT);
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_for_poster);
                RemoteViews headsup = new RemoteViews(context.getPackageName(), R.layout.custom_notification_for_poster);
                RemoteViews largeViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_for_poster);
                headsup.setTextViewText(R.id.title, title);
                remoteViews.setTextViewText(R.id.title, title);
                largeViews.setTextViewText(R.id.title, title);
                largeViews.setTextViewText(R.id.description, description);
                remoteViews.setTextViewText(R.id.description, description);
                headsup.setTextViewText(R.id.description, description);
                // The heads-up copy hides the poster, so the popup shows only text and the button.
                headsup.setViewVisibility(R.id.poster, View.GONE);
                largeViews.setImageViewUri(R.id.poster, imageUri);
                remoteViews.setImageViewUri(R.id.poster, imageUri);
                largeViews.setOnClickPendingIntent(R.id.play_from_noti, resultPendingIntent);
                headsup.setOnClickPendingIntent(R.id.play_from_noti, resultPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.play_from_noti, resultPendingIntent);
                builder.
                        setContentText(description).
                        setContentTitle(title).
                        setProgress(100, 100, false).
                        setContentIntent(resultPendingIntent).
                        setAutoCancel(true).setSmallIcon(R.drawable.ic_sadakplay).setOngoing(false).
                        setCustomBigContentView(largeViews).setCustomContentView(remoteViews);
                // Only when true does the notification get a heads-up view, high priority and
                // vibration; otherwise it posts at default priority with no alert defaults set
                // here.
                if (shouldIgnoreNonHeadsEnabled) {
                    builder.setCustomHeadsUpContentView(headsup).setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                }
                // getNotificationId returns the value stored on the earlier call, so this matches
                // the request code above and cancelVideoNotification can later find it.
                notifyManager.notify(getNotificationId(video != null ? video.getSkuId() : null), builder.build());
            }
        } catch (Exception e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Maps a SKU to a stable notification id for the life of the process; the map is static, so
     * every instance shares it. A null SKU uses the "DEFAULT_ID_KEY" entry, which is fixed at
     * 3453. An unseen SKU gets a SecureRandom int, which can be any int including a negative one,
     * stored for reuse. For example, a first call for "A" stores a random r, and every later call
     * for "A" returns r.
     */
    private int getNotificationId(String skuId) {
        if (skuId == null) {
            skuId = "DEFAULT_ID_KEY";
        }
        if (notificationIds == null) {
            notificationIds = new HashMap<>();
            notificationIds.put("DEFAULT_ID_KEY", 3453);
        }
        if (!notificationIds.containsKey(skuId)) {
            notificationIds.put(skuId, new SecureRandom().nextInt());
        }
        return notificationIds.get(skuId);
    }

    /**
     * Drops the cached pause/resume PendingIntent so the next update builds a new one, then
     * cancels the download notification. It fetches the manager first if it was never set.
     */
    public void clearNotification() {
        downloadPendingIntent = null;
        if (notifyManager != null) {
            notifyManager.cancel(id);
        } else {
            notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyManager.cancel(id);
        }

    }

    /**
     * Does nothing when notifyManager is null. The constructor sets it, so this only happens if it
     * was later set to null through the Lombok setter.
     */
    public void cancelNotificationById(int id) {
        if (notifyManager != null) {
            notifyManager.cancel(id);
        }
    }

    /**
     * Opens DeviceSearchActivity with isDirect=true. It always posts under id 0, so each call
     * replaces the previous device-search notification.
     */
    public void showDeviceSearchNotification(String title, String description) {
        Intent intent = new Intent(context, DeviceSearchActivity.class);
        intent.putExtra("isDirect", true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_sadakplay)
                .setContentTitle(title).setContentText(description)
                .setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent);
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(0, mBuilder.build());
    }

    /**
     * Looks up the id through the same SKU map that showVideoNotification used. An SKU that was
     * never shown gets a new id registered before the cancel.
     */
    public void cancelVideoNotification(String sku) {
        if (notifyManager == null) {
            notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notifyManager.cancel(getNotificationId(sku));

    }

    /**
     * Builds on the shared mBuilder without resetting it, so any property an earlier method set
     * and this one does not overwrite stays in effect. It posts under a random id from 100 to 999,
     * so calls usually add a new notification rather than replace one.
     */
    public void showClassNotification(String title, String description) {
        PendingIntent contentIntent = null;
        if (currentClass != null) {
            Intent intent = new Intent(context, currentClass);
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(description);
        if (contentIntent != null) {
            mBuilder.setContentIntent(contentIntent);
        }
        mBuilder.setSmallIcon(R.drawable.ic_sadakplay);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        notifyManager.notify(randomNotificationId(), mBuilder.build());
    }

    /**
     * Uses notifyManager directly; it relies on the constructor or an earlier call having set it.
     */
    public void cancelAcceptRejectNotifications() {
        notifyManager.cancel(coinsReceiveAcceptRejectId);
        notifyManager.cancel(videoReceiveAcceptRejectId);
    }

    /**
     * Posts the accept/reject notification at once without an image. When imageUrl is non-null it
     * also starts a background download whose callback receives this instance and the same
     * arguments, and builds the notification again with the bitmap. Because both posts use the
     * same fixed id, the image version replaces the first one.
     */
    public void showRichNotification(final String mainTitle, String imageUrl, final String mainBody, final String size, PendingIntent contentPending, final PendingIntent acceptPending, final PendingIntent rejectPending, final boolean isCoins, final int coins) {
        LOG.info("Showing rich noti " + mainTitle + "," + imageUrl + "," + mainBody + "," + size);
        buildAcceptRejectViews(mainTitle, mainBody, size, acceptPending, rejectPending, isCoins, coins, null);
        if (imageUrl != null) {
            // Re-post the notification with the image once it is downloaded
            new ImageDownloadTask(new NotificationImageCallback(this, mainTitle, mainBody, size, acceptPending, rejectPending, isCoins, coins)).execute(imageUrl);
        }


    }

    @NonNull
    RemoteViews buildAcceptRejectViews(String mainTitle, String mainBody, String size, PendingIntent acceptPending, PendingIntent rejectPending, boolean isCoins, int coins, Bitmap img) {
        RemoteViews remoteViw = new RemoteViews(context.getPackageName(), R.layout.custom_notification_accept_reject_buttons);
        RemoteViews largeVIew = new RemoteViews(context.getPackageName(), R.layout.custom_notification_accept_reject_buttons);
        String bodyTempLarge = mainTitle + (mainBody != null ? ", " + mainBody : "") + (size != null ? " (" + size + ")" : "");
        largeVIew.setTextViewText(R.id.another_title, bodyTempLarge);
        remoteViw.setTextViewText(R.id.another_title, bodyTempLarge);
        largeVIew.setViewVisibility(R.id.another_title, View.VISIBLE );
        remoteViw.setViewVisibility(R.id.another_title, View.VISIBLE);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.share_notification_custom_layout);
        expandedView.setTextViewText(R.id.title, mainTitle);
        remoteViw.setTextViewText(R.id.title, mainTitle);
        largeVIew.setTextViewText(R.id.title, mainTitle);
        // Coins mode shows the coin layout with the amount. Video mode with neither a body nor a
        // size hides the coin layout and both video fields and shows the app logo. Video mode
        // otherwise shows the video title and size.
        if (isCoins) {
            expandedView.setViewVisibility(R.id.send_video_layout, View.GONE);
            expandedView.setViewVisibility(R.id.send_coins_layout, View.VISIBLE);
            expandedView.setTextViewText(R.id.amount, String.valueOf(coins));
        } else {
            if (mainBody == null && size == null) {
                expandedView.setViewVisibility(R.id.send_coins_layout, View.GONE);
                expandedView.setViewVisibility(R.id.video_title, View.GONE);
                expandedView.setViewVisibility(R.id.video_size, View.GONE);
                expandedView.setImageViewResource(R.id.main_image, R.mipmap.app_logo);
            } else {
                expandedView.setViewVisibility(R.id.send_coins_layout, View.GONE);
                expandedView.setViewVisibility(R.id.send_video_layout, View.VISIBLE);
                expandedView.setTextViewText(R.id.video_title, mainBody);
                expandedView.setTextViewText(R.id.video_size, size);
            }

        }
        // A downloaded image, passed in on the callback's second build, replaces whatever
        // main_image holds, including the app logo set above.
        if (img != null) {
            expandedView.setImageViewBitmap(R.id.main_image, img);
        }
        expandedView.setOnClickPendingIntent(R.id.accept, acceptPending);
        expandedView.setOnClickPendingIntent(R.id.reject, rejectPending);
        largeVIew.setOnClickPendingIntent(R.id.accept, acceptPending);
        largeVIew.setOnClickPendingIntent(R.id.reject, rejectPending);
        remoteViw.setOnClickPendingIntent(R.id.accept, acceptPending);
        remoteViw.setOnClickPendingIntent(R.id.reject, rejectPending);
        // setAutoCancel is called twice and the later true wins, so a tap dismisses the
        // notification even though it is marked ongoing.
        mBuilder.setSmallIcon(R.drawable.ic_sadakplay).setAutoCancel(false).setOngoing(true).setDefaults(NotificationCompat.DEFAULT_SOUND).
                setContentTitle(mainTitle).setContentText(mainBody).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setCustomBigContentView(expandedView).
                setCustomHeadsUpContentView(largeVIew).setContent(remoteViw);
        notifyManager.notify(isCoins ? coinsReceiveAcceptRejectId : videoReceiveAcceptRejectId, mBuilder.build());
        return expandedView;
    }

    /**
     * nextInt(900) yields 0 to 899, so the result falls between 100 and 999 inclusive.
     */
    private int randomNotificationId() {
        return new Random().nextInt(900) + 100;
    }

    /**
     * Uses the context parameter rather than the field for every Android call here. When imagePath
     * names an existing file, it is decoded into the expanded view. The time is shown in English
     * 12-hour form, such as "03:07 PM". After posting under id 1, it sends a Notification event
     * with the nid on the default EventBus.
     */
    public void showPushNotification(String title, String body, String imagePath, String nid, String sku, Context context) {
        if (imagePath != null) {
            RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.push_notification_layout);
            expandedView.setTextViewText(R.id.title, title);
            expandedView.setTextViewText(R.id.message_text, body);
            expandedView.setTextViewText(R.id.time_received, new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date()));
            File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                expandedView.setImageViewBitmap(R.id.image, myBitmap);
            }
            mBuilder = buildNotification(context, title, body, nid, sku);
            mBuilder.setCustomBigContentView(expandedView);
        } else {
            mBuilder = buildNotification(context, title, body, nid, sku);

        }
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(1, mBuilder.build());
        Notification notification = new Notification();
        notification.nid = nid;
        EventBus.getDefault().post(notification);

    }

    /**
     * Picks the image from imageUrl through ImageLoader. For "Movie" content it falls back to the
     * image for the video URL from ContentItem.getYoutubeUrl, and after that to a bundled
     * drawable. contentType must be non-null, because equals and the switch are called on it.
     */
    public void showHighlightedPushNotification(String title, String body, String contentType, String videoUrl, String imageUrl, String nid, String sku, Context context) {
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.push_notification_highlighted_layout);
        expandedView.setTextViewText(R.id.title, title);
        expandedView.setTextViewText(R.id.message_text, body);
        expandedView.setTextViewText(R.id.time_received, new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date()));
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(context);
        Bitmap myBitmap = imageLoader.getBitmap(imageUrl);
        LOG.info("FIREBASE Should trigger "+myBitmap+" "+imageUrl+" "+contentType+" "+videoUrl);
        if (myBitmap==null && contentType.equals("Movie")){
            myBitmap = imageLoader.getBitmap(ContentItem.getYoutubeUrl(videoUrl));
        }
        LOG.info("FIREBASE Should trigger now? "+myBitmap+" "+ContentItem.getYoutubeUrl(videoUrl)+" "+contentType+" "+videoUrl);
        // A bitmap that still failed to load ends in the default drawable.
        if (myBitmap == null) {
            myBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.background_video_default);
        }
        LOG.info("FIREBASE Should trigger "+myBitmap);

        // Only when a bitmap is available is anything posted or announced on the EventBus.
        if (myBitmap != null) {
            // Album and movie content also set the blurred background slot, and song or any other
            // type uses the song slot. The lines after the switch then set image and
            // image_background for every type.
            switch (contentType) {
                case "Video Album":
                    expandedView.setImageViewBitmap(R.id.image_album, myBitmap);
                    expandedView.setImageViewBitmap(R.id.image_background, myBitmap);
                    expandedView.setInt(R.id.image_album, "setVisibility", View.VISIBLE);
                    break;
                case "Movie":
                    expandedView.setImageViewBitmap(R.id.image_movie, myBitmap);
                    expandedView.setImageViewBitmap(R.id.image_background, myBitmap);
                    expandedView.setInt(R.id.image_movie, "setVisibility", View.VISIBLE);
                    break;
                case "Video Song":
                    expandedView.setImageViewBitmap(R.id.image_song, myBitmap);
                    expandedView.setInt(R.id.image_song, "setVisibility", View.VISIBLE);
                    break;
                default:
                    expandedView.setImageViewBitmap(R.id.image_song, myBitmap);
                    expandedView.setInt(R.id.image_song, "setVisibility", View.VISIBLE);
                    break;
            }
            expandedView.setImageViewBitmap(R.id.image, myBitmap);
            expandedView.setImageViewBitmap(R.id.image_background, myBitmap);
            mBuilder = buildNotification(context, title, body, nid, sku);
            mBuilder.setCustomBigContentView(expandedView);
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            mNotifyMgr.notify(1, mBuilder.build());
            Notification notification = new Notification();
            notification.nid = nid;
            EventBus.getDefault().post(notification);
        }

    }

    /**
     * Shared base for both push methods: an auto-cancelling notification with DEFAULT_ALL alerts.
     * The content PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, and extras do not
     * tell PendingIntents apart. So the newest call's extras apply to every posted notification
     * that targets the same activity.
     */
    private NotificationCompat.Builder buildNotification(Context context, String title, String body, String nid, String sku) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_sadakplay)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentText(body);
        Intent resultIntent = createContentIntent(sku, nid);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        return mBuilder;
    }

    // Opens the video's detail screen when the SKU is known, else the notification list
    private Intent createContentIntent(String sku, String nid) {
        if (sku != null) {
            if (contentManager == null) {
                contentManager = new ContentRepository(context, null);
            }
            LOG.info("------------content manager " + contentManager + " Sku " + sku);
            Video selectedVideo = contentManager.getVideoBySku(sku);
            if (selectedVideo != null) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("isOpened", true);
                intent.putExtra("place_id", selectedVideo);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return intent;
            }
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("isOpened", true);
        intent.putExtra("nid", nid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
