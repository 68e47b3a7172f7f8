/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), which no registry
 * here serves for a support-library app. Only the members the app calls.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the topic on this device; there is no messaging server to tell.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
