/*
 * Answers the unlock confirmation dialog for one item: yes opens the item in the outer fragment's
 * player, and no logs an unlock failure with the reason "canceld by user".
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

class TabFragment$3 implements SeekableListener {
    final TabFragment outerFragment;
    final ContentItem contentItem;

    TabFragment$3(TabFragment tabFragment, ContentItem contentItem) {
        this.outerFragment = tabFragment;
        this.contentItem = contentItem;
    }

    @Override
    public void onSeekableChanged(boolean opted) {
        if (opted) {
            outerFragment.startPlayerViewActivity(contentItem);
        } else {
            outerFragment.trackinSegementUnlock(contentItem, "canceld by user", "app_content_unlock_failure");
        }
    }
}
