/*
 * Dagger 1 members-injection binding that fills the offerManager field of
 * PlayTimeTransactionHandler. The linker calls attach to resolve the OfferManager binding by its
 * key, and getDependencies reports it as a field-injection dependency. injectMembers then casts
 * the target and assigns the provided instance, so attach must have run first.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.model.OfferManager;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

public final class PlayTimeTransactionHandler$$InjectAdapter extends dagger.internal.Binding implements MembersInjector {
	private dagger.internal.Binding<OfferManager> offerManagerAdapter;

	@Override
	public void injectMembers(Object object) {
		injectOfferManager((PlayTimeTransactionHandler) object);
	}

	public PlayTimeTransactionHandler$$InjectAdapter() {
		// A null provide key with a "members/" key means this binding only injects into existing
		// instances and never constructs one, and false marks it as not a singleton.
		super(null, "members/com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler", false, PlayTimeTransactionHandler.class);
	}

	@Override
	public void attach(Linker linker) {
		offerManagerAdapter = (dagger.internal.Binding<OfferManager>) linker.requestBinding("com.dorvenia.sadakplay.model.OfferManager", PlayTimeTransactionHandler.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set getBindings, Set injectionBindings) {
		injectionBindings.add(offerManagerAdapter);
	}

	public void injectOfferManager(PlayTimeTransactionHandler object) {
		object.offerManager = offerManagerAdapter.get();
	}
}
