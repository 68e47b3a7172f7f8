/*
 * Gives external.api.ClientRestHandler a second class name: the constructor passes its three
 * arguments on unchanged, and the subclass adds no fields or methods.
 */
package com.dorvenia.sadakplay.external.network;

import android.content.Context;

import com.dorvenia.sadakplay.model.parse.ParseErrorHandler;
import com.dorvenia.sadakplay.model.parse.WalletManager;

/**
 * The name MainModule and the Dagger adapters bind external.api.ClientRestHandler under.
 */
public class ClientRestHandler extends com.dorvenia.sadakplay.external.api.ClientRestHandler {

    public ClientRestHandler(Context context, WalletManager walletHandler, ParseErrorHandler parseErrorHandler) {
        super(context, walletHandler, parseErrorHandler);
    }
}
