/*
 * Logs a web page view in the Parse class WebviewLog, with URL, username, language, SKU, type and
 * view time.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

@ParseClassName("WebviewLog")
public class WebviewLog extends SyncParseObject {

    public void setUrl(String url) {
        put("url", url);
    }

    public void setUserName(String username) {
        put("username", username);
    }

    public void setLanguage(String tg) {
        put("language", tg);
    }

    public void setSkuId(String skuId) {
        put("skuId", skuId);
    }

    public void setType(String type) {
        put("type", type);
    }

    /**
     * The time is stored as a plain long number under viewTime.
     */
    public void setViewTime(long startTime) {
        put("viewTime", startTime);
    }

}
