package com.dorvenia.sadakplay.data.state;

import lombok.Data;

@Data
public class HorizontalScrollEvent {
    int start;
    int count;
    int adapterPos;
    boolean isPersonalities;

    /**
     * Written by hand; the flag stays false unless this is called after construction.
     */
    public void setPersonalities(boolean personalities) {
        isPersonalities = personalities;
    }

    /**
     * Sets start, count and adapter position.
     */
    public HorizontalScrollEvent(int start, int count, int adapterPos) {
        this.start = start;
        this.count = count;
        this.adapterPos = adapterPos;
    }
}
