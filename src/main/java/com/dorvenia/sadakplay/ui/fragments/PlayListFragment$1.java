/*
 * Routes nested item clicks from the playlist adapter to the fragment. A click opens the detail
 * screen for the clicked section and position, with the poster layout as the transition view.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.view.View;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;

class PlayListFragment$1 implements NestedItemClickListener {
    final PlayListFragment fragment;

    PlayListFragment$1(PlayListFragment last) {
        this.fragment = last;
    }

    @Override
    public void onNestedItemClick(int viewType, int itemPosition, int sectionPosition, View posterLayout) {
        switch (viewType) {
            case R.id.poster_layout:
                fragment.openItemDetail(itemPosition, sectionPosition, posterLayout);
            default:
        }
    }
}
