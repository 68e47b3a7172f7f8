/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging), which no registry
 * here serves for a support-library app. Only the members the app calls, plus a constructor so a
 * message can be made here and handed to the service.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final String messageId;
    private final long sentTime;

    /**
     * A message from the given sender or topic, carrying the given data. It gets a new id and the
     * current time as its sent time.
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = new HashMap<>(data);
        this.messageId = UUID.randomUUID().toString();
        this.sentTime = System.currentTimeMillis();
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    /**
     * A received message names no recipient.
     */
    public String getTo() {
        return null;
    }

    /**
     * Null: a plain data message has no special type.
     */
    public String getMessageType() {
        return null;
    }

    /**
     * Null: a message made here has no collapse key.
     */
    public String getCollapseKey() {
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }
}
