/*
 * Supplies P2PController. get() forwards to MainModule.provideP2PController, returning the
 * controller built with the module's WakeupManager and ConnectedClientDetails.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<P2PController>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideP2PControllerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.network.p2p.P2PController>
    implements Provider<com.dorvenia.sadakplay.network.p2p.P2PController> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideP2PControllerProvidesAdapter(MainModule module) {
    // The true flag declares the binding singleton, matching @Singleton. The key is the same
    // string getBindings registers this adapter under.
    super("com.dorvenia.sadakplay.network.p2p.P2PController", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideP2PController");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.network.p2p.P2PController get() {
    return module.provideP2PController();
  }
}
