/*
 * Handles the result of a background sign-up: success goes to the manager, a taken email is
 * retried with a prefixed email, a taken username falls back to logging in, and other errors go to
 * the error handler when one is set.
 */
package com.dorvenia.sadakplay.model.parse;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

class SignupCallback implements SignUpCallback {
	final ParseSignupManager outer;
	final ParseUser user;
	final String username;
	final String password;

	SignupCallback(ParseSignupManager outer, ParseUser user, String username,
			String password) {
		this.outer = outer;
		this.user = user;
		this.username = username;
		this.password = password;
	}

	@Override
	public void done(ParseException e) {
		if (e == null)
			outer.onSignupSuccess(user);
		else {
			ParseSignupManager.LOG.warn("Auto signup failed Code: " + e.getCode(), e);
			if (e.getCode() == 203) {
				// Email already taken
				user.setEmail("duplicate-" + user.getEmail());
				outer.signUpUser(username, password, user);
			} else if (e.getCode() == 202) {
				// Username already taken, log in instead
				ParseUser loginUser = new ParseUser();
				ParseUser.logInInBackground(username, password,
						new LoginCallback(this));
			} else {
				if (outer.mParseErrorHandler != null) {
					outer.mParseErrorHandler.handleError(e);
				}
			}
		}
	}
}
