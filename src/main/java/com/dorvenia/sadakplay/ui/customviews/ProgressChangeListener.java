package com.dorvenia.sadakplay.ui.customviews;

/**
 * Told by a BaseProgressBar in seek mode when the user starts and stops dragging it, and of each
 * progress change the drag makes.
 */
public interface ProgressChangeListener {
    void onProgressChanged(BaseProgressBar progressBar, int progress, boolean fromUser);

    void onStartTracking(BaseProgressBar progressBar);

    void onStopTracking(BaseProgressBar progressBar);
}
