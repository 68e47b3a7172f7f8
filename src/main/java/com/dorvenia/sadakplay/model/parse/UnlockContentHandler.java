package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

/**
 * The name MainModule and the Dagger adapters bind UnlockManager under.
 */
public class UnlockContentHandler extends UnlockManager {

    public UnlockContentHandler(Context context, WalletManager walletHandler,
                                ParseErrorHandler parseErrorHandler) {
        super(context, walletHandler, parseErrorHandler);
    }
}
