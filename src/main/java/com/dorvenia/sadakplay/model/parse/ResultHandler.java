/*
 * Callback contract that receives a result object or an exception.
 */
package com.dorvenia.sadakplay.model.parse;

public interface ResultHandler {
    void onResult(Object res, Exception e);
}
