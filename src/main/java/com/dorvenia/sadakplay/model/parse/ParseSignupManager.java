/*
 * Signs the current Parse user up automatically with the username and password from ParseUtil,
 * adding the account email and first name when one is found. autoSignup decides whether sign-up is
 * needed, signUpUser starts it in the background, and SignupCallback and LoginCallback return to
 * onSignupSuccess or to the error handler. After success, device info and user data are stored and
 * the wallet is fetched. The wallet and error handlers are set after construction through setters.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.DeviceInfo;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParseSignupManager {

	public static final Logger LOG = LoggerFactory
			.getLogger(ParseSignupManager.class);
	private final Context mContext;
	WalletManager mWalletHandler;
	ParseErrorHandler mParseErrorHandler;

	public ParseSignupManager(Context context) {
		mContext = context;
	}

	public void setWalletHandler(WalletManager walletHandler) {
		mWalletHandler = walletHandler;
	}

	public void setParseErrorHandler(ParseErrorHandler parseErrorHandler) {
		mParseErrorHandler = parseErrorHandler;
	}

	/**
	 * Auto signup the user to Parse
	 */
	public synchronized void autoSignup() {
		LOG.info("Will try auto signup");
		ParseUser currentUser = ParseUser.getCurrentUser();

		if (currentUser == null) {
			LOG.error("No user available...scary");
		} else {
			// Anonymous users skip the authentication check and go on to sign-up once the email
			// step is done.
			if (ParseUtil.isAnonymousUser()) {
				// Anonymous user: fill in the account email if it is missing.
				if (StringUtils.isEmpty(currentUser.getEmail())) {
					String email = AppHelper.getGoogleAccountEmail(mContext);

					if (!StringUtils.isEmpty(email)) {
						currentUser.setEmail(email);
						currentUser.put("firstName", ParseUtil
								.getUserFirstName(mContext));
						try {
							// Pinning keeps the added email and first name in the local datastore;
							// a failure is only logged.
							currentUser.pin();
						} catch (ParseException e) {
							LOG.error("Error pinning anonymous user");
						}
					}
				}
			} else {
				try {
					// An already authenticated user needs no sign-up. If the check throws, the
					// user is logged out and the sign-up below uses the new session user.
					if (currentUser.isAuthenticated()) {
						LOG.info("Hurray! Already I am normal authenticated user, aborting signup");
						return;
					}

				} catch (Exception e) {
					CrashReporter.reportException(mContext, e);
					ParseUser.logOut();
					LOG.error("Should not happen, parse error");
					currentUser = ParseUser.getCurrentUser();
					if (currentUser == null) {
						return;
					}
				}
			}
			// Sign-up needs this network check to pass; otherwise autoSignup ends here and nothing
			// in this method schedules a retry.
			if (NetworkUtils.isConnectedToOtherNetwork(mContext)) {
				LOG.info("Going for signup");
				String username = ParseUtil.getUsername(mContext);
				String password = ParseUtil.getPassword(mContext);

				currentUser.setUsername(username);
				currentUser.setPassword(password);

				String account = AppHelper.getGoogleAccountEmail(mContext);

				if (!StringUtils.isEmpty(account)) {
					currentUser.setEmail(account);
					currentUser.put("firstName",
							ParseUtil.getUserFirstName(mContext));
				}

				// Sign-up finishes in the background, so autoSignup returns before the outcome is
				// known.
				signUpUser(username, password, currentUser);

				LOG.info("AutoSignup End still things can be in background");
			}
		}
	}

	/*
	 * Sign up user in background.
	 */

	final synchronized void signUpUser(final String username,
			final String password, final ParseUser user) {
		try {
			user.signUpInBackground(new SignupCallback(this, user, username,
					password));
		} catch (Exception e) {
			LOG.error("error in parse signup: ", e);
			CrashReporter.reportException(mContext, e);
			// An exception while starting sign-up logs out and reruns autoSignup through the error
			// handler, which must be set for this path; Java monitors are reentrant, so that
			// nested synchronized call on this thread does not block.
			mParseErrorHandler.logoutAndResignup();
		}
	}

	/**
	 * Reached from SignupCallback, or from LoginCallback after a fallback login. The sync
	 * preference is set before the user data is saved, and the wallet is fetched only when a
	 * wallet handler is set and the network check passes.
	 */
	void onSignupSuccess(ParseUser user) {
		LOG.info("Auto signup succesfull");
		System.out.println("After signup " + ParseUser.getCurrentUser());
		user.put("device", DeviceInfo.getInstance());
		AppPreferences.setParseUserLastSyncDone(mContext, true);
		ParsePushSyncHandler.saveParseUserData(user, mContext);
		if (mWalletHandler != null
				&& NetworkUtils.isConnectedToOtherNetwork(mContext)) {
			mWalletHandler.fetchWalletFromServer(new WalletFetchListener(this));
		}
	}

	public void logout() {
		if (ParseUser.getCurrentUser() != null) {
			ParseUser.logOut();
		}
	}

}
