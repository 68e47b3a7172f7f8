/*
 * Adapts a task-finished listener to a UI result callback, forwarding the result and error and
 * dropping the command number; the callback must be non-null.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.model.ResultListener;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;

final class ThreadFinishAdapter implements ResultListener {

    final ResultCallback uiListener;

    ThreadFinishAdapter(ResultCallback uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    public void onResult(Object result, Integer command, Exception error) {
        uiListener.onResult(result, error);
    }
}
