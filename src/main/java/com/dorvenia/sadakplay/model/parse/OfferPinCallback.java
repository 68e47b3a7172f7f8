/*
 * Reports the pinned offers to the find callback's listener once pinning ends, passing the pin
 * error if any, but only when that callback was set to notify after pinning.
 */
package com.dorvenia.sadakplay.model.parse;

import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.List;

class OfferPinCallback implements SaveCallback {
	final OfferFindCallback outer;
	final List offers;

	OfferPinCallback(OfferFindCallback outer, List offers) {
		this.outer = outer;
		this.offers = offers;
	}

	@Override
	public void done(ParseException exception) {
		if (outer.notifyAfterPin && outer.listener != null)
			outer.listener.onResult(offers, exception);
	}
}
