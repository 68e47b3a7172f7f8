/*
 * Receives the wallet fetch result that starts after sign-up and only logs it: the wallet on
 * success, the message on failure; nothing is stored.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.data.parse.Wallet;

class WalletFetchListener implements WalletCallback {
	final ParseSignupManager outer;

	WalletFetchListener(ParseSignupManager outer) {
		this.outer = outer;
	}

	@Override
	public void onWalletFetched(Wallet wallet) {
		ParseSignupManager.LOG.info("Wallet for the user from cloud: {}", wallet);
	}

	@Override
	public void onError(String errorMessage) {
		ParseSignupManager.LOG.error("Error getting the server wallet: " + errorMessage);
	}
}
