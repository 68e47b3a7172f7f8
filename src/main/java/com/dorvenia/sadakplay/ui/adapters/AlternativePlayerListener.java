/*
 * Callback that receives the chosen player value and its list position.
 */
package com.dorvenia.sadakplay.ui.adapters;

public interface AlternativePlayerListener {
    void onPlayerSelected(String value, int position);
}
