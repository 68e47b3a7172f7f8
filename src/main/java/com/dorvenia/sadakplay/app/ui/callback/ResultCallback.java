package com.dorvenia.sadakplay.app.ui.callback;

/**
 * @overview A interface for delivering async response back to activities,
 * it includes passing the result back to those activities and catching exception if any.
 * One can get result and check any error if occurred.
 */

public interface ResultCallback {

    /**
     * AboutActivity reads data only when e is null.
     */
    void onResult(Object data, Exception e);
}
