package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

/**
 * The name MainModule and the Dagger adapters bind TransactionLogger under.
 */
public class ContentTransactionHandler extends TransactionLogger {

    public ContentTransactionHandler(Context context, ParseErrorHandler parseErrorHandler) {
        super(context, parseErrorHandler);
    }
}
