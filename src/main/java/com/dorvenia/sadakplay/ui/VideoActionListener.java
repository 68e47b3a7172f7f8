package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.data.content.Video;

/**
 * An interface for listening to actions performed on a video.
 */
public interface VideoActionListener {

    /**
     * This method will be called when any video specific action wants to be performed.
     *
     * @param video      - the video for which action is to be performed.
     * @param actionCode - the action code to get the action type.
     * @param extra      - any extra field that will be passed along with the video.
     */
    public void onVideoAction(Video video, int actionCode, Object extra);

}
