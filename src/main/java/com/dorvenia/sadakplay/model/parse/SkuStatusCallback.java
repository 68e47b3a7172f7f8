/*
 * Writes a content status record for the current user and SKU: it updates the fetched
 * ContentStorage, or creates one when the lookup returned none, saves it eventually, and then
 * passes any lookup error on.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.data.parse.ContentStorage;
import com.parse.GetCallback;
import com.parse.ParseException;

class SkuStatusCallback implements GetCallback<ContentStorage> {
	final SkuStatusUpdater owner;
	final String skuId;
	final String status;
	final boolean autoDownload;
	final String receiptData;

	SkuStatusCallback(SkuStatusUpdater outer, String skuId, String status, boolean autoDownload, String receiptData) {
		this.owner = outer;
		this.skuId = skuId;
		this.status = status;
		this.autoDownload = autoDownload;
		this.receiptData = receiptData;
	}

	@Override
	public void done(ContentStorage contentStorage, ParseException e) {
		onStatusFetched(contentStorage, e);
	}

	public void onStatusFetched(ContentStorage contentStorage, ParseException e) {
		if (contentStorage == null) {
			contentStorage = new ContentStorage();
			contentStorage.init();
		}

		contentStorage.setUsername(ParseUtil.getUsername(owner.mContext));
		contentStorage.setSkuId(skuId);
		contentStorage.setStatus(status);
		// hasPlayed only moves from false to true: an earlier true stays true, and autoDownload
		// true sets it.
		contentStorage.setHasPlayed(contentStorage.hasPlayed() || autoDownload);
		contentStorage.setStorage(receiptData);

		// TODO Handle the error.
		contentStorage.saveObjectEventually(owner.mContext);

		// The error is handled after the save call, so a failed lookup still saves a new record.
		if (e != null) {
			owner.mParseErrorHandler.handleError(e);
		}
	}
}
