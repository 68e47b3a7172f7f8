package com.dorvenia.sadakplay.model.sync;

import com.dorvenia.sadakplay.model.OfferManager;
import com.dorvenia.sadakplay.model.parse.FavoriteManager;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.UnlockManager;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.offers.ReferralHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class responsible for managing the thread that handles the Pull Synchs to
 * be done on activity stacks.
 */
public class PullSyncHandler {
    private static Logger LOG = LoggerFactory.getLogger(PullSyncHandler.class);
    private ActivityStackManager activityStackManager;

    /**
     * Creates the sync thread and starts it at once, so every sync request runs on that one
     * background thread. Returns once the thread's handler exists, so no early request is lost.
     */
    public PullSyncHandler(UnlockManager unlockManager,
                           FavoriteManager mContentFavoriteHandler,
                           WalletManager mWalletHandler, SadakPlayStoreHandler mSadakPlayStoreHandler, OfflineCatalogueHandler offlineCatalogueHandler, OfferManager offerManager, ReferralHandler referralHandler) {

        activityStackManager = new ActivityStackManager(this, unlockManager,
                mContentFavoriteHandler, mWalletHandler, mSadakPlayStoreHandler, offlineCatalogueHandler, offerManager, referralHandler);
        activityStackManager.start();
        activityStackManager.awaitHandler();
    }

    /**
     * Each sync method only posts a request and returns; the work itself runs later on the sync
     * thread.
     */
    public void syncUnlocks() {
        activityStackManager.syncUnlocks();
    }

    public void syncFavorites() {
        activityStackManager.syncFavorites();
    }

    public void syncWallet() {
        activityStackManager.syncWallet();
    }

    public void validateOffers() {
        activityStackManager.validateOffers();
    }

    /**
     * The pull at app start: the catalogue and the wallet first, the rest after them.
     */
    public void pullFromServer() {
        startMainSync();
    }

    public void pullRemainingFromServer() {
        startSecondarySync();
        startDeferredSync();
    }

    public void startMainSync() {
        activityStackManager.syncCatalogue();
        syncWallet();
    }

    public void startSecondarySync() {
        syncUnlocks();
        syncFavorites();
    }

    public void startDeferredSync() {
        activityStackManager.syncStores();
    }

    /**
     * Offers, then pending referrals.
     */
    public void validatePendingOffers() {
        validateOffers();
    }
}
