/*
 * Supplies UnlockContentHandler. get() forwards to MainModule.providesUnlockContentHandler,
 * returning the instance built with WalletHandler and ParseErrorHandler, which was later passed to
 * PullSyncHandler.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<UnlockContentHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvidesUnlockContentHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.UnlockContentHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.UnlockContentHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvidesUnlockContentHandlerProvidesAdapter(MainModule module) {
    // The method-name string uses the provider's providesUnlockContentHandler spelling, with its
    // extra s, and the adapter class name follows it too. True marks the binding singleton.
    super("com.dorvenia.sadakplay.model.parse.UnlockContentHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "providesUnlockContentHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.UnlockContentHandler get() {
    return module.providesUnlockContentHandler();
  }
}
