package com.dorvenia.sadakplay.ui.activities;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.List;

/**
 * Receives the loaded videos together with the slider name they belong to.
 */
interface VideoListCallback {

    public void onVideosLoaded (List <Video> videoList, String sliderName);
}
