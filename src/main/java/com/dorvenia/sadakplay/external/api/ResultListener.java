/*
 * Receives an asynchronous call's outcome: a success flag plus payload or error.
 */
package com.dorvenia.sadakplay.external.api;

public interface ResultListener {

    public void onResult(boolean result, Object target);
}
