package com.dorvenia.sadakplay.data;

import android.content.Context;

/**
 * Builds the CDN address of a content file: base + locale/sku/file, the layout the image URLs use
 * too. The host callers pass is a placeholder; baseUrl, when set, replaces scheme and host for
 * every call, so tests and local runs point downloads and streams at this machine.
 */
public class PresignedUrlSigner {

    /**
     * For example "http://127.0.0.1:8089/" (with the trailing slash). Null keeps "http://host/".
     */
    public static String baseUrl;

    public static String presignUrl(Context context, String host, String locale, String skuId, String fileName) {
        String base = baseUrl != null ? baseUrl : "http://" + host + "/";
        return base + locale + "/" + skuId + "/" + fileName;
    }
}
