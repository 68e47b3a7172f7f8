/*
 * Supplies SadakPlayStoreHandler. get() forwards to MainModule.provideSadakStoreHandler, returning
 * the one instance that was also passed to PullSyncHandler.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<SadakPlayStoreHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideSadakStoreHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideSadakStoreHandlerProvidesAdapter(MainModule module) {
    // The key carries the full type name, SadakPlayStoreHandler, while the method-name string
    // matches the shorter provider name, provideSadakStoreHandler. True declares the binding
    // singleton.
    super("com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideSadakStoreHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler get() {
    return module.provideSadakStoreHandler();
  }
}
