package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.ContentFavorite;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

/**
 * Syncs the user's content favorites from Parse and looks them up in the local datastore.
 */
public class FavoriteManager {
    /**
     * This field and mParseErrorHandler are static and set by the latest constructor. isFavorite
     * relies on a FavoriteManager having been built first.
     */
    static String username;
    private static ParseErrorHandler mParseErrorHandler;
    private static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(FavoriteManager.class);
    private Context mContext;


    public FavoriteManager(Context context, ParseErrorHandler parseErrorHandler) {
        mContext = context;
        mParseErrorHandler = parseErrorHandler;
        username = ParseUtil.getUsername(mContext);
    }

    /**
     * Blocks on find(). A non-empty result sets the fetched flag, which stops later syncs. An
     * empty result leaves the flag unset, so the sync runs again next time. The results are pinned
     * so isFavorite can read them locally.
     */
    public void syncFavorites() {
        if (NetworkUtils.isConnectedToOtherNetwork(mContext)) {
            if (AppPreferences.isCfFetched(mContext)) {
                return;
            }
            LOG.info("calling for contentfavorite sync...");
            ParseQuery<ContentFavorite> contentFavoriteQuery = ContentFavorite.getQuery();
            contentFavoriteQuery.whereEqualTo("username", ParseUtil.getUsername(mContext));
            List<ContentFavorite> contentFavoriteList;
            try {
                contentFavoriteList = contentFavoriteQuery.find();
                LOG.info("Conent favorites fetched: " + contentFavoriteList.size());
                ParseObject.pinAllInBackground(contentFavoriteList);
                if (contentFavoriteList.size() > 0)
                    AppPreferences.setCfFetched(mContext, true);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the local datastore, so the answer reflects the last pinned sync. No matching row
     * gives false, and with duplicates only the first row counts.
     */
    public static boolean isFavorite(String skuId) {
        ParseQuery<ContentFavorite> q = ContentFavorite.getQuery();
        q.fromLocalDatastore();
        q.whereEqualTo("username", username);
        q.whereEqualTo("skuId", skuId);
        try {
            List<ContentFavorite> list = q.find();
            if (list.size() > 0) return list.get(0).isFavorite();
        } catch (ParseException e) {
            mParseErrorHandler.handleError(e);
        }
        return false;
    }
}
