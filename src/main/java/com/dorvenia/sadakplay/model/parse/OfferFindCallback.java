/*
 * Handles the result of an asynchronous offer query: it can pin the offers locally, then reports
 * to the listener either at once or after pinning ends.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.data.parse.Offer;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class OfferFindCallback implements FindCallback<Offer> {
	final boolean pinResults;
	final boolean notifyAfterPin;
	final ResultCallback listener;

	OfferFindCallback(boolean pinRefreshData, boolean runInParallel,
			ResultCallback listener) {
		this.pinResults = pinRefreshData;
		this.notifyAfterPin = runInParallel;
		this.listener = listener;
	}

	@Override
	public void done(List<Offer> result, ParseException exception) {
		if (exception == null && pinResults) {
			Offer.pinAllInBackground(result, new OfferPinCallback(this, result));
		}

		// With pinning on and notifyAfterPin true, a successful result is reported only by
		// OfferPinCallback; any error, no pinning, or notifyAfterPin false reports here at once.
		if (listener != null && (exception != null || !pinResults || !notifyAfterPin)) {
			listener.onResult(result, exception);
		}
	}
}
