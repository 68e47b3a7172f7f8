/*
 * Builds Parse queries for offers and offer rewards, choosing between the server and the local
 * datastore, and pins server results so later local queries can read them. Every offer query needs
 * a validity date after now and both frequency and rewardAmount present. It also stores
 * notification records through DatabaseQueries and starts a background task that loads
 * notifications. fetchOffers, queryOffers and pinClaims are static synchronized and share the
 * class lock, so no two of them run at once on different threads.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.Offer;
import com.dorvenia.sadakplay.data.parse.OfferReward;
import com.dorvenia.sadakplay.model.AsyncTaskDataWrapper;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ResultListener;
import com.dorvenia.sadakplay.persistence.database.DatabaseQueries;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;
import java.util.List;

public class OfferQueries {

    private static Logger LOG = LoggerFactory.getLogger(OfferQueries.class.getSimpleName());

    /**
     * With pinResults true the server is queried and the results are pinned, on this thread or in
     * the background; a pin failure is swallowed so the fetched list is still returned. With
     * pinResults false the local datastore is read and nothing is pinned.
     */
    public static synchronized List<Offer> fetchOffers(boolean pinResults, boolean runInCurrentThread,
                                                       List<String> entityIds) throws ParseException {
        List<Offer> queryResult = queryOffers(pinResults, "all", entityIds);
        if (pinResults) {
            try {
                if (runInCurrentThread) {
                    Offer.pinAll(queryResult);
                } else {
                    Offer.pinAllInBackground(queryResult);
                }
            } catch (ParseException e) {
                // ignore
            }
        }
        return queryResult;
    }

    /**
     * Reads only the local datastore, so it finds only claims pinned earlier, for example by
     * pinClaims. The date bound is strict, and a null status matches any status.
     */
    public static List<OfferReward> findOfferClaims(Context context, String offerId, Date date, String status) throws ParseException {
        ParseQuery<OfferReward> query = OfferReward.getQuery();
        query.fromLocalDatastore();
        query.whereEqualTo("username", ParseUtil.getUsername(context));
        query.whereEqualTo("offerId", offerId);
        query.whereGreaterThan("clientCreatedAt", date);

        if (status != null)
            query.whereEqualTo("status", status);

        return query.find();
    }

    /**
     * Runs command THREAD_GET_LOCAL_NOTIFICATIONS on an AsyncTaskManager and passes its result and error to resultHandler.
     */
    public static void loadNotificationsInBackground(Context context, ResultCallback resultHandler) {
        AsyncTaskManager atm = new AsyncTaskManager(null);
        atm.setContext(context);
        AsyncTaskDataWrapper data = new AsyncTaskDataWrapper();
        data.setCommand(AsyncTaskManager.THREAD_GET_LOCAL_NOTIFICATIONS);
        ResultListener listener = new ThreadFinishAdapter(resultHandler);
        // The listener is attached before execute so the finished task has somewhere to deliver
        // its result and error.
        atm.setOnThreadFinishListener(listener);
        atm.execute(data);
    }

    /**
     * Copies the arguments into a notification record and hands it to DatabaseQueries; nothing is
     * sent to Parse here.
     */
    public static void saveLocalRecord(Context context, String notificationId, String title, String description,
                                       String imageUrl, String skuId, long time) {
        com.dorvenia.sadakplay.data.notification.Notification notification = new com.dorvenia.sadakplay.data.notification.Notification();
        notification.setNotificationId(notificationId);
        notification.setTitle(title);
        notification.setDescription(description);
        notification.setImageURL(imageUrl);
        notification.setTime(time);
        notification.setSkuId(skuId);
        DatabaseQueries.saveSavedItem(context, notification);
    }

    public static void clearLocalData(Context context) {
        DatabaseQueries.deleteAllSavedItems(context);
    }

    /**
     * Here pinResults only picks the source: true queries the server, false the local datastore,
     * and nothing is pinned. The validity bound uses the time of the call.
     */
    public static synchronized List<Offer> queryOffers(boolean pinResults, String offerType,
                                                       List<String> entityIds) throws ParseException {
        ParseQuery<Offer> queryResult = Offer.getQuery();
        if (!pinResults) {
            queryResult.fromLocalDatastore();
        }

        queryResult.whereGreaterThan("validity", new Date());
        queryResult.whereExists("frequency");
        queryResult.whereExists("rewardAmount");

        // Both "all" and "all_except_play_time", in any letter case, skip the type filter and so
        // return the same rows; any other value must equal the type field.
        if (!"all".equalsIgnoreCase(offerType) && !"all_except_play_time".equalsIgnoreCase(offerType)) {
            queryResult.whereEqualTo("type", offerType);
        }

        if (entityIds != null) {
            queryResult.whereContainedIn("offerId", entityIds);
        }

        return queryResult.find();
    }

    /**
     * Queries the server for every reward of the current user and pins them in the background so
     * local claim queries can see them; the method returns before pinning finishes.
     */
    public static synchronized void pinClaims(Context context) throws ParseException {
        ParseQuery<OfferReward> parseQuery = OfferReward.getQuery();
        parseQuery.whereEqualTo("username", ParseUtil.getUsername(context));
        List<OfferReward> claimed = parseQuery.find();
        OfferReward.pinAllInBackground(claimed);
    }

    public static List<OfferReward> findUnclaimed(Context context, boolean searchServer) throws ParseException {
        ParseQuery<OfferReward> query = OfferReward.getQuery();
        if (!searchServer) {
            query.fromLocalDatastore();
        }

        query.whereEqualTo("username", ParseUtil.getUsername(context));
        query.whereEqualTo("status", "unclaimed");

        return query.find();
    }

    /**
     * searchServer goes to queryOffers as pinResults, so it only picks the source. Returns null
     * when the offer query fails, with the error only logged. Claims are refreshed only for a
     * server search, and a failure there still returns the offers.
     */
    public static List<Offer> loadOffers(Context context, boolean searchServer,
                                         boolean refreshAvailableClaim, String offerType) {
        List<Offer> offers = null;
        try {
            offers = queryOffers(searchServer, offerType, null);
        } catch (ParseException e) {
            LOG.error(e.getMessage());
        }

        if (refreshAvailableClaim && searchServer) {
            try {
                pinClaims(context);
            } catch (ParseException e) {
                LOG.error(e.getMessage());
            }
        }

        return offers;
    }


    /**
     * Get the available offers and save them, optionally runs a callback on success
     */
    public static void loadOffersAsync(ResultCallback listener, boolean pinRefreshData,
                                       boolean runInParallel, List<String> entityIds) {

        // Applies the same source choice and filters as queryOffers but without a type filter;
        // with pinRefreshData true the server is queried and OfferFindCallback then pins the
        // results.
        ParseQuery queryResult = Offer.getQuery();
        if (!pinRefreshData) {
            queryResult.fromLocalDatastore();
        }

        queryResult.whereExists("frequency");
        queryResult.whereExists("rewardAmount");
        queryResult.whereGreaterThan("validity", new Date());

        if (entityIds != null) {
            queryResult.whereContainedIn("offerId", entityIds);
        }

        // With runInParallel true the listener waits until pinning finishes; otherwise it hears as
        // soon as the query returns.
        queryResult.findInBackground(new OfferFindCallback(pinRefreshData, runInParallel, listener));
    }

}
