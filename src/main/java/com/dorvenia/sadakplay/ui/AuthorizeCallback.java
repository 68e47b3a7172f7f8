/*
 * Lets a caller react when the user cancels the SD card authorization dialog.
 */
package com.dorvenia.sadakplay.ui;

public interface AuthorizeCallback {
    public void onDenied();
}
