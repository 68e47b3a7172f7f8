/*
 * Reports a new progress value from a view and whether the user made the change.
 */
package com.dorvenia.sadakplay.ui.listeners;

import android.view.View;

public interface OnProgressChangeListener {
    void onProgressChanged(View view, int progress, boolean fromUser);
}
