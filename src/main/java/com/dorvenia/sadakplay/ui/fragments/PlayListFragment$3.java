/*
 * Click handler for the most-recent info layout. It opens the detail screen for the fragment's
 * mostRecentVideo, read at click time, with the poster image as the shared element.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.view.View;
import android.widget.ImageView;

class PlayListFragment$3 implements View.OnClickListener {
    final PlayListFragment fragment;
    final ImageView posterImage;

    PlayListFragment$3(PlayListFragment last, ImageView imageView) {
        this.fragment = last;
        this.posterImage = imageView;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openVideoDetail(this.fragment.mostRecentVideo, this.posterImage);
    }
}
