/*
 * Records and queries play-time entries stored as Parse PlayTimeTransaction objects. Both save
 * methods build a record from their arguments plus this instance's playType and the username taken
 * from context, then hand it to saveObjectEventually. The validating variant also stores fromAlbum
 * and then asks the injected OfferManager to validate "playTime" offers. Static helpers sum play
 * time from the local datastore over time windows, and instance queries list recently played sku
 * ids. The constructor runs injection, so offerManager is set before either save method uses it.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.PlayTimeTransaction;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.OfferManager;
import com.parse.ParseException;
import com.parse.ParseQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PlayTimeTransactionHandler {
	private Logger LOG = LoggerFactory.getLogger(PlayTimeTransactionHandler.class.getSimpleName());

	public static final String PLAY_TIME_TYPE_FULL = "Full";
	public static final String PLAY_TIME_TYPE_SAMPLE = "Sample";
	public static final String PLAY_TIME_TYPE_OFFLINE = "Offline";
	
	public static final String PLAY_TIME_TYPE_YOUTUBE = "Youtube";
	public static final String PLAY_TIME_TYPE_YOUTUBE_WEB = "YoutubeWeb";
	public static final String PLAY_TIME_TYPE_GOOGLE_SEARCH = "googleSearch";
	public static final String PLAY_TIME_TYPE_HOTSTAR_WEB = "hostarWeb";
	public static final String PLAY_TIME_TYPE_HOTSTAR_APP = "hotstarApp";
	
	@Inject
	OfferManager	offerManager;	

	private Context context;
	/**
	 * Read by both save methods at the moment of saving, so setPlayType must be called before a
	 * save for the new type to be recorded.
	 */
	private String playType = PLAY_TIME_TYPE_OFFLINE;
	/**
	 * Only savePlayTimeAndValidateOffers writes this into a record, and getRecentlyPlayedSku later
	 * filters on it.
	 */
	private boolean fromAlbum = false;

	public PlayTimeTransactionHandler(Context context) {
		this.context = context;
		DaggerUtil.inject(this);
	}

	public void setFromAlbum(boolean fromAlbum){this.fromAlbum=fromAlbum;}

	/**
	 * Queries only the local datastore, matching both username and playType. The start is
	 * exclusive, so a record stamped exactly at skuStartTime is not returned.
	 */
	private static List<PlayTimeTransaction> getLastPlayTimeTransactions(String username, Date skuStartTime, String playType) throws ParseException {
		ParseQuery<PlayTimeTransaction> query = PlayTimeTransaction.getQuery();
		query.fromLocalDatastore();
		query.whereEqualTo("username", username);
		query.whereEqualTo("playType", playType);
		query.whereGreaterThan("clientUpdatedAt", skuStartTime);
		List<PlayTimeTransaction> playTimeTransactions = query.find();
		return playTimeTransactions;
	}

	/**
	 * The date acts as the exclusive lower bound on clientUpdatedAt. Records of 30, 45 and 15 sum
	 * to 90, and no matches give 0.
	 */
	public static int getLastPlayed(String username, Date skuTillTime, String playType) throws ParseException {
		int lastPlayed = 0;
		List<PlayTimeTransaction> playTimeTransactions = getLastPlayTimeTransactions(username, skuTillTime, playType);
		if (playTimeTransactions != null && playTimeTransactions.size() > 0) {
			for (PlayTimeTransaction playTimeTransaction : playTimeTransactions) {
				lastPlayed += playTimeTransaction.getPlayTime();
			}
		}
		return lastPlayed;
	}

	/**
	 * Covers every play type in the window (skuStartTime, skuTillTime], with the start exclusive
	 * and the end inclusive.
	 */
	public static long getLastPlayedBetween(String username, Date skuStartTime, Date skuTillTime) throws ParseException {
		int lastPlayed = 0;
		List<PlayTimeTransaction> playTimeTransactions = getLastPlayTimeTransactions(username, skuStartTime, skuTillTime);
		if (playTimeTransactions != null && playTimeTransactions.size() > 0) {
			for (PlayTimeTransaction playTimeTransaction : playTimeTransactions) {
				lastPlayed += playTimeTransaction.getPlayTime();
			}
		}
		return lastPlayed;
	}

	private static List<PlayTimeTransaction> getLastPlayTimeTransactions(String username, Date skuStartTime, Date skuTillTime) throws ParseException {
		ParseQuery<PlayTimeTransaction> query = PlayTimeTransaction.getQuery();
		query.fromLocalDatastore();
		query.whereEqualTo("username", username);
		query.whereGreaterThan("clientUpdatedAt", skuStartTime);
		query.whereLessThanOrEqualTo("clientUpdatedAt", skuTillTime);
		List<PlayTimeTransaction> playTimeTransactions = query.find();
		return playTimeTransactions;
	}

	/**
	 * Without fromLocalDatastore this query runs against the Parse server. It returns true if any
	 * user has any record for the sku, and a ParseException yields false.
	 */
	public static boolean isRecentlyPlayed(String sku){
		ParseQuery<PlayTimeTransaction> query = PlayTimeTransaction.getQuery();
		query.whereEqualTo("skuId", sku);
		query.orderByDescending("clientUpdatedAt");
		query.setLimit(1);
		List<PlayTimeTransaction> playTimeTransactions = null;
		try {
			playTimeTransactions = query.find();
			return playTimeTransactions.size()>0;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}
	
	/**
	 * A null status skips setStatus, leaving whatever init set. Unlike the validating variant,
	 * fromAlbum is not stored here.
	 */
	public synchronized void savePlayTime(long playTime, long skuStartTime, long skuTillTime, String skuId, boolean reachedEnd, String status) {
		PlayTimeTransaction playTimeTransaction = new PlayTimeTransaction();
		playTimeTransaction.init();
		playTimeTransaction.setPlayTime(playTime);
		playTimeTransaction.setStartTime(skuStartTime);
		playTimeTransaction.setEndTime(skuTillTime);
		playTimeTransaction.setSkuId(skuId);
		if(status!=null)
			playTimeTransaction.setStatus(status);
		playTimeTransaction.setCompleted(reachedEnd);
		playTimeTransaction.setPlayType(playType);
		playTimeTransaction.setUsername(ParseUtil.getUsername(context));
		playTimeTransaction.saveObjectEventually(context);
	}
	
	/**
	 * Same record as savePlayTime plus the fromAlbum flag. Offer validation is requested once the
	 * save has been queued.
	 */
	public synchronized void savePlayTimeAndValidateOffers(long playTime, long skuStartTime, long skuTillTime, String skuId, boolean reachedEnd, String status) {
		PlayTimeTransaction playTimeTransaction = new PlayTimeTransaction();
		playTimeTransaction.init();
		playTimeTransaction.setPlayTime(playTime);
		playTimeTransaction.setStartTime(skuStartTime);
		playTimeTransaction.setEndTime(skuTillTime);
		playTimeTransaction.setSkuId(skuId);
		playTimeTransaction.setCompleted(reachedEnd);
		if(status!=null)
			playTimeTransaction.setStatus(status);
		playTimeTransaction.setPlayType(playType);
		playTimeTransaction.setFromAlbum(fromAlbum);
		playTimeTransaction.setUsername(ParseUtil.getUsername(context));
		playTimeTransaction.saveObjectEventually(context);
		
		offerManager.validateOffer("playTime");
	}

	/**
	 * Runs find synchronously against the server. It is true only if the current user has a record
	 * for sku created strictly after date with a play type other than Full or Sample. Errors are
	 * logged and give false.
	 */
	public synchronized boolean isPlayedAfterAsync(String sku, Date date){
		boolean playedAfter = false;
		ParseQuery<PlayTimeTransaction> query = PlayTimeTransaction.getQuery();
		query.whereGreaterThan("clientCreatedAt", date);
		query.whereEqualTo("skuId", sku);
		query.whereEqualTo("username", ParseUtil.getUsername(context));
		// Double-brace initialisation builds an anonymous ArrayList subclass holding the two
		// excluded types.
		query.whereNotContainedIn("playType", new ArrayList<String>(){{add(PLAY_TIME_TYPE_FULL);add(PLAY_TIME_TYPE_SAMPLE);}});
		List<PlayTimeTransaction> playTimeTransactions = null;
		try {
			playTimeTransactions = query.find();
			if(playTimeTransactions!=null && playTimeTransactions.size()>0)
				playedAfter = true;
		} catch (ParseException e) {
			LOG.error(e.getMessage());
		}
		return playedAfter;
	}

	/**
	 * Returns distinct non-empty sku ids from the local datastore, excluding album plays, newest
	 * first. Records updated in the order A, B, A newest-first give [A, B]. A query failure
	 * returns an empty list.
	 */
	public List<String> getRecentlyPlayedSku(){
		ParseQuery<PlayTimeTransaction> query = PlayTimeTransaction.getQuery();
		query.selectKeys(Collections.singletonList("skuId"));
		query.fromLocalDatastore()
				.whereNotEqualTo("skuId", null)
				.whereNotEqualTo("skuId", "")
				.whereEqualTo("fromAlbum", false)
				.orderByDescending("clientUpdatedAt");

		List<PlayTimeTransaction> playTimeTransactions;
		List<String> playedSku;

		try {
			playTimeTransactions = query.find();
			playedSku=new ArrayList<>();
			for(PlayTimeTransaction pt:playTimeTransactions){
				LOG.info("PlayList sku  : "+pt.getSkuId()+" : "+pt.isFromAlbum());
				// The list is sorted newest first, so each sku keeps the position of its most
				// recent play. contains is linear, making the loop quadratic in record count.
				if(!playedSku.contains(pt.getSkuId()))
					playedSku.add(pt.getSkuId());
			}
		} catch (ParseException e) {
			e.printStackTrace();
			playedSku=new ArrayList<>();
		}
		return playedSku;
	}

	/**
	 * Maps each sku to the fromAlbum flag of its newest record, album plays included. HashMap
	 * keeps no ordering.
	 */
	public Map<String,Boolean> getRecentlyPlayedSkus(){
		ParseQuery<PlayTimeTransaction> query = PlayTimeTransaction.getQuery();
		query.selectKeys(Collections.singletonList("skuId"));
		query.fromLocalDatastore()
				.whereNotEqualTo("skuId", null)
				.whereNotEqualTo("skuId", "")
				.orderByDescending("clientUpdatedAt");

		List<PlayTimeTransaction> playTimeTransactions;
		Map<String,Boolean> playedSku;

		try {
			playTimeTransactions = query.find();
			playedSku=new HashMap<>();
			for(PlayTimeTransaction pt:playTimeTransactions){
				// Only the first record seen, which is the newest, sets the flag. Newest-first
				// records A(true), A(false) give A→true.
				if(!playedSku.containsKey(pt.getSkuId()))
					playedSku.put(pt.getSkuId(),pt.isFromAlbum());
			}
		} catch (ParseException e) {
			e.printStackTrace();
			playedSku=new HashMap<>();
		}
		return playedSku;
	}
}
