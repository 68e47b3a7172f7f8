/*
 * Supplies ProfileHandler by delegating each get() to MainModule.provideProfileHandler, which
 * returns the instance the module constructor built with the shared ParseErrorHandler.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ProfileHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideProfileHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.ProfileHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.ProfileHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideProfileHandlerProvidesAdapter(MainModule module) {
    // The arguments are the binding key, the singleton flag, the declaring module and the provider
    // method, in that order. The key matches the one in getBindings.
    super("com.dorvenia.sadakplay.model.parse.ProfileHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideProfileHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.ProfileHandler get() {
    return module.provideProfileHandler();
  }
}
