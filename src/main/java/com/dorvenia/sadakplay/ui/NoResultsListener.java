/*
 * Receives the language for which loading found no results.
 */
package com.dorvenia.sadakplay.ui;

public interface NoResultsListener {
    void onNoResults(String language);
}
