package com.dorvenia.sadakplay.ui.customviews;

/**
 * State of a content item; the value is stored in the contentState column of the video table,
 * which defaults to 0, so a row nobody has touched is in the library.
 */
public enum ContentState {
    CURRENT_STATE_LIBRARY(0),
    CURRENT_STATE_QUEUED(1),
    CURRENT_STATE_DOWNLOADING(2),
    CURRENT_STATE_PAUSED(3),
    CURRENT_STATE_DOWNLOADED(4),
    CURRENT_STATE_LOCKED(5),
    CURRENT_STATE_UNLOCKED(6);

    private final int value;

    ContentState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
