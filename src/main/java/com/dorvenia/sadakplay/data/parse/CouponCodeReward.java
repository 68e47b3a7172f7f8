/*
 * Wraps a reward row of the Parse class "CouponCodeReward" with getters and setters for user,
 * offer, referral code, status, type, referred user, meta info, amount and source, each pair
 * sharing one key. getQuery looks up existing rows, and absent strings read as null.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

@ParseClassName("CouponCodeReward")
public class CouponCodeReward extends SyncParseObject {
    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return getString("username");
    }


    public void setOfferId(String offerId) {
        put("offerId", offerId);
    }

    public String getOfferId() {
        return getString("offerId");

    }


    public String getReferralCode() {
        return getString("referralCode");
    }

    public void setReferralCode(String referralCode) {
        put("referralCode", referralCode);
    }

    public void setStatus(String status) {
        put("status", status);
    }
    public String getStatus() {
        return getString("status");
    }

    public void setType(String type) {
        put("type", type);
    }
    public String getType() {
        return getString("type");
    }

    public void setReferredTo(String referredTo) {
        put("referredTo", referredTo);
    }
    public String getReferredTo() {
        return getString("referredTo");
    }

    public String getMetaInfo() {
        return getString("metaInfo");
    }
    public void setMetaInfo(String type) {
        put("metaInfo", type);
    }

    /**
     * Stored as an int and read back with getInt, which also gives 0 when the key is missing, so 0
     * cannot tell an unset amount from a zero one.
     */
    public void setRewardAmount(int rewardAmount) {
        put("rewardAmount", rewardAmount);
    }
    public int getRewardAmount() {
        return getInt("rewardAmount");
    }

    public void setFrom(String from) {
        put("from", from);
    }
    public String getFrom() {
        return getString("from");
    }
    public static ParseQuery<CouponCodeReward> getQuery() {
        return ParseQuery.getQuery(CouponCodeReward.class);
    }
}
