/*
 * Supplies DRMManager. Unlike most providers, MainModule.provideDRMManager builds a new DRMManager
 * on each call instead of returning a stored field.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<DRMManager>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideDRMManagerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.drm.DRMManager>
    implements Provider<com.dorvenia.sadakplay.drm.DRMManager> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideDRMManagerProvidesAdapter(MainModule module) {
    // True marks the binding singleton, matching @Singleton on provideDRMManager, so the graph
    // treats the provider's result as one shared instance.
    super("com.dorvenia.sadakplay.drm.DRMManager", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideDRMManager");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.drm.DRMManager get() {
    return module.provideDRMManager();
  }
}
