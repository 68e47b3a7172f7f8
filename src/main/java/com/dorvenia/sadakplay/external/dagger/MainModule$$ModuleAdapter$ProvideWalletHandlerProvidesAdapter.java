/*
 * Supplies WalletHandler. get() returns the single instance MainModule passes to most of its other
 * handlers, so injected code shares that one object with them.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<WalletHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideWalletHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.WalletHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.WalletHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideWalletHandlerProvidesAdapter(MainModule module) {
    // The key equals the getBindings key, and true marks the binding singleton. WalletHandler is
    // also listed in INJECTS, under a separate members/ key.
    super("com.dorvenia.sadakplay.model.parse.WalletHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideWalletHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.WalletHandler get() {
    return module.provideWalletHandler();
  }
}
