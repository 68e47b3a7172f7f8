/*
 * A mutable list seeded with one video, used as the first list of a type newly added to the
 * fragment's map.
 */
package com.dorvenia.sadakplay.ui.fragments;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.ArrayList;

class PlayListFragment$2$1  extends ArrayList<Video> {
    final PlayListFragment$2 outerTask;
    final Video video;

    PlayListFragment$2$1(PlayListFragment$2 outertTask, Video video) {
        super();
        this.outerTask = outertTask;
        this.video = video;
        this.add(video);
    }
}
