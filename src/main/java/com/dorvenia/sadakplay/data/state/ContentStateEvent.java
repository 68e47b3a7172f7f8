/*
 * Event carrying a content item's sku, list position and state, with a play position that is set
 * after construction.
 */
package com.dorvenia.sadakplay.data.state;

import lombok.Data;

@Data
public class ContentStateEvent{

    /**
     * Final, so Lombok generates a getter but no setter for it.
     */
    private final String skuid;
    private int playPosition;
    int position;
    int state;

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public ContentStateEvent(int position, int state, String skuid) {
        this.skuid = skuid;
        this.position = position;
        this.state = state;
    }
}
