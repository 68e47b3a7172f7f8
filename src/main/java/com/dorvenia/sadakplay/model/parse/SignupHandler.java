package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

/**
 * The name MainModule and the Dagger adapters bind ParseSignupManager under.
 */
public class SignupHandler extends ParseSignupManager {

	public SignupHandler(Context context) {
		super(context);
	}
}
