/*
 * Delivers one result value, typed only as Object.
 */
package com.dorvenia.sadakplay.ui.listeners;

public interface ValueListener {
    void onResult(Object object);
}
