/*
 * Exposes ActivityStackManager under a second class name and adds nothing but a constructor.
 * Whoever builds it supplies the sync handler and seven managers, and all the thread's behaviour
 * lives in the superclass.
 */
package com.dorvenia.sadakplay.model.sync;

import com.dorvenia.sadakplay.model.OfferManager;
import com.dorvenia.sadakplay.model.parse.FavoriteManager;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.UnlockManager;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.offers.ReferralHandler;

/**
 * The pull-sync looper thread under the name MainModule lists; the thread itself is
 * {@link ActivityStackManager}, which PullSyncHandler starts.
 */
public class PullSyncLooperThread extends ActivityStackManager {

    /**
     * Takes the same eight collaborators, in the same order, as ActivityStackManager's
     * constructor.
     */
    public PullSyncLooperThread(PullSyncHandler pullSyncHandler,
                                UnlockManager unlockManager,
                                FavoriteManager mContentFavoriteHandler,
                                WalletManager mWalletHandler,
                                SadakPlayStoreHandler mSadakPlayStoreHandler,
                                OfflineCatalogueHandler offlineCatalogueHandler,
                                OfferManager offerManager, ReferralHandler referralHandler) {
        // Forwards each dependency as received. Nothing is checked for null here, so a null
        // argument reaches the superclass unchanged.
        super(pullSyncHandler, unlockManager, mContentFavoriteHandler, mWalletHandler,
                mSadakPlayStoreHandler, offlineCatalogueHandler, offerManager, referralHandler);
    }
}
