/*
 * Answer handler for the maturity dialog shown before launching a video through launchHotstar.
 */
package com.dorvenia.sadakplay.ui.fragments;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

class PlayListFragment$7 implements SeekableListener {
    final PlayListFragment fragment;
    final Video video;

    PlayListFragment$7(PlayListFragment last, Video video) {
        this.fragment = last;
        this.video = video;
    }

    @Override
    public void onSeekableChanged(boolean choice) {
        // On yes it saves the choice and hands the video's code and SKU to launchHotstar; on no
        // nothing happens.
        if (choice) {
            AppPreferences.setAgeRestriction(this.fragment.mContext, choice);
            this.fragment.launchHotstar(this.video.getHotstarCode(), this.video.getSkuId());
        }
    }
}
