/*
 * Keeps everything needed to build an accept/reject notification while its image downloads. Once a
 * bitmap arrives, it passes those saved values together with the bitmap to
 * AppNotificationManager.buildAcceptRejectViews.
 */
package com.dorvenia.sadakplay.ui;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;

class NotificationImageCallback implements ResultCallback {
    final PendingIntent acceptIntent;
    final PendingIntent rejectIntent;
    final int notificationId;
    final String title;
    final String subtitle;
    final String imageUrl;
    final boolean urgent;
    final AppNotificationManager manager;

    NotificationImageCallback(AppNotificationManager manager, String title, String subtitle, String imageUrl, PendingIntent acceptIntent, PendingIntent rejectIntent, boolean urgent, int notificationId) {
        this.manager = manager;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.acceptIntent = acceptIntent;
        this.rejectIntent = rejectIntent;
        this.urgent = urgent;
        this.notificationId = notificationId;
    }

    @Override
    public void onResult(Object data, Exception exception) {
        AppNotificationManager.LOG.info("Downloaded noti image e:" + exception + ", " + data);

        // A null result, from a failed download or from undecodable data, builds nothing here, and
        // the exception is only logged.
        if (data != null) {
            manager.buildAcceptRejectViews(title, subtitle, imageUrl, acceptIntent, rejectIntent, urgent, notificationId, (Bitmap) data);
        }
    }
}
