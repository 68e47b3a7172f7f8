/*
 * Actions a screen can take on one Video, from playing and sharing to queueing, removing and
 * downloading.
 */
package com.dorvenia.sadakplay.ui.listeners;

import com.dorvenia.sadakplay.data.content.Video;

public interface VideoActionListener {
    void onPlayVideo(Video video);

    void onShareVideo(Video video);

    void onAddToQueue(Video video);

    void onRemoveVideo(Video video);

    void onOpenDetails(Video video);

    void onDownloadVideo(Video video);
}
