/*
 * Keeps one wallet balance per user in the Parse local datastore and applies credits and debits to
 * it. Each change queues the wallet and its WalletTransaction for an eventual server save and
 * caches the balance with a timestamp through StorageUtils. getWallet is the hub: it creates a
 * wallet when none is stored locally and merges several into the one that has a server id. The
 * cached balance and time, read back through MainTrace, decide whether local or server amounts win
 * when wallets are merged, created or refreshed. Transaction history is read locally and pulled
 * from the server once, tracked by a preference flag.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.data.localusertrace.MainTrace;
import com.dorvenia.sadakplay.data.localusertrace.WalletStatus;
import com.dorvenia.sadakplay.data.parse.Wallet;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalletManager {
    final static Logger LOG = LoggerFactory.getLogger(WalletManager.class);
    final Context mContext;
    final ParseErrorHandler mParseErrorHandler;
    private ParseSignupManager mSignupHandler;

    public WalletManager(Context context,ParseSignupManager signupHandler,
                         ParseErrorHandler parseErrorHandler) {
        this.mContext = context;
        mSignupHandler = signupHandler;
        this.mParseErrorHandler = parseErrorHandler;
    }

    /**
     * Adds the amount with no upper check and throws code 101 when getWallet cannot produce a
     * wallet. The transaction's username is overwritten with the current user before saving.
     */
    public synchronized void credit(WalletTransaction transaction)
            throws WalletException {
        transaction.setUsername(ParseUtil.getUsername(mContext));
        Wallet wallet = getWallet();
        if (wallet == null) {
            LOG.error("Oops, wallet not created for the user");
            throw new WalletException(101,
                    "internal error");
        }
        wallet.setBalance(wallet.getBalance() + transaction.getAmount());
        wallet.saveObjectEventually(mContext);
        transaction.saveObjectEventually(mContext);
        // Caches the balance with the current time. getWallet and updateWalletFromServer later
        // compare that time with the server wallet's update time.
        StorageUtils.saveWalletBalance(getWallet(), TimeUtils.currentTime(),mContext);
        LOG.info("wallet amount credited");
    }

    /**
     * Throws 102 when the balance is below the amount and saves nothing in that case. Example: a
     * balance of 30 with an amount of 40 fails, while 50 with an amount of 20 leaves 30.
     */
    public synchronized void debit(WalletTransaction transaction)
            throws WalletException {
        transaction.setUsername(ParseUtil.getUsername(mContext));
        Wallet wallet = getWallet();
        if (wallet == null) {
            LOG.error("Oops, wallet not created for the user");
            throw new WalletException(101,
                    "internal error");
        } else if (wallet.getBalance() < transaction.getAmount()) {
            throw new WalletException(
                    102, "Not enough balance");
        } else {
            wallet.setBalance(wallet.getBalance() - transaction.getAmount());
        }
        wallet.saveObjectEventually(mContext);
        transaction.saveObjectEventually(mContext);
        StorageUtils.saveWalletBalance(getWallet(), TimeUtils.currentTime(),mContext);
        LOG.info("wallet amount credited");
    }

    /**
     * Reads the current user's wallets from the local datastore only. A ParseException goes to the
     * error handler and yields null, which credit and debit report as code 101.
     */
    public synchronized Wallet getWallet() {
        Wallet wallet = null;
        try {
            ParseQuery<Wallet> query = Wallet.getQuery();
            query.fromLocalDatastore();
            query.whereEqualTo("username", ParseUtil.getUsername(mContext));
            List<Wallet> list = query.find();
            if (list != null) {
                switch (list.size()) {
                    case 0:
                        // No local wallet yet: build one, which may restore the cached balance.
                        wallet = createWallet();
                        break;
                    case 1:
                        LOG.info("IsServerWallet: " + (list.get(0).getObjectId() != null));
                        wallet = list.get(0);
                        break;
                    default:
                        // several local wallets: keep the server one, reconcile its balance, delete the rest
                        Wallet temp = null, localWallet = null;
                        // Takes the first wallet without a server object id as the local one and
                        // the first with an id as the server one; any further wallets are only
                        // deleted below.
                        for (int i = 0; i < list.size(); i++) {
                            if (StringUtils.isEmpty(list.get(i).getObjectId())
                                    && localWallet == null) {
                                localWallet = list.get(i);
                            } else if (!StringUtils.isEmpty(list.get(i).getObjectId())
                                    && temp == null) {
                                temp = list.get(i);
                            }
                        }
                        // Without a server wallet the switch exits with wallet still null, so the
                        // caller gets null and nothing is deleted.
                        if (temp == null) {
                            LOG.error("ServerWallet cannot be null");
                            break;
                        }
                        wallet = temp;
                        // The cached timestamp defaults to the server's update time and becomes
                        // now only when a local balance is applied.
                        long updatedTime = wallet.getUpdatedAt().getTime();
                        if (localWallet != null && wallet != null) {
                            MainTrace mainTrace = StorageUtils.readMainTrace(mContext);
                            if (mainTrace != null) {
                                WalletStatus walletStatus = mainTrace.getWalletStatus();
                                if (walletStatus != null) {
                                    // If the cached status belongs to this server wallet, the
                                    // local balance replaces the server's only when the cache is
                                    // newer than the server's last update. If it belongs to
                                    // another object, the local balance is added instead: a server
                                    // balance of 50 plus a local 20 gives 70.
                                    if(wallet.getObjectId().equals(walletStatus.getObjectId())) {
                                        if (wallet.getUpdatedAt().getTime() < walletStatus.getTime()) {
                                            wallet.setBalance(localWallet.getBalance());
                                            updatedTime = TimeUtils.currentTime();
                                        }
                                    } else {
                                        wallet.setBalance(wallet.getBalance() + localWallet.getBalance());
                                        updatedTime = TimeUtils.currentTime();
                                    }
                                }
                            }
                                // Queued whenever a local wallet exists, even when neither balance
                                // rule applied.
                                wallet.saveObjectEventually(mContext);

                            }
                            StorageUtils.saveWalletBalance(wallet, updatedTime, mContext);
                            // Every wallet except the chosen server one is unpinned and deleted
                            // eventually, so a later call finds a single wallet; delete failures
                            // go to the error handler.
                            for (int i = 0; i < list.size(); i++) {
                                if (wallet != list.get(i)) {
                                    LOG.info("Deleting the wallet: " + list.get(i).getBalance());
                                    list.get(i).unpin();
                                    list.get(i).deleteEventually(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e != null) {
                                                mParseErrorHandler.handleError(e);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                    }
            }else {
                // A null result list is handled like an empty one.
                wallet = createWallet();
            }
        } catch (ParseException e) {
            LOG.error("Error in getting the wallet", e);
            if (e != null) {
                mParseErrorHandler.handleError(e);
            }
            wallet = null;
        }
        return wallet;
    }

    /**
     * Starts at zero, but restores the cached balance when a status with a positive time exists,
     * so a recreated wallet keeps the last cached amount. Any exception returns null.
     */
    private synchronized Wallet createWallet() {

        Wallet w = null;
        try {
            w = new Wallet();
            w.init();
            w.setBalance(0.0);
            MainTrace mainTrace = StorageUtils.readMainTrace(mContext);
            if(mainTrace!=null) {
                WalletStatus walletStatus = mainTrace.getWalletStatus();
                if(walletStatus!=null && walletStatus.getTime() > 0) {
                    w.setBalance(walletStatus.getBalance());
                }
            }
            w.setUsername(ParseUtil.getUsername(mContext));
            w.saveObjectEventually(mContext);
            LOG.info("Wallet creation request placed");
        } catch (Exception e) {
            LOG.error("Exception in creating wallet", e);
            w = null;
        }
        return w;
    }

    /**
     * Queries the server, not the local datastore, for the user's first transaction whose
     * particulars and metaInfo equal the arguments. Any ParseException, including the one raised
     * when nothing matches, gives false.
     */
    public boolean hasTransactionMatching(String from, String to) {

        ParseQuery<WalletTransaction> query = WalletTransaction.getQuery();
        query.whereEqualTo("username", ParseUtil.getUsername(mContext));
        query.whereEqualTo("particulars",from);
        query.whereEqualTo("metaInfo", to);
        try {
            query.getFirst();
            return true;
        } catch (ParseException e) {
            LOG.error(e.getMessage());
        }
        return false;
    }

    /**
     * When offline, onError fires at once on the calling thread. Otherwise the query runs on a new
     * thread and onWalletFetched is called on that thread. An empty result calls neither method,
     * and Parse errors go only to the error handler.
     */
    public void fetchWalletFromServer(final WalletCallback callback) {
        if(!NetworkUtils.isConnectedToOtherNetwork(mContext)) {
            if(callback != null) callback.onError("No Internet.");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ParseQuery<Wallet> query = Wallet.getQuery();
                    query.whereEqualTo("username", ParseUtil.getUsername(mContext));
                    List<Wallet> list = query.find();
                    if (list != null && list.size() >0) {
                        LOG.info("Wallet got from server: {} {}", list.size(),list.get(list.size()-1).getBalance());
                        // Pins every server wallet synchronously before the callback, so a
                        // following getWallet sees them and may merge them with a local one.
                        Wallet.pinAll(list);
                        if(callback != null) callback.onWalletFetched(list.get(0));
                        updateWalletFromServer(list.get(0));
                    }

                } catch (ParseException e) {
                    LOG.error("Error in getting the wallet", e);
                    if (e != null) {
                        mParseErrorHandler.handleError(e);
                    }
                }
            }
        }).start();


    }

    /**
     * Acts only when exactly one local wallet exists and the cached status refers to the same
     * object. Then a server update newer than the cached time replaces the cached balance and
     * time; the stored wallet object itself is not changed here.
     */
    private void updateWalletFromServer(Wallet serverWallet) {
        try {
            ParseQuery<Wallet> query = Wallet.getQuery();
            query.whereEqualTo("username", ParseUtil.getUsername(mContext));
            query.fromLocalDatastore();
            List<Wallet> list = query.find();
            if (list != null && list.size() == 1) {
                MainTrace mainTrace = StorageUtils.readMainTrace(mContext);
                if(mainTrace!= null) {
                    WalletStatus walletStatus = mainTrace.getWalletStatus();
                    if(walletStatus !=null && serverWallet.getObjectId().equals(walletStatus.getObjectId())) {
                        if(serverWallet.getUpdatedAt().getTime() > walletStatus.getTime()) {
                            StorageUtils.saveWalletBalance(serverWallet, serverWallet.getUpdatedAt().getTime(), mContext);
                        }
                    }
                }
            }
        } catch(Exception e) {
            LOG.error("Error updating from server",e);
        }
    }


    /**
     * Returns at most 1000 local transactions, newest first by clientCreatedAt, and skips those
     * without particulars; it filters by the Android id, not ParseUtil's username. A Parse error
     * gives an empty list, so callers can call size directly.
     */
    public List<WalletTransaction> getLocalTransactions() {
        ParseQuery<WalletTransaction> query = new ParseQuery<>(WalletTransaction.class);
        query.setLimit(1000);
        query.orderByDescending("clientCreatedAt");
        query.fromLocalDatastore();
        query.whereEqualTo("username", AppHelper.getAndroidId(mContext)).whereNotEqualTo("particulars", null);
        List<WalletTransaction> list = null;
        try {
            list = query.find();
        } catch (ParseException e1) {
            mParseErrorHandler.handleError(e1);
            list = new ArrayList<WalletTransaction>();
        }
        return list;
    }

    public List<WalletTransaction> getTransactions() {
        List<WalletTransaction> list = getLocalTransactions();
        LOG.info("Total wallettransation size in local: " + list.size());
        // Goes to the server when history was never fetched or nothing is stored locally, then
        // rereads locally so the result keeps the local filter and order.
        if(!AppPreferences.isWtFetched(mContext) || list.size() == 0) {
           list = checkForServerCall();
        }
        return list;
    }

    public List<WalletTransaction> checkForServerCall() {
        syncFromServerIfOnline();
        return getLocalTransactions();
    }

    /**
     * Hands Parse errors to the error handler and swallows them; when offline it does nothing.
     */
    private void syncFromServerIfOnline() {
        if (NetworkUtils.isConnectedToOtherNetwork(mContext)) {
            try {
                fetchContentsFromParse();
            } catch (ParseException e) {
                LOG.error("error in parse sadakstorecall ", e);
                mParseErrorHandler.handleError(e);
            }
        }
    }

    /**
     * Pins the results synchronously and sets the fetched flag only after find succeeds. A failure
     * propagates before the flag is set, so getTransactions tries again later.
     */
    public void fetchContentsFromParse() throws ParseException  {
        if(NetworkUtils.isConnectedToOtherNetwork(mContext)) {
            ParseQuery<WalletTransaction> query = new ParseQuery<WalletTransaction>(WalletTransaction.class);
            query.setLimit(1000);
            query.whereEqualTo("username", AppHelper.getAndroidId(mContext));
            List<WalletTransaction> list = query.find();
            ParseObject.pinAll(list);
            AppPreferences.setWtFetched(mContext,true);
        }
    }

    /**
     * An empty local store counts as not yet synced: it pulls history from the server once and
     * recounts before looking for the id. Parse errors print a stack trace and return false.
     */
    public boolean transactionExists(String transactionId) {
        ParseQuery<WalletTransaction> query = WalletTransaction.getQuery();
        try {
            int count = query.fromLocalDatastore().count();
            if(count > 0) {
                LOG.info("----wallet count > 0 ");
                count = query.whereEqualTo("transactionId",transactionId).fromLocalDatastore().count();
                if(count > 0) {
                    LOG.info("----transaction exist ");
                    return true;
                }
            }else {
                LOG.info("----wallet making server call");
                syncFromServerIfOnline();
                count = query.fromLocalDatastore().count();
                if(count > 0) {
                    count = query.whereEqualTo("transactionId",transactionId).fromLocalDatastore().count();
                    if(count > 0) {
                        return true;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
