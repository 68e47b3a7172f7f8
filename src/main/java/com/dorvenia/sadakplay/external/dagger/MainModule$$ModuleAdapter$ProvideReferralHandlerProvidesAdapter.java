/*
 * Supplies ReferralHandler from the offers package. get() returns MainModule's final instance, the
 * same one set on DownloadManager and passed to PullSyncHandler.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ReferralHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideReferralHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.offers.ReferralHandler>
    implements Provider<com.dorvenia.sadakplay.offers.ReferralHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideReferralHandlerProvidesAdapter(MainModule module) {
    // True marks the binding singleton, in line with @Singleton on provideReferralHandler. The key
    // matches the one in getBindings.
    super("com.dorvenia.sadakplay.offers.ReferralHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideReferralHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.offers.ReferralHandler get() {
    return module.provideReferralHandler();
  }
}
