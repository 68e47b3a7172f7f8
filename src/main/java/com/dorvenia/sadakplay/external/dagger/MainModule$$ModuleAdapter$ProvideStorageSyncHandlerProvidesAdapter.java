/*
 * Supplies StorageContentsSyncHandler. get() calls MainModule.provideStorageSyncHandler, which
 * returns the instance built with the module's OfflineCatalogueHandler and ContentManager.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<StorageContentsSyncHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideStorageSyncHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler>
    implements Provider<com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideStorageSyncHandlerProvidesAdapter(MainModule module) {
    // The key names the full type in the model.storage package, while the method-name string uses
    // the provider's shorter name. True marks the binding singleton to match @Singleton.
    super("com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideStorageSyncHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler get() {
    return module.provideStorageSyncHandler();
  }
}
