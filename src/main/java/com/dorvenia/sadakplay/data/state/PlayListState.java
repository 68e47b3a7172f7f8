/*
 * Pairs a sku with the last seek time; language stays null until set.
 */
package com.dorvenia.sadakplay.data.state;

import lombok.Data;

@Data
public class PlayListState {

    String sku;
    int lastSeekTime;
    String language;

    public PlayListState(String sku, int lastSeekTime) {
        this.sku = sku;
        this.lastSeekTime = lastSeekTime;

    }
}
