/*
 * Checked exception for YouTube lookups, holding the message and the raising client.
 */
package com.dorvenia.sadakplay.external.api;

public class YoutubeException extends Exception {
    final YoutubeApiClient api;
    YoutubeException(YoutubeApiClient api, String skuId, String message){
        super(message);
        this.api = api;
    }
}
