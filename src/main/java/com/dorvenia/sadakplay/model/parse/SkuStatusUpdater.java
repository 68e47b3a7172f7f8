/*
 * Starts an asynchronous lookup of the current user's ContentStorage row for a SKU, on the server
 * or locally, and hands the new status, the played flag and the storage string to
 * SkuStatusCallback to write.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.ContentStorage;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.parse.ParseQuery;

public class SkuStatusUpdater {
	Context mContext;
	ParseErrorHandler mParseErrorHandler;

	public SkuStatusUpdater(Context context, ParseErrorHandler parseErrorHandler) {
		mContext = context;
		mParseErrorHandler = parseErrorHandler;
	}

	public synchronized void saveSkuStatus(final String skuId, final String Status, final boolean hasPlayed,
			final String presentStorage) {

		ParseQuery<ContentStorage> query = ContentStorage.getQuery();

		// Without another network the local datastore is queried.
		if (!NetworkUtils.isConnectedToOtherNetwork(mContext)) {
			query.fromLocalDatastore();
		}

		query.whereEqualTo("skuId", skuId);
		query.whereEqualTo("username", ParseUtil.getUsername(mContext));

		// Status, hasPlayed and presentStorage become the callback's status, autoDownload and
		// receiptData.
		query.getFirstInBackground(new SkuStatusCallback(this, skuId, Status, hasPlayed, presentStorage));
	}

}
