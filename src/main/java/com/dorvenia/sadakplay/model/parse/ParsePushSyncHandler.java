/*
 * Pushes locally pinned Parse objects to the server, class by class, and keeps per-class sync
 * timestamps in preferences. A ParseSyncLooperThread started by the constructor runs full sync
 * passes off the caller's thread when syncAllDataToParse is called; updateInitialWalletInfo runs
 * the wallet part directly on the caller's thread. Each class pass selects local objects that were
 * never uploaded or changed since the last recorded time, saves them, then records the newest
 * clientUpdatedAt. User saves are guarded by preference flags that are cleared on success, and
 * failures go through a freshly built ParseErrorHandler.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.BecomeContentPartner;
import com.dorvenia.sadakplay.data.parse.BecomeSeller;
import com.dorvenia.sadakplay.data.parse.ContentFavorite;
import com.dorvenia.sadakplay.data.parse.ContentStorage;
import com.dorvenia.sadakplay.data.parse.ContentTransaction;
import com.dorvenia.sadakplay.data.parse.ContentTransactionLog;
import com.dorvenia.sadakplay.data.parse.CouponCodeReward;
import com.dorvenia.sadakplay.data.parse.FAQ;
import com.dorvenia.sadakplay.data.parse.HelpRequest;
import com.dorvenia.sadakplay.data.parse.OfferReward;
import com.dorvenia.sadakplay.data.parse.PlayTimeTransaction;
import com.dorvenia.sadakplay.data.parse.RatingFeedback;
import com.dorvenia.sadakplay.data.parse.SessionLog;
import com.dorvenia.sadakplay.data.parse.SpotRequest;
import com.dorvenia.sadakplay.data.parse.StoreProfile;
import com.dorvenia.sadakplay.data.parse.SyncParseObject;
import com.dorvenia.sadakplay.data.parse.UnlockTransaction;
import com.dorvenia.sadakplay.data.parse.UserMetaData;
import com.dorvenia.sadakplay.data.parse.VideoRequest;
import com.dorvenia.sadakplay.data.parse.Wallet;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.data.parse.WebviewLog;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParsePushSyncHandler {

	static Logger LOG = LoggerFactory.getLogger(ParsePushSyncHandler.class);

	Context mContext;
	ParseSyncLooperThread syncLooperThread;

	public ParsePushSyncHandler(Context pContext) {
		mContext = pContext;
		// The looper thread starts here, but its handler is created only once that thread runs, so
		// an immediate sync request can be dropped rather than queued.
		syncLooperThread = new ParseSyncLooperThread(this);
		syncLooperThread.start();
	}

	public static void saveParseUserData(final ParseUser parseUser, final Context context) {
		try {
			// The user is pinned locally first, so changes are kept even when offline; a pin
			// failure is reported but the save is still attempted.
			parseUser.pin();
		} catch (ParseException e) {
			handleParseError(context, e);
		}
		final Context _context = context;
		if (NetworkUtils.isConnectedToOtherNetwork(_context)) {
			parseUser.saveInBackground(new SaveCallback() {
				public void done(ParseException e) {
					LOG.warn("parse data", e);
					if (e == null) {
						LOG.warn("Saving user successfull..", e);
						AppPreferences.setParseUserLastSyncDone(_context, false);
					} else {
						LOG.error("Saving user unsuccessfull..", e);
						// email already in use: retry with a prefixed email
						if (e.getCode() == ParseException.EMAIL_TAKEN) {
							parseUser.setEmail("dup-" + parseUser.getEmail());
							// The retry repeats the whole method, pinning and saving again with
							// the prefixed email.
							saveParseUserData(parseUser, _context);
						} else {
							handleParseError(_context, e);
						}
					}
				}

			});
		}
	}

	public static void handleParseError(Context context, ParseException e) {
		// Each call builds a new signup manager and error handler, so no error state is shared
		// between calls.
		ParseSignupManager signupHandler = new ParseSignupManager(context);
		ParseErrorHandler parseErrorHandler = new ParseErrorHandler(signupHandler);
		parseErrorHandler.handleError(e);

	}

	public void syncAllDataToParse() {
		syncLooperThread.syncParseToCloud();
	}

	/**
	 * Wallet and user data go first, then the other classes in a fixed order. Any Throwable stops
	 * the pass, leaving later classes for the next sync, and is sent to the crash reporter.
	 */
	public void doSyncToParse() {
		try {
			LOG.info("Sync started >>>>");
			syncDataToParse(Wallet.class, false);
			syncUserData();
			syncInitiatorData();
			syncDataToParse(WalletTransaction.class, false);
			syncDataToParse(ContentTransactionLog.class, false);
			syncDataToParse(ContentTransaction.class, false);
			syncDataToParse(UnlockTransaction.class, false);
			syncDataToParse(ContentFavorite.class, false);
			syncDataToParse(StoreProfile.class, true);
			syncDataToParse(ContentStorage.class, true);
			syncDataToParse(PlayTimeTransaction.class, true);
			syncDataToParse(OfferReward.class, true);
			syncDataToParse(SessionLog.class, false);
			syncDataToParse(SpotRequest.class, false);
            syncDataToParse(BecomeContentPartner.class, false);
			syncDataToParse(BecomeSeller.class, false);
			syncDataToParse(HelpRequest.class, false);
			syncDataToParse(UserMetaData.class, true);
			syncDataToParse(CouponCodeReward.class, false);
			syncDataToParse(VideoRequest.class, true);
			syncDataToParse(RatingFeedback.class, true);
			syncDataToParse(FAQ.class, true);
			syncDataToParse(WebviewLog.class, false);
			LOG.info("Sync ended <<<<<<");
		} catch (Throwable e) {
			LOG.error("Error in syncing", e);
			CrashReporter.reportException(mContext, e);
		}

	}

	/**
	 * Combines two local-datastore queries with OR: objects without an objectId (never uploaded)
	 * and objects whose clientUpdatedAt is later than the stored time. When matchUsername is true
	 * only the date branch is limited to the current user, so unsaved objects of any user still
	 * match. Results are sorted newest first, so the first object's clientUpdatedAt becomes the
	 * new sync time.
	 */
	public void syncDataToParse(Class clasz, boolean matchUsername) throws ParseException {

		ParseQuery<SyncParseObject> idqueryparseObject = ParseQuery.getQuery(clasz);
		idqueryparseObject.whereDoesNotExist("objectId");

		ParseQuery<SyncParseObject> dateQueryParseObject = ParseQuery.getQuery(clasz);

		if (matchUsername) {
			dateQueryParseObject.whereEqualTo("username", ParseUtil.getUsername(mContext));
		}
		LOG.info("Syncing for: " + clasz.getSimpleName() + " " + Wallet.class.getSimpleName());
		// Wallet skips the date filter, so every local wallet object matching the other branch is
		// saved on each pass.
		if (!clasz.getSimpleName().equalsIgnoreCase(Wallet.class.getSimpleName())) {
			dateQueryParseObject.whereGreaterThan("clientUpdatedAt", new Date(getLastSyncTime(clasz)));
		}

		List<ParseQuery<SyncParseObject>> listParse = new ArrayList<ParseQuery<SyncParseObject>>();
		listParse.add(idqueryparseObject);
		listParse.add(dateQueryParseObject);
		ParseQuery orQuery = ParseQuery.or(listParse);
		orQuery.addDescendingOrder("clientUpdatedAt");
		orQuery.fromLocalDatastore();

		List<SyncParseObject> objects = orQuery.find();

		if (objects != null && objects.size() > 0) {

			LOG.info("Going for sync, size: " + objects.size() + " , class: " + clasz.getName());

			for (SyncParseObject syncParseObject : objects) {
				syncParseObject.saveObject(mContext);
			}

			setLastSyncTime(clasz, objects.get(0).getDate("clientUpdatedAt").getTime());
		}
	}

	/**
	 * Only six classes have stored times; any other class gets 0, so its date branch matches every
	 * object with a clientUpdatedAt after the epoch.
	 */
	public long getLastSyncTime(Class clasz) {
		if (clasz.getSimpleName().equalsIgnoreCase(ContentFavorite.class.getSimpleName())) {
			return AppPreferences.getParseCfLastSyncTime(mContext);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(ContentTransaction.class.getSimpleName())) {
			return AppPreferences.getParseCtLastSyncTime(mContext);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(UnlockTransaction.class.getSimpleName())) {
			return AppPreferences.getParseUtLastSyncTime(mContext);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(StoreProfile.class.getSimpleName())) {
			return AppPreferences.getParseSsLastSyncTime(mContext);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(Wallet.class.getSimpleName())) {
			return AppPreferences.getParseWaLastSyncTime(mContext);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(WalletTransaction.class.getSimpleName())) {
			return AppPreferences.getParseWtLastSyncTime(mContext);
		}
		return 0;
	}

	/**
	 * Saves the current user on every call; the init-data flag is only logged here and is cleared
	 * after a successful save.
	 */
	public void syncInitiatorData() {
		LOG.info("Syncing initiator data... " + AppPreferences.isParseUserInitDataUpdated(mContext));
		ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					LOG.info("Syncing inituserdata successful...");
					AppPreferences.setParseUserInitDataUpdated(mContext, false);
				} else {
					LOG.info("Syncing inituserdata unsuccess..." + e);
					handleParseError(mContext, e);
				}
			}
		});
	}

	/**
	 * For classes without a stored time this does nothing, which keeps their lower bound at 0.
	 */
	public void setLastSyncTime(Class clasz, long time) {

		if (clasz.getSimpleName().equalsIgnoreCase(ContentFavorite.class.getSimpleName())) {
			AppPreferences.setParseCfLastSyncTime(mContext, time);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(ContentTransaction.class.getSimpleName())) {
			AppPreferences.setParseCtLastSyncTime(mContext, time);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(UnlockTransaction.class.getSimpleName())) {
			AppPreferences.setParseUtLastSyncTime(mContext, time);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(StoreProfile.class.getSimpleName())) {
			AppPreferences.setParseSsLastSyncTime(mContext, time);
		}

		else if (clasz.getSimpleName().equalsIgnoreCase(Wallet.class.getSimpleName())) {
			AppPreferences.setParseWaLastSyncTime(mContext, time);
		}
		else if (clasz.getSimpleName().equalsIgnoreCase(WalletTransaction.class.getSimpleName())) {
			AppPreferences.setParseWtLastSyncTime(mContext, time);
		}
	}

	public void syncUserData() {
		LOG.info("Syncing user data... " + AppPreferences.isParseUserLastSyncDone(mContext));
		// The save happens only when this flag is set, and success clears it so the next pass
		// skips the user.
		if (AppPreferences.isParseUserLastSyncDone(mContext)) {
			LOG.info("found change in userdata...");
			ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
				public void done(ParseException e) {
					if (e == null) {
						LOG.info("Syncing user successful...");
						AppPreferences.setParseUserLastSyncDone(mContext, false);
					} else {
						LOG.info("Syncing user unsuccess..." + e);
						handleParseError(mContext, e);
					}
				}
			});
		}
	}

	/**
	 * Runs once, guarded by a preference flag; zeroing the six stored times makes the next pass
	 * resend every matching object of those classes.
	 */
	public void resetParseLastSyncTime() {
		if (!AppPreferences.isParseLastSyncTimeReset(mContext)) {
			setLastSyncTime(ContentFavorite.class, 0l);
			setLastSyncTime(ContentTransaction.class, 0l);
			setLastSyncTime(UnlockTransaction.class, 0l);
			setLastSyncTime(StoreProfile.class, 0l);
			setLastSyncTime(Wallet.class, 0l);
			setLastSyncTime(WalletTransaction.class, 0l);
			AppPreferences.setParseUserLastSyncDone(mContext, false);
			AppPreferences.setParseLastSyncTimeReset(mContext, true);

		}
	}

    /**
     * Runs the wallet-related part of doSyncToParse on the caller's thread; only ParseException is
     * caught and it is logged without a crash report.
     */
    public synchronized void updateInitialWalletInfo() {
        try {
            syncDataToParse(Wallet.class, false);
            syncUserData();
            syncInitiatorData();
            syncDataToParse(WalletTransaction.class, false);
        } catch (ParseException e) {
            LOG.error("Initial Wallet Sync Exception " + e);
        }
    }
}
