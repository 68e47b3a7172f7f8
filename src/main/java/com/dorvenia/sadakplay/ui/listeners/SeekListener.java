/*
 * Callbacks for a seek gesture: start, stop and cancellation.
 */
package com.dorvenia.sadakplay.ui.listeners;

public interface SeekListener {
    void onCancelled();
    void onProgressStart(Object sender);
    void onProgressStop(Object sender);
}
