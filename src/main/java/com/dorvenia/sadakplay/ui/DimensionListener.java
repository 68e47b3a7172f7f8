/*
 * Callback contract that receives a new width and height after a size change.
 */
package com.dorvenia.sadakplay.ui;

public interface DimensionListener {

    void onSizeChanged(int newWidth, int newHeight);
}
