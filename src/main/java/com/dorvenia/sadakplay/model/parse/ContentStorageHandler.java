package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

/**
 * The name MainModule and the Dagger adapters bind SkuStatusUpdater under.
 */
public class ContentStorageHandler extends SkuStatusUpdater {

	public ContentStorageHandler(Context context, ParseErrorHandler parseErrorHandler) {
		super(context, parseErrorHandler);
	}
}
