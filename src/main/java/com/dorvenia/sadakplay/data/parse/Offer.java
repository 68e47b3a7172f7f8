/*
 * Maps the Parse class "Offer" with paired getters and setters for title, description, poster,
 * validity, offer info, reward amount, type, criteria, frequency and offer id; getQuery fetches
 * rows.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("Offer")
public class Offer extends SyncParseObject {

    public static ParseQuery<Offer> getQuery() {
        return ParseQuery.getQuery(Offer.class);
    }

    public String getTitle(){
        return  getString("title") ;
    }
    public void setTitle(String title) {
        put("title", title);
    }

    public String getDescription(){
        return getString("description");
    }
    public void setDescription(String description) {
        put("description", description);
    }

    public String getPoster(){
        return getString("poster");
    }
    public void setPoster(String poster) {
        put("poster", poster);
    }

    /**
     * Returns the stored Date as is, or null when there is no validity; nothing here compares it
     * with the current time.
     */
    public Date getValidity(){
        return getDate("validity");
    }
    public void setValidity(Date date) {
        put("validity", date);
    }

    public String getOfferInfo(){
        return getString("offerInfo");
    }
    public void setOfferInfo(String offerInfo) {
        put("offerInfo", offerInfo);
    }

    /**
     * Reads back the int stored by setRewardAmount; an absent key gives 0.
     */
    public int getRewardAmount(){
        return getInt("rewardAmount");
    }
    public void setRewardAmount(int rewardAmount) {
        put("rewardAmount", rewardAmount);
    }

    public String getType(){
        return getString("type");
    }
    public void setType(String type) {
        put("type", type);
    }

    public String getCriteria(){
        return getString("criteria");
    }
    public void setCriteria(String criteria) {
        put("criteria", criteria);
    }

    public String getFrequency(){
        return getString("frequency");
    }
    public void setFrequency(String frequency) {
        put("frequency", frequency);
    }

    public String getOfferId(){
        return getString("offerId");
    }
    public void setOfferId(String offerId) {
        put("offerId", offerId);
    }


    /**
     * Null fields print as "null"; for example, a title of "Flat" with nothing else set gives
     * "Flat null null null null " with a trailing space.
     */
    @Override
    public String toString() {
        return "" + getTitle() +" "+ getType() +" " + getCriteria() +" "+getFrequency()+" " + getDescription()+" ";
    }
}
