/*
 * Answers the share prompt shown after playback: only a yes answer starts the share flow in the
 * outer fragment.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

class TabFragment$5 implements SeekableListener {
    final TabFragment outerFragment;

    TabFragment$5(TabFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onSeekableChanged(boolean opt) {
        if (opt) {
            outerFragment.initFacebookShare();
        }
    }
}
