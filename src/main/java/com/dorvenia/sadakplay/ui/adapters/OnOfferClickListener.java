/*
 * Callback for a tap on an offer row, given its adapter position.
 */
package com.dorvenia.sadakplay.ui.adapters;

public interface OnOfferClickListener {
    void onOfferClick(int position);
}
