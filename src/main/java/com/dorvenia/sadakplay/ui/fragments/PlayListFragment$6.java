/*
 * Answer handler for the maturity dialog shown before playing a streamable video in the in-app
 * player, keeping the list position to pass on.
 */
package com.dorvenia.sadakplay.ui.fragments;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

class PlayListFragment$6 implements SeekableListener {
    final PlayListFragment fragment;
    final int position;
    final Video video;

    PlayListFragment$6(PlayListFragment last, Video video, int i) {
        this.fragment = last;
        this.video = video;
        this.position = i;
    }

    @Override
    public void onSeekableChanged(boolean choice) {
        // On yes it saves the choice and opens the player at that position; on no nothing happens.
        if (choice) {
            AppPreferences.setAgeRestriction(this.fragment.mContext, choice);
            this.fragment.startPlayerView(this.video, this.position);
        }
    }
}
