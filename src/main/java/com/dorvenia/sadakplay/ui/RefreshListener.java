/*
 * Callback contract with a single no-argument method that signals a refresh.
 */
package com.dorvenia.sadakplay.ui;

public interface RefreshListener {

    void onRefresh();
}
