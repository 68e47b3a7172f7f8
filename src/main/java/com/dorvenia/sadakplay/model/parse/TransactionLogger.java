/*
 * Writes content transfer records and timed events as Parse objects for the current user, each
 * saved eventually through the object's own save method. Content transfers are recorded only when
 * the path contains "fvi"; other paths are only logged.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.ContentTransaction;
import com.dorvenia.sadakplay.data.parse.ContentTransactionLog;
import com.dorvenia.sadakplay.model.ContentRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.inject.Inject;

public class TransactionLogger {

    private final Context mContext;

    private final ParseErrorHandler mParseErrorHandler;

    private Logger LOG = LoggerFactory.getLogger(TransactionLogger.class);

    @Inject
    ContentRepository contentManager;

    public TransactionLogger(Context context,
                             ParseErrorHandler parseErrorHandler) {
        mContext = context;
        mParseErrorHandler = parseErrorHandler;
    }


    /**
     * Keep the data in transaction log.
     *
     * @param type         SENT, RECEIVED or ONLINE DOWNLOAD
     * @param autoDownload boolean which decides if it's part of auto download
     */
    public synchronized void logContentTransaction(String skuId, String type, String path,
                                                   String peer, String amount, boolean autoDownload, long txnTime, String network, String ssid) {

        // A null path counts as non-matching and is only logged.
        if (path != null && path.contains("fvi")) {

            LOG.info("Content trasanction going on. " + type);
            ContentTransaction txn = new ContentTransaction();

            txn.init();
            txn.setSkuId(skuId);
            txn.setType(type);
            txn.setUsername(ParseUtil.getUsername(mContext));
            txn.setTxnTime(txnTime);
            // The amount argument is stored as the time taken.
            txn.setTimeTaken(amount);
            txn.setAutoDownload(autoDownload);
            txn.setNetworkType(network);
            txn.setSsid(ssid);
            // type must be non-null. Matching ignores case: SENT stores the peer as the recipient,
            // RECEIVED stores it as the sender, ONLINE DOWNLOAD stores "ONLINE" as the sender, and
            // any other type leaves both unset.
            if (type.equalsIgnoreCase("SENT"))
                txn.setTo(peer);
            else if (type.equalsIgnoreCase("RECEIVED"))
                txn.setFrom(peer);
            else if (type.equalsIgnoreCase("ONLINE DOWNLOAD"))
                txn.setFrom("ONLINE");

            // todo handle error case?
            txn.saveObjectEventually(mContext);
        } else {
            LOG.info("Path no matched. " + path);
        }
    }

    public synchronized void logTimedEvent(String skuId, String networkType,
                                           String amount, long txnTime, String type) {
        ContentTransactionLog txn = new ContentTransactionLog();

        txn.init();
        txn.setSkuId(skuId);
        txn.setUsername(ParseUtil.getUsername(mContext));
        txn.setNetworkType(networkType);
        // In this method txnTime is stored as the time taken, and a non-null amount is stored
        // through setSsid.
        txn.setTimeTaken(txnTime);
        txn.setEventType(type);

        if(amount != null)
            txn.setSsid(amount);

        txn.saveObjectEventually(mContext);
    }

}
