/*
 * Supplies SignupHandler. get() returns MainModule's instance, which is the first object the
 * module constructor builds and which later receives WalletHandler and ParseErrorHandler through
 * setters.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<SignupHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideSignupHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.SignupHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.SignupHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideSignupHandlerProvidesAdapter(MainModule module) {
    // The arguments are the key, the singleton flag (true), the module class and the provider
    // name. The key also matches the one in getBindings.
    super("com.dorvenia.sadakplay.model.parse.SignupHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideSignupHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.SignupHandler get() {
    return module.provideSignupHandler();
  }
}
