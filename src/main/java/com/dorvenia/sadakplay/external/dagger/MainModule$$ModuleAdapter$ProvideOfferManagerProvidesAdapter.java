/*
 * Supplies OfferManager. get() returns the instance MainModule built from the context,
 * WalletHandler and ConfigHandler, which was later passed to PullSyncHandler.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<OfferManager>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideOfferManagerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.OfferManager>
    implements Provider<com.dorvenia.sadakplay.model.OfferManager> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideOfferManagerProvidesAdapter(MainModule module) {
    // The singleton flag (true) matches @Singleton on provideOfferManager, and the key equals the
    // key getBindings registers.
    super("com.dorvenia.sadakplay.model.OfferManager", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideOfferManager");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.OfferManager get() {
    return module.provideOfferManager();
  }
}
