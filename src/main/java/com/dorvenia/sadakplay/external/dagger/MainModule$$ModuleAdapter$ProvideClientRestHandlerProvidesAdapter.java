/*
 * Supplies ClientRestHandler to Dagger. get() hands back whatever
 * MainModule.provideClientRestHandler returns, which is the one instance the module constructor
 * built.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ClientRestHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideClientRestHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.external.network.ClientRestHandler>
    implements Provider<com.dorvenia.sadakplay.external.network.ClientRestHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideClientRestHandlerProvidesAdapter(MainModule module) {
    // This is the same key string that getBindings registers. The true flag declares the binding
    // singleton, matching @Singleton on the provider method.
    super("com.dorvenia.sadakplay.external.network.ClientRestHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideClientRestHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.external.network.ClientRestHandler get() {
    return module.provideClientRestHandler();
  }
}
