/*
 * Callback for the storage-switch dialog that starts a non-silent download of the held video
 * whatever boolean it receives, so the dialog's answer does not change the outcome.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

class TabFragment$4 implements SeekableListener {
    final TabFragment outerFragment;
    final Video video;

    TabFragment$4(TabFragment outerFragment, Video video) {
        this.outerFragment = outerFragment;
        this.video = video;
    }

    @Override
    public void onSeekableChanged(boolean switchStorage) {
        outerFragment.startDownload(video, false);
    }
}
