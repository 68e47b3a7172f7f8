/*
 * Callback for a row tap, given the tapped view's id and the adapter position.
 */
package com.dorvenia.sadakplay.ui.adapters;

public interface OnItemClickListener {
    void onClick(int id, int position);
}
