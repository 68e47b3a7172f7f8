/*
 * Finishes the fallback login that a sign-up callback starts: on success it runs the manager's
 * post-sign-up steps, and on failure it logs the error and passes it to the manager's error
 * handler when one is set.
 */
package com.dorvenia.sadakplay.model.parse;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class LoginCallback implements LogInCallback {
	final SignupCallback outer;

	LoginCallback(SignupCallback outer) {
		this.outer = outer;
	}

	@Override
	public void done(ParseUser user, ParseException e) {
		if (e == null) {
			ParseSignupManager.LOG.info("Auto login succesfull");
			outer.outer.onSignupSuccess(user);
		} else {
			ParseSignupManager.LOG.error("Auto login failed", e);
			if (outer.outer.mParseErrorHandler != null) {
				outer.outer.mParseErrorHandler.handleError(e);
			}
		}
	}
}
