/*
 * Holds a reward record for an offer in the Parse class OfferRewards. A query factory fetches such
 * records, and each setter also refreshes clientUpdatedAt through the base put.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

@ParseClassName("OfferRewards")
public class OfferReward extends SyncParseObject {
    public static ParseQuery<OfferReward> getQuery() {
        return ParseQuery.getQuery(OfferReward.class);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getOfferId() {
        return getString("offerId");
    }

    public void setOfferId(String offerId) {
        put("offerId", offerId);
    }

    public String getStatus() {
        return getString("status");
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public void setRewardAmount(int rewardAmount) {
        put("rewardAmount", rewardAmount);
    }

    @Override
    public String toString() {
        // Joins the offer id, status and both client timestamps with spaces; any field not yet set
        // prints as null.
        return getOfferId() + " " + getStatus() + " " + getClientCreatedAt() + " updated:" + getClientUpdatedAt();
    }
}
