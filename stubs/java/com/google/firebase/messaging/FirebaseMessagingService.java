/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), which no
 * registry here serves for a support-library app. Only the members the app calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called with each message that arrives; subclasses handle it.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
