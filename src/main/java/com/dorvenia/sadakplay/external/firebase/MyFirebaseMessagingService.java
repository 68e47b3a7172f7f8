/*
 * Handles incoming Firebase data messages. A message with a "topic" key only triggers the
 * "sync_highlighted" case, which picks a locally synced video for the user's preferred industry
 * and shows a highlighted notification. Any other message is first filtered by language against
 * that preference, gets a default title and empty text when these are missing, is shown with an
 * image downloaded in the background when a URL is given, and is saved as a local offer record.
 * Each message that is not dropped by the language filter is then reported to AnalyticsTracker.
 */
package com.dorvenia.sadakplay.external.firebase;

import android.content.Context;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.AsyncTaskDataWrapper;
import com.dorvenia.sadakplay.model.ResultListener;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.ContentSyncManager;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.OfferQueries;
import com.dorvenia.sadakplay.ui.AppNotificationManager;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(MyFirebaseMessagingService.class);

    /**
     * Keys read from the message's data map.
     */
    private final String KEY_TITLE = "title";
    private final String KEY_URL = "url";
    private final String KEY_NID = "nid";
    private final String KEY_SKU_ID = "skuId";
    private final String KEY_MESSAGE = "message";
    private final String KEY_LANGUAGE = "language";
    private final String KEY_TOPIC = "topic";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        LOG.info("FIREBASE MESSAGE RECEIVED.. " + remoteMessage.getData() + "\n" + remoteMessage.getFrom()
                + "\n" + remoteMessage.getMessageType() + "\n" + remoteMessage.getTo()
                + "\n" + remoteMessage.getCollapseKey());

        Map<String,String> remoteMessageMap = remoteMessage.getData();
        for(Map.Entry<String, String> entry : remoteMessageMap.entrySet()){
            LOG.info("FIREBASE ------remote " + entry );
        }



        String l = remoteMessageMap.get(KEY_LANGUAGE);
        String remoteMesageTitle = remoteMessageMap.get(KEY_TITLE);

        LOG.info("FIREBASE l " + l);

        String remoteMesageText = remoteMessageMap.get(KEY_MESSAGE);
        String remoteMesageUrl = remoteMessageMap.get(KEY_URL);
        String remoteMessageObjectNid = remoteMessageMap.get(KEY_NID);//object nid
        String skuId = remoteMessageMap.get(KEY_SKU_ID);
        // Once a "topic" key is present, the else branch is skipped even for a null or unknown
        // topic value, so such a message shows nothing but is still tracked.
        if(remoteMessageMap.containsKey(KEY_TOPIC)) {
            String notificationTopic = remoteMessageMap.get(KEY_TOPIC);
            if(notificationTopic != null){
                switch(notificationTopic){
                    case "sync_highlighted":
                        showVideoNotification(remoteMesageTitle, remoteMesageText, remoteMessageObjectNid, this);
                        break;
                }
            }
        }else {

            //parse l and return
            if(l != null) {
                // A language that differs case-insensitively from the preferred industry returns
                // at once, skipping the notification, the local record and the analytics event; a
                // missing language or preference lets the message through.
                String userIndustry = AppPreferences.getPreferredMovieIndustry(getApplicationContext());
                if (userIndustry != null && !l.equalsIgnoreCase(userIndustry))
                    return;
            }
            if (remoteMesageTitle == null) {
                remoteMesageTitle = "SadakPlay Notification";
            }
            String itemUrl = null;
            if (remoteMesageUrl != null) {
                // itemUrl stays null without a URL; otherwise it is derived from the URL and
                // File.separator, which is "/" on Android.
                itemUrl = AppHelper.substringAfterLast(remoteMesageUrl, File.separator);
            }
            if (remoteMesageText == null) {
                remoteMesageText = "";
            }

            // The full URL is passed as the image source and itemUrl as the separate item
            // reference.
            showNotification(remoteMesageTitle, remoteMesageText, remoteMesageUrl, itemUrl, remoteMessageObjectNid, skuId, this);

            // Stores the message id and its sent time together with the shown text.
            OfferQueries.saveLocalRecord(getApplicationContext(), remoteMessage.getMessageId(), remoteMesageTitle, remoteMesageText, itemUrl, skuId, remoteMessage.getSentTime());
        }

        // Uses the title as the reported id when nid is absent, so in the topic branch, where no
        // title default is applied, the value can be null.
        AnalyticsTracker.trackNamedEvent(this, "app_notification_received", "nid", remoteMessageObjectNid == null ? remoteMesageTitle : remoteMessageObjectNid);

    }

    /**
     * notification image will use existing video image url
     */
    private void showVideoNotification(String remoteMesageTitle, String remoteMesageText, String remoteMessageObjectNid, Context context) {
        //get a video for the user's selected movie industry
        //and show notification
        ContentRepository contentRepository = new ContentRepository(context, null);
        // Builds a fresh repository and sync manager on each call; ContentRepository is given a
        // null second argument.
        ContentSyncManager contentSyncManager = new ContentSyncManager(contentRepository, new ListsHandler(context));
        String userSelectedMovieIndustry = AppPreferences.getPreferredMovieIndustry(context);
        Video videoObj = contentSyncManager.getNotificationVideo(userSelectedMovieIndustry);
        LOG.info("FIREBASE NOTIFICATION VIDEO OBJ ? " + videoObj + " title " + remoteMesageTitle);
        // No notification is shown when no video is found for the preferred industry.
        if (videoObj != null) {
            final AppNotificationManager mNotificationUtils = new AppNotificationManager(context, MyFirebaseMessagingService.class);
            String mImageUrl = videoObj.getImageURL();
            if (remoteMesageTitle == null) {
                //set remotemessagetitle with the vides awesome heading and title, if awsome heading is mssing send must watch
                try{
                    // If reading the heading throws, the title falls back to "Must Watch " plus
                    // the video type and title.
                    remoteMesageTitle = videoObj.getAwesomeHeading() + "\n" + videoObj.getTitle();
                }catch (Exception e){
                    remoteMesageTitle = "Must Watch " + videoObj.getType() + "\n" + videoObj.getTitle();
                }
            }
            // Type, YouTube code, image and skuId come from the chosen video, while the nid comes
            // from the message.
            mNotificationUtils.showHighlightedPushNotification(remoteMesageTitle, remoteMesageText, videoObj.getType(),
                    videoObj.getYoutubeCode(), mImageUrl, remoteMessageObjectNid, videoObj.getSkuId(), context);
        }
    }

    private void showNotification(final String remoteMesageTitle, final String remoteMesageText,
                                  String remoteMesageUrl, String itemUrl, final String remoteMessageObjectNid, final String skuId, final Context context) {
        final AppNotificationManager notificationBuilder = new AppNotificationManager(context, MyFirebaseMessagingService.class);
        String mImageUrl = remoteMesageUrl;
        final String mItemUrl = itemUrl;
        // With an image URL, the notification is shown only from the download callback, and only
        // when isConnectedToOtherNetwork is true; without a URL it is shown at once with no image.
        if (mImageUrl != null) {
            if (NetworkUtils.isConnectedToOtherNetwork(context)) {
                ResultListener onDownloadFinish = new ResultListener() {
                    @Override
                    public void onResult(Object data, Integer requestCode, Exception error) {
                        if (error == null) {
                            // On success the task's result is the local file path of the
                            // downloaded image, which becomes the notification picture.
                            String filePath = (String) data;
                            notificationBuilder.showPushNotification(remoteMesageTitle, remoteMesageText, filePath, remoteMessageObjectNid, skuId, context);
                        } else {
                            // A failed download still shows the notification, just without an
                            // image.
                            notificationBuilder.showPushNotification(remoteMesageTitle, remoteMesageText, null, remoteMessageObjectNid, skuId, context);
                        }
                    }
                };
                AsyncTaskManager tasker = new AsyncTaskManager(null);
                tasker.setContext(context);
                final AsyncTaskDataWrapper taskObj = new AsyncTaskDataWrapper();
                // The task gets the image URL and the item reference as a two-element array, in
                // that order.
                taskObj.setOprateObject(new String[]{mImageUrl, mItemUrl});
                // command: download remote content
                taskObj.setCommand(AsyncTaskManager.THREAD_DOWNLOAD_BITMAP);
                tasker.setOnThreadFinishListener(onDownloadFinish);
                tasker.execute(taskObj);

            }
        } else {
            notificationBuilder.showPushNotification(remoteMesageTitle, remoteMesageText, null, remoteMessageObjectNid, skuId, context);
        }
    }

}
