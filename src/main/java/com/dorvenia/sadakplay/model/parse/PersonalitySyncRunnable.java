/*
 * Saves a converted personality list through the repository's content manager, which is read when
 * run() executes and not at construction.
 */
package com.dorvenia.sadakplay.model.parse;

import java.util.List;

class PersonalitySyncRunnable implements Runnable {
	final PersonalityRepository outer;
	final List personalities;

	PersonalitySyncRunnable(PersonalityRepository outer, List personalities) {
		this.outer = outer;
		this.personalities = personalities;
	}

	@Override
	public void run() {
		outer.contentManager.savePersonalities(personalities);
	}
}
