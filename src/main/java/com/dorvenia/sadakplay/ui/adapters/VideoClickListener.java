package com.dorvenia.sadakplay.ui.adapters;

import android.view.View;

import com.dorvenia.sadakplay.data.content.Video;

/**
 * Two callbacks per video: one for the main click and one for the menu or secondary action, each
 * with the video and its list position.
 */
public interface VideoClickListener {
    void onVideoClick(View view, Video video, int position);

    void onVideoMenuClick(View view, Video video, int position);
}
