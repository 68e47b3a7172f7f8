/*
 * Supplies PullSyncHandler. get() returns MainModule's final field, which the module constructor
 * sets last because it takes seven other handlers as arguments.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<PullSyncHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvidePullSyncHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.sync.PullSyncHandler>
    implements Provider<com.dorvenia.sadakplay.model.sync.PullSyncHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvidePullSyncHandlerProvidesAdapter(MainModule module) {
    // The singleton flag (true) mirrors @Singleton on providePullSyncHandler. The key is the type
    // name used in getBindings.
    super("com.dorvenia.sadakplay.model.sync.PullSyncHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "providePullSyncHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.sync.PullSyncHandler get() {
    return module.providePullSyncHandler();
  }
}
