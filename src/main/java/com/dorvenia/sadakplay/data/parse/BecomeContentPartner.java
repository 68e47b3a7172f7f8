/*
 * Builds a request row for the Parse class "BecomeContentPartner": each setter puts one field
 * (username, user id, mobile, content label, link, status), and nothing here reads them back.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

@ParseClassName("BecomeContentPartner")
public class BecomeContentPartner extends SyncParseObject {


    public void setUsername(String username) {
        put("username", username);
    }

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public void setContentLabel(String contentLabel) {
        put("contentLabel", contentLabel);
    }

    public void setYoutubeLink(String youtubeLink) {
        put("youtubeLink", youtubeLink);
    }

    public void setStatus(String status) {
        put("status", status);
    }
}
