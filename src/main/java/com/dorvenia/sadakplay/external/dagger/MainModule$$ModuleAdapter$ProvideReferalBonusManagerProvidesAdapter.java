/*
 * Supplies ReferralBonusManager. get() calls MainModule.provideReferalBonusManager, which returns
 * the instance built with ClientRestHandler and WalletHandler.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ReferralBonusManager>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideReferalBonusManagerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.ReferralBonusManager>
    implements Provider<com.dorvenia.sadakplay.model.ReferralBonusManager> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideReferalBonusManagerProvidesAdapter(MainModule module) {
    // The key uses the type's spelling, ReferralBonusManager, while the method-name string and
    // get() use the provider's spelling, provideReferalBonusManager. True marks the binding
    // singleton.
    super("com.dorvenia.sadakplay.model.ReferralBonusManager", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideReferalBonusManager");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.ReferralBonusManager get() {
    return module.provideReferalBonusManager();
  }
}
