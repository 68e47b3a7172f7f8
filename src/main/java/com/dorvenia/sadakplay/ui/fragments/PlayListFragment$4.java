/*
 * Click handler for the status button that launches the fragment's current mostRecentVideo at
 * position 0.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.view.View;

class PlayListFragment$4 implements View.OnClickListener {
    final PlayListFragment fragment;

    PlayListFragment$4(PlayListFragment last) {
        this.fragment = last;
    }

    @Override
    public void onClick(View v) {
        this.fragment.launchVideo(this.fragment.mostRecentVideo, 0);
    }
}
