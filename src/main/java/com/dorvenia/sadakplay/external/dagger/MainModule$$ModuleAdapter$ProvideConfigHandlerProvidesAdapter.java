/*
 * Supplies ConfigHandler by delegating to MainModule.provideConfigHandler, so injected code
 * receives the instance the module also passed to OfferManager.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ConfigHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideConfigHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.ConfigHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.ConfigHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideConfigHandlerProvidesAdapter(MainModule module) {
    // The singleton flag is true, matching @Singleton. The setLibrary(false) call below agrees
    // with the library argument MainModule$$ModuleAdapter passes to its superclass.
    super("com.dorvenia.sadakplay.model.parse.ConfigHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideConfigHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.ConfigHandler get() {
    return module.provideConfigHandler();
  }
}
