/*
 * Supplies ConnectedClientDetails. get() returns the object MainModule also gave to P2PController,
 * so anything injected with it shares that one object with the controller.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ConnectedClientDetails>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideConnectedClientDetailsProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails>
    implements Provider<com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideConnectedClientDetailsProvidesAdapter(MainModule module) {
    // The key string equals the one used by getBindings. The true flag matches @Singleton on
    // provideConnectedClientDetails.
    super("com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideConnectedClientDetails");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails get() {
    return module.provideConnectedClientDetails();
  }
}
