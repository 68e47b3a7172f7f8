/*
 * Supplies ActivityStackManager to Dagger by forwarding each get() to the MainModule it was built
 * with. MainModule$$ModuleAdapter.getBindings creates one of these per module and registers it.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ActivityStackManager>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideAcitityStackManagerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.ActivityStackManager>
    implements Provider<com.dorvenia.sadakplay.model.ActivityStackManager> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideAcitityStackManagerProvidesAdapter(MainModule module) {
    // The key is the fully qualified type name, and true marks the binding singleton to match
    // @Singleton. The method name keeps MainModule's own spelling, provideAcitityStackManager.
    super("com.dorvenia.sadakplay.model.ActivityStackManager", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideAcitityStackManager");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.ActivityStackManager get() {
    return module.provideAcitityStackManager();
  }
}
