/*
 * Supplies ContentStorageHandler. get() forwards to MainModule.provideContentStorageHandler,
 * returning the instance the module constructor also set on DownloadManager through
 * setContentStorageHandler.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ContentStorageHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideContentStorageHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.ContentStorageHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.ContentStorageHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideContentStorageHandlerProvidesAdapter(MainModule module) {
    // The key string is the same one getBindings registers under. True declares the binding
    // singleton, as @Singleton on the provider does.
    super("com.dorvenia.sadakplay.model.parse.ContentStorageHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideContentStorageHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.ContentStorageHandler get() {
    return module.provideContentStorageHandler();
  }
}
