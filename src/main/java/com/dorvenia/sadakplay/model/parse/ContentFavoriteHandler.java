package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

/**
 * The name MainModule and the Dagger adapters bind FavoriteManager under.
 */
public class ContentFavoriteHandler extends FavoriteManager {

    public ContentFavoriteHandler(Context context, ParseErrorHandler parseErrorHandler) {
        super(context, parseErrorHandler);
    }
}
