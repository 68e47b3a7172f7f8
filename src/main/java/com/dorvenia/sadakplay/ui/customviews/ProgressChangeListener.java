package com.dorvenia.sadakplay.ui.customviews;

/**
 * Told of a BaseProgressBar's progress changes and of the start and end of a touch seek.
 */
public interface ProgressChangeListener {
    void onProgressChanged(BaseProgressBar progressBar, int progress, boolean fromUser);

    void onStartTracking(BaseProgressBar progressBar);

    void onStopTracking(BaseProgressBar progressBar);
}
