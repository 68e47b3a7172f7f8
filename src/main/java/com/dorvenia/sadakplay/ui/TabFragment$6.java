/*
 * Answers the age question for mature content. A yes stores the age restriction flag, refreshes
 * the row at the fragment's adapterPosition so it redraws with the new setting, and then opens the
 * player for the held item. A no does nothing.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

class TabFragment$6 implements SeekableListener {
    final TabFragment outerFragment;
    final ContentItem contentItem;

    TabFragment$6(TabFragment outerFragment, ContentItem contentItem) {
        this.outerFragment = outerFragment;
        this.contentItem = contentItem;
    }

    @Override
    public void onSeekableChanged(boolean dataChanged) {
        if (dataChanged) {
            AppPreferences.setAgeRestriction(outerFragment.getContext(), true);
            outerFragment.mAdapter.notifyItemChanged(outerFragment.adapterPosition);
            outerFragment.startPlayerViewActivity(contentItem);
        }
    }
}
