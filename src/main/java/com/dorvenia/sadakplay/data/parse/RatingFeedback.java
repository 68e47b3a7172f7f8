/*
 * Builds an app rating entry in the Parse class RateUs, holding the username, the numeric rating
 * and a free-text reason.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

@ParseClassName("RateUs")
public class RatingFeedback extends SyncParseObject {

    public void setUserName(String username) {
        put("username", username);
    }

    public void setRating(int rating) {
        put("rating", rating);
    }

    public void setReason(String reason) {
        put("reason", reason);
    }


}
