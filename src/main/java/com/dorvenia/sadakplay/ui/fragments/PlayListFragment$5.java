/*
 * Answer handler for the maturity dialog shown before a YouTube or album launch.
 */
package com.dorvenia.sadakplay.ui.fragments;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

class PlayListFragment$5 implements SeekableListener {
    final PlayListFragment fragment;
    final Video video;

    PlayListFragment$5(PlayListFragment last, Video video) {
        this.fragment = last;
        this.video = video;
    }

    @Override
    public void onSeekableChanged(boolean choice) {
        // Only a yes answer records the choice in AppPreferences and starts the YouTube activity;
        // a no leaves everything unchanged.
        if (choice) {
            AppPreferences.setAgeRestriction(this.fragment.mContext, choice);
            this.fragment.startYoutubeActivity(this.video);
        }
    }
}
