/*
 * Supplies ContentFavoriteHandler to Dagger. Each get() calls
 * MainModule.provideContentFavoriteHandler, which returns the instance built once in the module
 * constructor and also handed to PullSyncHandler.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ContentFavoriteHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideContentFavoriteHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideContentFavoriteHandlerProvidesAdapter(MainModule module) {
    // The arguments are the binding key, the singleton flag (true, to match @Singleton), the
    // declaring module class and the provider method name.
    super("com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideContentFavoriteHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler get() {
    return module.provideContentFavoriteHandler();
  }
}
