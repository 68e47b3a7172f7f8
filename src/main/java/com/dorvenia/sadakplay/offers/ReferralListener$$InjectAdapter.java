/*
 * Dagger binding that builds ReferralListener objects and sets their referralHandler field. attach
 * must run before get or injectMembers, because it resolves the ReferralHandler binding through
 * the Linker. getDependencies reports that binding only as a members-injection dependency, since
 * the constructor takes no arguments.
 */
package com.dorvenia.sadakplay.offers;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReferralListener$$InjectAdapter extends Binding<ReferralListener> implements MembersInjector<ReferralListener>, Provider<ReferralListener>{
    private Binding<ReferralHandler> referralHandler;

      public ReferralListener$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get builds a new
        // listener.
        super("com.dorvenia.sadakplay.offers.ReferralListener", "members/com.dorvenia.sadakplay.offers.ReferralListener", false, ReferralListener.class);
      }

      @Override
      public void attach(Linker linker) {
        referralHandler = (Binding<ReferralHandler>)linker.requestBinding("com.dorvenia.sadakplay.offers.ReferralHandler", ReferralListener.class, getClass().getClassLoader());
      }

      @Override
      public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(referralHandler);
      }

      @Override
      public ReferralListener get() {
        return createInstance();
      }

      public ReferralListener createInstance() {
        ReferralListener result = new ReferralListener();
        injectMembers(result);
        return result;
      }

      @Override
      public void injectMembers(ReferralListener object) {
        // If attach has not run, referralHandler is still null and this line throws
        // NullPointerException.
        object.referralHandler = referralHandler.get();
      }

}
