/*
 * Supplies WakeupManager. get() returns the module's instance, the same one MainModule gave to
 * P2PController when building it.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<WakeupManager>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideWakeupManagerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.WakeupManager>
    implements Provider<com.dorvenia.sadakplay.model.WakeupManager> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideWakeupManagerProvidesAdapter(MainModule module) {
    // True marks the binding singleton, matching @Singleton on provideWakeupManager. The
    // setLibrary(false) call below agrees with the module adapter's library argument.
    super("com.dorvenia.sadakplay.model.WakeupManager", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideWakeupManager");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.WakeupManager get() {
    return module.provideWakeupManager();
  }
}
