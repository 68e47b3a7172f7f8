/*
 * Notifies when something switches between seekable and not seekable.
 */
package com.dorvenia.sadakplay.ui.listeners;

public interface SeekableListener {
    void onSeekableChanged(boolean seekable);
}
