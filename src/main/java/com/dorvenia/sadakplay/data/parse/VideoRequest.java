/*
 * Builds a user's request for a video in the Parse class VideoRequest, storing username, title,
 * language, type and request type as strings; each setter also refreshes clientUpdatedAt.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

@ParseClassName("VideoRequest")
public class VideoRequest extends SyncParseObject {

    public void setUsername(String username) {
        put("username", username);
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public void setType(String type) {
        put("type", type);
    }

    public void setRequestType(String requestType) {
        put("requestType", requestType);
    }
}
