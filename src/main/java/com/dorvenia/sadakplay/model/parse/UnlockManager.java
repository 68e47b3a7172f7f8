/*
 * Records content purchases against the current user's wallet and answers whether a SKU has
 * already been bought. unlockContent checks the balance and earlier unlocks, writes an
 * UnlockTransaction, then has WalletManager debit a WalletTransaction, and reports each outcome to
 * analytics. The local lookups see only records pinned by the server fetches here or saved on this
 * device. The constructor sets the static username and error handler, so the static methods rely
 * on an instance having been built first.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.parse.UnlockTransaction;
import com.dorvenia.sadakplay.data.parse.Wallet;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnlockManager {
    private static Logger LOG = LoggerFactory.getLogger(UnlockManager.class);
    Context context;
    @Inject
    WalletManager walletHandler;
    /**
     * Shared by every instance and by the static methods, and reassigned by each constructor call,
     * so the most recently built instance decides the user.
     */
    static String currentUsername;
    private static ParseErrorHandler mParseErrorHandler;


    public UnlockManager(Context context, WalletManager walletHandler,
                         ParseErrorHandler parseErrorHandler) {
        this.context = context;
        this.walletHandler = walletHandler;
        mParseErrorHandler = parseErrorHandler;
        currentUsername = ParseUtil.getUsername(context);
    }

    /**
     * Queries the server for all of the current user's unlock records and pins them for later
     * local lookups. Returns null on failure after logging, and passes Parse errors to the error
     * handler.
     */
    public static List<UnlockTransaction> fetchUnlockedContents() {
        List<UnlockTransaction> list = null;
        ParseQuery<UnlockTransaction> query = UnlockTransaction.getQuery();
        query.whereEqualTo("username", currentUsername);
        try {
            list = query.find();
            ParseObject.pinAllInBackground(list);
        } catch (ParseException e1) {
            LOG.error("Unlock transaction qery error ", e1);
            mParseErrorHandler.handleError(e1);
        } catch (Exception e) {
            LOG.error("Error in getting unlocked content", e);
        }
        return list;
    }

    /**
     * Unlike fetchUnlockedContents, this reads only the local datastore and matches both user and
     * SKU; a Parse error yields null rather than an empty list.
     */
    public static List<UnlockTransaction> findUnlockTransactions(String productId) {
        List<UnlockTransaction> list = null;
        ParseQuery<UnlockTransaction> query = UnlockTransaction.getQuery();
        query.fromLocalDatastore();
        query.whereEqualTo("username", currentUsername);
        query.whereEqualTo("skuId", productId);
        try {
            list = query.find();
        } catch (ParseException e1) {
            LOG.warn("Unlock transaction qery error ", e1);
            mParseErrorHandler.handleError(e1);
        }
        return list;
    }

    /**
     * Both checks run before anything is written. The success event is tracked last, so its
     * balance field shows the amount after the debit. Example: a balance of 10 against an
     * effective price of 15 fails with code 102, and debit repeats the balance check itself.
     */
    public synchronized void unlockContent(ContentItem contentItem)
            throws WalletException {
        Wallet wallet = walletHandler.getWallet();
        if (wallet == null
                || wallet.getBalance() < AppHelper
                .getEffectivePrice(contentItem)) {
            trackUnlockEvent(contentItem, "Insufficient balance, topup from a nearby Sadak Play Store", "app_content_unlock_failure");
            throw new WalletException(102,
                    "Unlock failed, Insufficient balance, topup from a nearby Sadak Play Store");
        }
        if (isContentUnlocked(contentItem)) {
            trackUnlockEvent(contentItem, "Unlock already done!", "app_content_unlock_failure");
            throw new WalletException(104,
                    "Already unlocked. Unlock already done!");
        }
        saveUnlockTransaction(contentItem);
        debitWalletForContent(contentItem);
        trackUnlockEvent(contentItem, null, "app_content_unlock_success");
    }

    /**
     * Balance is added only when a wallet is found, and getWallet may create one when none is
     * stored locally.
     */
    public void trackUnlockEvent(ContentItem contentItem, String reason, String eventType) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("skuId", contentItem.getSkuId()));
        pairs.add(new NameValuePair("amount", AppHelper
                .getEffectivePrice(contentItem)));
        Wallet wallet = walletHandler.getWallet();
        if (wallet != null)
            pairs.add(new NameValuePair("balance", wallet.getBalance()));
        if (reason != null)
            pairs.add(new NameValuePair("reason", reason));

        AnalyticsTracker.trackEvent(context, eventType, pairs);

    }


    /**
     * Any ParseException, including the one getFirst raises when no local record matches, is
     * logged and counts as not unlocked.
     */
    public synchronized boolean isContentUnlocked(ContentItem contentItem) {
        ParseQuery<UnlockTransaction> query = UnlockTransaction.getQuery();
        query.fromLocalDatastore();
        query.whereEqualTo("username", currentUsername);
        query.whereEqualTo("skuId", contentItem.getSkuId());

        try {
            query.getFirst();
            return true;
        } catch (ParseException e) {
            LOG.error(e.getMessage());
        }
        return false;
    }

    public void saveUnlockTransaction(ContentItem contentItem) {
        UnlockTransaction ut = new UnlockTransaction();
        ut.init();
        ut.setUsername(currentUsername);
        ut.setParticulars("unlock content");
        ut.setSkuId(contentItem.getSkuId());
        // Uses the same effective price that unlockContent compared against the balance, so the
        // unlock record and the debit carry equal amounts.
        ut.setAmount(AppHelper.getEffectivePrice(contentItem));
        ut.saveObjectEventually(context);
    }

    /**
     * Builds a debit whose recipient is the SKU and whose meta info is the title.
     * WalletManager.debit overwrites the username and throws 102 if the balance falls short.
     */
    public void debitWalletForContent(ContentItem contentItem)
            throws WalletException {
        WalletTransaction transaction = new WalletTransaction();
        transaction.init();
        transaction.setParticulars("unlock content");
        transaction.setUsername(currentUsername);
        transaction.setAmount(AppHelper.getEffectivePrice(contentItem));
        transaction.setType("debit");
        transaction.setTo(contentItem.getSkuId());
        transaction.setMetaInfo(contentItem.getTitle());
        walletHandler.debit(transaction);
    }

    public void syncUnlockTransactions() {
        // Fetches only when on a network and the unlock-fetched preference is unset. The flag is
        // set only after find succeeds, so a failed attempt is retried on the next call.
        if (NetworkUtils.isConnectedToOtherNetwork(context) && !AppPreferences.isUtFetched(context)) {
            LOG.info("sync start for unlock trnasation fetch...");
            List<UnlockTransaction> list = null;
            ParseQuery<UnlockTransaction> query = UnlockTransaction.getQuery();
            query.whereEqualTo("username", currentUsername);
            try {
                list = query.find();
                LOG.info("Unlock contents fetched: " + list.size());
                ParseObject.pinAllInBackground(list);
                AppPreferences.setUtFetched(context, true);
            } catch (ParseException e1) {
                LOG.error("Unlock transaction qery error ", e1);
                mParseErrorHandler.handleError(e1);
            } catch (Exception e) {
                LOG.error("Error in getting unlocked content", e);
            }
        }

    }

}
