/*
 * Callback contract that reports the position of an inserted or removed item.
 */
package com.dorvenia.sadakplay.ui;

interface ItemChangeListener {
    public void onItemInserted(int itemPosition);
    public void onItemRemoved(int itemPosition);
}
