/*
 * Builds a help request record in the Parse class NeedHelp. Each setter writes one field through
 * SyncParseObject.put, which also refreshes clientUpdatedAt.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

@ParseClassName("NeedHelp")
public class HelpRequest extends SyncParseObject {

    public void setUsername(String username) {
        put("username", username);
    }

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setDetails(String details) {
        put("details", details);
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public void setType(int type) {
        put("type", getType(type));
    }

    public void setSkuId(String skuId) {
        put("skuId", skuId);
    }

    /**
     * Maps the numeric problem code to the stored label. Codes 1 through 6 each have their own
     * label, and any other value, including 0 or a negative number, falls to OTHER. For example,
     * setType(3) stores BAD_QUALITY_VIDEO.
     */
    private String getType(int type) {
        final String tpe;
        switch (type) {
            case 1:
                tpe = "UNABLE_TO_PLAY_VIDEO";
                break;
            case 2:
                tpe = "UNABLE_TO_DOWNLOAD";
                break;
            case 3:
                tpe = "BAD_QUALITY_VIDEO";
                break;
            case 4:
                tpe = "INCORRECT_VIDEO";
                break;
            case 5:
                tpe = "INCORRECT_INFO";
                break;
            case 6:
                tpe = "YOUTUBE_CODE_EXPIRED";
                break;
            default:
                tpe = "OTHER";
        }
        return tpe;

    }
}
