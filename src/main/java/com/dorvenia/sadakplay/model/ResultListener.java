/*
 * Declares a single-method callback that receives a result, status code and exception together.
 */
package com.dorvenia.sadakplay.model;

public interface ResultListener {
    /**
     * All three parameters are reference types, so callers may pass null for any of them.
     */
    void onResult(Object result, Integer statusCode, Exception exception);
}
