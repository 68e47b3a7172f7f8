/*
 * Supplies ParsePushSyncHandler. The adapter and the provider are named provideParseSyncHandler,
 * while the bound type and the key use the full ParsePushSyncHandler name.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ParsePushSyncHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideParseSyncHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideParseSyncHandlerProvidesAdapter(MainModule module) {
    // True marks the binding singleton to match @Singleton. get() below returns the one instance
    // the MainModule constructor created from the context alone.
    super("com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideParseSyncHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler get() {
    return module.provideParseSyncHandler();
  }
}
