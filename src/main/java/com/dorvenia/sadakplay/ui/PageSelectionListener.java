/*
 * Receives the integer id of a page once it is selected.
 */
package com.dorvenia.sadakplay.ui;

public interface PageSelectionListener {
    void onPageSelected(int id);
}
