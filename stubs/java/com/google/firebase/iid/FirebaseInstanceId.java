/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid), which no registry here serves for a
 * support-library app. Only the members the app calls.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The token is made on this device on first use and kept for the life of the process; no
     * messaging server stands behind it.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
