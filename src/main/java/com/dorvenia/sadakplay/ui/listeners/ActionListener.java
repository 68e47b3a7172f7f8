/*
 * Callback with no arguments that triggers a single action.
 */
package com.dorvenia.sadakplay.ui.listeners;

public interface ActionListener {
    void onAction();
}
