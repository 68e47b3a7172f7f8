/*
 * A dedicated background thread with its own Looper that runs sync jobs one at a time. Each public
 * sync method posts an empty message carrying a code, and handleMessage maps that code to one
 * manager call. A request is dropped while a message with the same code is still queued, so
 * repeated calls collapse into one pending run. Requests made before run() has created the handler
 * are dropped as well; awaitHandler lets a caller block until the handler exists.
 */
package com.dorvenia.sadakplay.model.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvenia.sadakplay.model.OfferManager;
import com.dorvenia.sadakplay.model.parse.FavoriteManager;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.UnlockManager;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.concurrent.CountDownLatch;

public class ActivityStackManager extends Thread {
    Logger LOG = LoggerFactory.getLogger(ActivityStackManager.class);
    /**
     * handler on this thread's looper that runs the queued sync tasks.
     */
    private Handler mHandler;
    /**
     * Counted down once run() has assigned mHandler; awaitHandler waits on it.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private PullSyncHandler mPullSyncHandler;
    UnlockManager unlockManager;
    FavoriteManager mContentFavoriteHandler;
    WalletManager mWalletHandler;
    SadakPlayStoreHandler mSadakPlayStoreHandler;
    OfflineCatalogueHandler offlineCatalogueHandler;
    final OfferManager mOfferManager;
    final ReferralHandler mReferralHandler;

    /**
     * constructor to initialize the object {@link ActivityStackManager}
     */
    public ActivityStackManager(PullSyncHandler pullSyncHandler,
                                UnlockManager unlockManager,
                                FavoriteManager mContentFavoriteHandler,
                                WalletManager mWalletHandler,
                                SadakPlayStoreHandler mSadakPlayStoreHandler,
                                OfflineCatalogueHandler offlineCatalogueHandler,
                                OfferManager offerManager, ReferralHandler referralHandler) {

        mPullSyncHandler = pullSyncHandler;
        this.unlockManager = unlockManager;
        this.mContentFavoriteHandler = mContentFavoriteHandler;
        this.mWalletHandler = mWalletHandler;
        this.mSadakPlayStoreHandler = mSadakPlayStoreHandler;
        this.offlineCatalogueHandler = offlineCatalogueHandler;
        this.mOfferManager=offerManager;
        this.mReferralHandler=referralHandler;

    }

    @Override
    public void run() {
        // Must come before the Handler is created, because the no-argument Handler constructor
        // binds to the calling thread's Looper, which here is this thread's.
        Looper.prepare();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Cases 101 to 106 catch and log their exceptions. That way one failed sync does
                // not escape handleMessage and end the loop for every later request.
                switch (msg.what) {
                    case 101: // offline catalogue content
                        try {
                            offlineCatalogueHandler.checkForServerCall();
                        } catch (Exception e) {
                            LOG.error("error in content item: " + e.getMessage(), e);
                        }
                        break;
                    case 102: // wallet
                        try {
                            mWalletHandler.getTransactions();
                        } catch (Exception e) {
                            LOG.error("error in wallet transaction: " + e.getMessage(), e);
                        }
                        break;

                    case 103: // unlocks
                        try {
                            unlockManager.syncUnlockTransactions();
                        } catch (Exception e) {
                            LOG.error("error in unlocktransaction: " + e.getMessage(), e);
                        }
                        break;
                    case 104: // sadakplay stores
                        try {
                            LOG.info("GOING FOR SYNC to sadakplaystores");
                            mSadakPlayStoreHandler.checkForServerCall();
                        } catch (Exception e) {
                            LOG.error("error in sadakplaystore:"
                                            + e.getMessage(),
                                    e);
                        }
                        break;
                    case 105: // content favorites
                        try {
                            mContentFavoriteHandler.syncFavorites();
                        } catch (Exception e) {
                            LOG.error("error in contentfavorites... "
                                    + e.getMessage(), e);
                        }
                        break;
                    case 106: // offers and referrals
                        try {
                            // The offer check runs first; if it throws, validatePending is skipped
                            // for this run.
                            mOfferManager.validateOffer("all");
                            mReferralHandler.validatePending(null);
                        } catch (Exception e) {
                            LOG.error("error in offers and referrals: " + e.getMessage(), e);
                        }
                        break;


                }

            }
        };

        // Released before loop(), because loop() does not return while the looper runs. Messages
        // sent after this point wait in the queue until the loop starts.
        handlerReady.countDown();

        Looper.loop();
    }

    /**
     * synchronized makes the check and the send one step for all the senders, so two callers
     * cannot both see no pending 103 and queue it twice.
     */
    public synchronized void
    syncUnlocks() {

        // hasMessages sees only messages still waiting, so a request made while job 103 is running
        // queues one more run after it.
        if (mHandler != null && !mHandler.hasMessages(103)) {
            mHandler.sendEmptyMessage(103);
        }
    }

    public synchronized void syncFavorites() {
        if (mHandler != null && !mHandler.hasMessages(105)) {
            mHandler.sendEmptyMessage(105);
        }

    }

    public synchronized void syncWallet() {
        if (mHandler != null && !mHandler.hasMessages(102)) {
            mHandler.sendEmptyMessage(102);
        }
    }

    /**
     * Waits until run() has built the handler, so requests made right after start() are kept.
     */
    void awaitHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored. The wait ends early, mHandler may still be null, and
            // requests made right after would then be dropped.
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void syncCatalogue() {
        // The catalogue job, code 101, is deduplicated the same way as the others.
        if (mHandler != null && !mHandler.hasMessages(101)) {
            mHandler.sendEmptyMessage(101);
        }
    }

    public synchronized void syncStores() {
        // Code 104 runs the store sync; it is only queued when no 104 is already waiting.
        if (mHandler != null && !mHandler.hasMessages(104)) {
            mHandler.sendEmptyMessage(104);
        }
    }


    public synchronized void validateOffers() {
        // One job, code 106, checks all offers and then the pending referrals.
        if (mHandler != null && !mHandler.hasMessages(106)) {
            mHandler.sendEmptyMessage(106);
        }
    }

}
