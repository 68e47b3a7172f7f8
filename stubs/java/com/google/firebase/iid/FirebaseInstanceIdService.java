/*
 * Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid), which no registry here serves
 * for a support-library app. Only the members the app calls.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token changes; subclasses send it on.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
