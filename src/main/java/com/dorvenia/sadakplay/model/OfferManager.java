/*
 * Evaluates offer rules against the user's play history and records reward claims as OfferReward
 * objects. validateOffer loads offers of one type on a worker thread and routes them through
 * applyOffers. For play-time offers, seconds played since a frequency-based start time are
 * compared with the offer criteria, and an unclaimed reward is saved if none exists in that
 * window. checkPendingOffers later rechecks unclaimed rewards from earlier days over their window,
 * gets an amount from ConfigManager.loadRandomTab, and saves them as claimed. Work is serialized
 * both by synchronized methods and by the shared lock object.
 */
package com.dorvenia.sadakplay.model;

import android.app.Activity;
import android.content.Context;

import com.dorvenia.sadakplay.data.parse.Offer;
import com.dorvenia.sadakplay.data.parse.OfferReward;
import com.dorvenia.sadakplay.model.parse.ConfigManager;
import com.dorvenia.sadakplay.model.parse.OfferQueries;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.parse.ParseException;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferManager {
    org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(OfferManager.class);
    WalletManager walletHandler;
    Context context;
    final ConfigManager configHandler;
    /**
     * Each validateOffer worker holds this lock while it loads and applies offers, so those
     * workers run one at a time. The notifyAll at the end wakes threads waiting on this monitor.
     */
    Object lock = new Object();

    public OfferManager(Context context, WalletManager walletHandler, ConfigManager configHandler) {
        this.context = context;
        this.walletHandler = walletHandler;
        this.configHandler = configHandler;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void validateOffer(final String type) {
        // The type "share_content", in any letter case, returns here without loading offers. The
        // synchronized modifier only covers starting the thread.
        if (type != null && type.equalsIgnoreCase("share_content")) return;

        LOG.info("Offer: validateOffer for type: " + type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    List<Offer> offers = OfferQueries.loadOffers(context, NetworkUtils.isConnectedToOtherNetwork(context), true, type);
                    if (offers != null) applyOffers(offers, type);
                    lock.notifyAll();
                }
            }
        }).start();

    }

    private synchronized void applyOffers(List<Offer> offers, String type) {
        // An unknown type matches no case and applies nothing. "all" runs play-time offers first,
        // then both share types.
        switch (type) {
            case "playTime":
                applyPlayTimeOffers(offers);
                break;
            case "share_content":
                applyShareOffers(offers, "share_content");
                break;
            case "fb_share_content":
                applyShareOffers(offers, "fb_share_content");
                break;
            case "all": {
                applyPlayTimeOffers(offers);
                applyShareOffers(offers, "share_content");
                applyShareOffers(offers, "fb_share_content");
                break;
            }
            case "all_except_play_time": {
                applyShareOffers(offers, "share_content");
                applyShareOffers(offers, "fb_share_content");
                break;
            }
        }
    }

    private synchronized void applyShareOffers(List<Offer> offers, String shareInfo) {
    }

    /**
     * Maps "hourly" to 1, "daily" to 24 and "monthly" to 720. "once" and any unknown value give 0.
     * Callers must pass a non-null value, because a switch on null throws; applyPlayTimeOffers
     * checks for this first.
     */
    final int frequencyToHours(String freq) {
        int hours = 0;
        switch (freq) {
            case "hourly": {
                hours = 1;
                break;
            }
            case "daily": {
                hours = 24;
                break;
            }
            case "monthly":
                hours = 30 * 24;
                break;
            case "once":
                hours = 0;
        }
        return hours;
    }


    private synchronized void applyPlayTimeOffers(List<Offer> offers) {
        // Reassigned on every iteration before it is read, so no value carries from one offer to
        // the next.
        int lastPlayed = 0;
        for (Offer offer : offers) {
            // Offers lacking a frequency or criteria are skipped, as are offers whose type is not
            // "playTime".
            if (offer == null || offer.getFrequency() == null || offer.getCriteria() == null)
                continue;
            if (!offer.getType().equalsIgnoreCase("playTime")) continue;
            LOG.info("Offer: Processing for offer: " + offer.getTitle());
            //Prepare the startTime for playTime
            Date startTime;

            startTime = TimeUtils.getStartOfDayHoursAgo(frequencyToHours(offer.getFrequency()));
            LOG.info("Offer: validatePlayTimeRelatedOffers: " + offer.getTitle() + " " + startTime);

            //Get Playtime
            try {
                lastPlayed = PlayTimeTransactionHandler.getLastPlayed(ParseUtil.getUsername(context), startTime, "Offline");
            } catch (ParseException e) {
                LOG.info("Offer: lastPlayed error" + e.getMessage());
                lastPlayed = 0;
            }
            LOG.info("Offer: validating: " + offer.getTitle() + " got playtime: " + lastPlayed + " criteria: " + offer.getCriteria());
            // Integer division by 1000, so 90500 becomes 90. If the query failed, lastPlayed is 0
            // and the offer qualifies only when its criteria are 0 or less.
            int playTime = lastPlayed / 1000;
            //If Playedtime is enough and no reward exists yet, record an unclaimed reward
            if (playTime >= StringUtils.getInt(offer.getCriteria())) {
                List<OfferReward> offerRewards = null;
                try {
                    // Any reward already recorded for this offer since startTime blocks a second
                    // one, which keeps repeated validations from duplicating claims.
                    offerRewards = OfferQueries.findOfferClaims(context, offer.getOfferId(), startTime, null);
                    LOG.info("offerRewards for " + offer.getTitle() + " " + offerRewards);
                    if (offerRewards == null || offerRewards.size() == 0) {
                        LOG.info("offerRewards crediting");
                        // A null reward makes saveOfferClaim create a new one, and false sets its
                        // status to "unclaimed".
                        saveOfferClaim(null, offer.getOfferId(), false);
                        LOG.info("Offer: Got Everything" + offer.getTitle());
                    }
                } catch (ParseException e) {
                    LOG.info("Offer: got error");
                }
            }
        }
    }

    public synchronized void checkPendingOffers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<OfferReward> offerRewards = OfferQueries.findUnclaimed(context, NetworkUtils.isConnectedToOtherNetwork(context));
                    if (offerRewards != null && offerRewards.size() > 0) {
                        List<String> offerIds = new ArrayList<>();
                        for (OfferReward offerReward : offerRewards) {
                            offerIds.add(offerReward.getOfferId());
                        }
                        // Offers are mapped by offerId. A claim whose offer is not returned fails
                        // the containsKey check and is skipped.
                        List<Offer> offers = OfferQueries.fetchOffers(NetworkUtils.isConnectedToOtherNetwork(context), false, offerIds);
                        final Map<String, Offer> offerMap = new HashMap<String, Offer>();
                        if (offers != null) {
                            for (Offer offer : offers) {
                                offerMap.put(offer.getOfferId(), offer);
                            }
                        }
                        for (final OfferReward claim : offerRewards) {
                            if (claim.getStatus().equalsIgnoreCase("unclaimed")
                                    && offerMap.containsKey(claim.getOfferId())) {
                                // Claims created today are left for a later run. The play window
                                // runs from the start of the creation day to the end returned by
                                // addDaysEndOfDay, using the frequency value.
                                if (TimeUtils.isBeforeToday(claim.getClientCreatedAt())) {
                                    final Date timestampFrom = TimeUtils.getStartOfDay(claim.getClientCreatedAt()).getTime();
                                    final Date timestampTo = TimeUtils.addDaysEndOfDay(claim.getClientCreatedAt(), frequencyToHours(offerMap.get(claim.getOfferId()).getFrequency()));
                                    final long playedSeconds = PlayTimeTransactionHandler.getLastPlayedBetween(ParseUtil.getUsername(context), timestampFrom, timestampTo) / 1000;
                                    if (playedSeconds >= StringUtils.getInt(offerMap.get(claim.getOfferId()).getCriteria())) {
                                        TimeUtils.formatRelativeDay(claim.getClientCreatedAt().getTime());
                                        TimeUtils.formatDurationShort(playedSeconds, true);
                                        // The claim is saved only inside the callback, after the
                                        // amount arrives, so it stays unclaimed if the callback
                                        // never fires.
                                        configHandler.loadRandomTab(new ResultCallback() {
                                            @Override
                                            public void onResult(Object theTab, Exception e) {
                                                // The callback result is cast straight to int, so
                                                // loadRandomTab must deliver an Integer. The amount
                                                // is set on the claim before it is saved as claimed.
                                                final int rewardAmount = (int) theTab;
                                                try {
                                                    claim.setRewardAmount(rewardAmount);
                                                    saveOfferClaim(claim, claim.getOfferId(), true);
                                                    // Posts the integer 2600 on the default EventBus
                                                    // only when the stored context is an Activity.
                                                    if (context instanceof Activity)
                                                        EventBus.getDefault().post(2600);
                                                } catch (Exception ex) {
                                                    LOG.error(ex.getMessage());
                                                }
                                            }
                                        });
                                    }

                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    LOG.error(e.getMessage());
                }
            }
        }).start();


    }

    /**
     * Reuses the given reward or creates and initializes a new one. Either way it overwrites the
     * username, offerId and status, then persists with saveObjectEventually.
     */
    final synchronized void saveOfferClaim(OfferReward offerReward, final String offerId, boolean succeeded) {
        if (offerReward == null) {
            offerReward = new OfferReward();
            offerReward.init();
        }

        offerReward.setUsername(ParseUtil.getUsername(context));
        offerReward.setOfferId(offerId);
        offerReward.setStatus(succeeded ? "claimed" : "unclaimed");
        offerReward.saveObjectEventually(context);
    }

    /**
     * Updates the stored share count, then calls validateOffer with "share_content", which returns
     * before loading any offers.
     */
    public void addContentShare(int shareCount, String type) {
        LOG.info("Offer: Adding Content Share Count");
        ShareCountStore.incrementShareCount(context, shareCount, type);
        validateOffer("share_content");
    }
}
