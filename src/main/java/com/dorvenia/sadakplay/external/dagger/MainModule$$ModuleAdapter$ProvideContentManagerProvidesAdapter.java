/*
 * Supplies ContentManager. get() returns the module's single instance, the same one wired into
 * DownloadManager, ReferralHandler and the catalogue and sync handlers.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ContentManager>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideContentManagerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.ContentManager>
    implements Provider<com.dorvenia.sadakplay.model.ContentManager> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideContentManagerProvidesAdapter(MainModule module) {
    // True marks the binding singleton, matching @Singleton on provideContentManager.
    super("com.dorvenia.sadakplay.model.ContentManager", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideContentManager");
    this.module = module;
    // Matches the library=false argument given in MainModule$$ModuleAdapter's constructor.
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.ContentManager get() {
    return module.provideContentManager();
  }
}
