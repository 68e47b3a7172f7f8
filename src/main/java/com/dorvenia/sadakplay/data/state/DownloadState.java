/*
 * Snapshot of one video's download: whether it succeeded, started, is paused, whether all
 * downloads finished, and a message.
 */
package com.dorvenia.sadakplay.data.state;

import com.dorvenia.sadakplay.data.content.Video;

import lombok.Data;

@Data
public class DownloadState {
    /**
     * Final, so only the constructor sets it and Lombok gives it no setter.
     */
    private final boolean paused;
    Video mVideo;
    boolean isAllDownloadfinished;
    boolean downloadStatus;
    boolean isDownloadStarted;
    String message;

    /**
     * Arguments do not follow field order: paused comes fifth, just before message.
     */
    public DownloadState(Video mVideo, boolean downloadStatus, boolean isAllDownloadfinished,
            boolean isDownloadStarted, boolean paused, String message) {
        this.mVideo = mVideo;
        this.downloadStatus = downloadStatus;
        this.isAllDownloadfinished = isAllDownloadfinished;
        this.isDownloadStarted = isDownloadStarted;
        this.message = message;
        this.paused = paused;
    }
}
