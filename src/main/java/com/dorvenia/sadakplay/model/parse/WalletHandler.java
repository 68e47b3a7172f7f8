package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

/**
 * The name MainModule and the Dagger adapters bind WalletManager under.
 */
public class WalletHandler extends WalletManager {

    public WalletHandler(Context context, ParseSignupManager signupHandler,
                         ParseErrorHandler parseErrorHandler) {
        super(context, signupHandler, parseErrorHandler);
    }
}
