package com.dorvenia.sadakplay.offers;

import android.content.Context;

import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.data.parse.CouponCodeReward;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Referral and download coins. A user's referral code is their username, the key of all their
 * rows; share links carry it as utm_source. An install whose referrer carries a code keeps an
 * unclaimed CouponCodeReward; once this phone holds downloaded content, the referred user gets
 * the referral amount (once per user, checked on the server) and the reward is marked claimed.
 * A download from a nearby phone records the sender's share bonus as a CouponCodeReward; both
 * reach the server with the push sync. A content's download bonus is credited once per SKU.
 */
public class ReferralHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ReferralHandler.class);
    static final String TYPE_REFERRAL = "referral";
    static final String TYPE_SHARE = "share";
    static final String STATUS_UNCLAIMED = "unclaimed";
    static final String STATUS_CLAIMED = "claimed";
    static final String STATUS_INVALID = "invalid";
    static final String REFERRAL_PARTICULARS = "Referral Bonus";
    static final String REFERRAL_META_INFO = "Referred";
    static final String DOWNLOAD_PARTICULARS = "Download Bonus";

    private final Context mContext;
    private final WalletManager mWalletHandler;
    private final ContentRepository mContentManager;

    public ReferralHandler(Context context, WalletManager walletHandler, ContentRepository contentManager) {
        mContext = context;
        mWalletHandler = walletHandler;
        mContentManager = contentManager;
    }

    public String getCodeGenerated() {
        return ParseUtil.getUsername(mContext);
    }

    /**
     * Runs in the background. utmSource, when not null, is the referrer's code from the install
     * referrer; it is kept only if no referral was recorded before.
     */
    public void validatePending(final String utmSource) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    validate(utmSource);
                } catch (OfferException e) {
                    LOG.info("Referral not credited: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Runs in the background after a completed download. from is the sender's username, or
     * "ONLINE" for a download from the CDN, which carries no share bonus.
     */
    public void validateDownload(final String sku, final String title, final String from,
                                 final int downloadBonus, final int shareBonus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (ReferralHandler.this) {
                        if (downloadBonus > 0) {
                            creditDownloadBonus(sku, title, downloadBonus);
                        }
                        if (shareBonus > 0 && !StringUtils.isEmpty(from) && !"ONLINE".equals(from)
                                && findReward(TYPE_SHARE, sku) == null) {
                            CouponCodeReward share = newReward(TYPE_SHARE, from);
                            share.setOfferId(sku);
                            share.setMetaInfo(title);
                            share.setRewardAmount(shareBonus);
                            share.saveObjectEventually(mContext);
                        }
                    }
                    validate(null);
                } catch (OfferException e) {
                    LOG.info("Download bonus not credited: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The coupon sheet's code is a referrer's code (share messages say "Use my referral coupon
     * CODE"). Runs in the background; callback gets the referral's status ("claimed" once
     * credited, "unclaimed" until this phone holds downloaded content) or the refusal.
     */
    public void validateCoupon(final String code, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (ReferralHandler.this) {
                        CouponCodeReward referral = findReward(TYPE_REFERRAL, null);
                        if (referral != null && (!code.equals(referral.getReferralCode())
                                || !STATUS_UNCLAIMED.equals(referral.getStatus()))) {
                            throw OfferException.fromError(OfferError.ALREADY_GOT_THIS_OFFER);
                        }
                        if (!NetworkUtils.isConnectedToOtherNetwork(mContext)) {
                            throw OfferException.fromError(OfferError.CONNECT_TO_INTERNET);
                        }
                        if (code.equals(getCodeGenerated()) || !userExists(code)) {
                            throw OfferException.fromError(OfferError.NOT_VALID);
                        }
                        validate(code);
                        callback.onResult(findReward(TYPE_REFERRAL, null).getStatus(), null);
                    }
                } catch (OfferException e) {
                    callback.onResult(null, e);
                }
            }
        }).start();
    }

    private synchronized void validate(String utmSource) throws OfferException {
        CouponCodeReward referral = findReward(TYPE_REFERRAL, null);
        if (referral == null) {
            if (StringUtils.isEmpty(utmSource) || utmSource.equals(getCodeGenerated())) {
                return;
            }
            referral = newReward(TYPE_REFERRAL, utmSource);
            referral.setReferralCode(utmSource);
            referral.saveObjectEventually(mContext);
        }
        if (!STATUS_UNCLAIMED.equals(referral.getStatus()) || mContentManager.getSavedVideos().isEmpty()) {
            return;
        }
        if (!NetworkUtils.isConnectedToOtherNetwork(mContext)) {
            throw OfferException.fromError(OfferError.CONNECT_TO_INTERNET);
        }
        if (!userExists(referral.getReferralCode())) {
            referral.setStatus(STATUS_INVALID);
            referral.saveObjectEventually(mContext);
            throw OfferException.fromError(OfferError.NOT_VALID);
        }
        if (mWalletHandler.hasTransactionMatching(REFERRAL_PARTICULARS, REFERRAL_META_INFO)) {
            referral.setStatus(STATUS_CLAIMED);
            referral.saveObjectEventually(mContext);
            throw OfferException.fromError(OfferError.ALREADY_GOT_THIS_OFFER);
        }
        WalletTransaction txn = newCredit(null, AppConfig.referralAmount, REFERRAL_PARTICULARS);
        txn.setMetaInfo(REFERRAL_META_INFO);
        txn.setExtra(referral.getReferralCode());
        txn.setTag("Referral");
        credit(txn);
        referral.setRewardAmount((int) AppConfig.referralAmount);
        referral.setStatus(STATUS_CLAIMED);
        referral.saveObjectEventually(mContext);
    }

    private void creditDownloadBonus(String sku, String title, int downloadBonus) throws OfferException {
        String transactionId = "download-" + sku + "-" + ParseUtil.getUsername(mContext);
        if (mWalletHandler.transactionExists(transactionId)) {
            return;
        }
        WalletTransaction txn = newCredit(transactionId, downloadBonus, DOWNLOAD_PARTICULARS);
        txn.setTo(sku);
        txn.setMetaInfo(title);
        credit(txn);
    }

    private WalletTransaction newCredit(String transactionId, double amount, String particulars) {
        WalletTransaction txn = new WalletTransaction();
        txn.init();
        if (transactionId != null) {
            txn.setTransactionId(transactionId);
        }
        txn.setAmount(amount);
        txn.setType("credit");
        txn.setFrom("SadakPlay");
        txn.setParticulars(particulars);
        return txn;
    }

    private void credit(WalletTransaction txn) throws OfferException {
        try {
            mWalletHandler.credit(txn);
        } catch (WalletException e) {
            LOG.error("Wallet credit failed", e);
            throw OfferException.fromError(OfferError.COULD_NOT_MERGE_WITH_REMOTE);
        }
    }

    private CouponCodeReward newReward(String type, String from) {
        String username = ParseUtil.getUsername(mContext);
        CouponCodeReward reward = new CouponCodeReward();
        reward.init();
        reward.setUsername(username);
        reward.setReferredTo(username);
        reward.setFrom(from);
        reward.setType(type);
        reward.setStatus(STATUS_UNCLAIMED);
        return reward;
    }

    /**
     * This user's reward of the type from the local datastore; null when there is none.
     */
    private CouponCodeReward findReward(String type, String offerId) {
        ParseQuery<CouponCodeReward> query = CouponCodeReward.getQuery();
        query.fromLocalDatastore();
        query.whereEqualTo("username", ParseUtil.getUsername(mContext));
        query.whereEqualTo("type", type);
        if (offerId != null) {
            query.whereEqualTo("offerId", offerId);
        }
        try {
            return query.getFirst();
        } catch (ParseException e) {
            return null;
        }
    }

    private boolean userExists(String username) throws OfferException {
        try {
            return ParseUser.getQuery().whereEqualTo("username", username).count() > 0;
        } catch (ParseException e) {
            LOG.error("Referrer lookup failed", e);
            throw OfferException.fromError(OfferError.COULD_NOT_VALIDATE);
        }
    }
}
