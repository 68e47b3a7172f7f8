/*
 * Supplies OfflineCatalogueHandler. Each get() returns MainModule's one instance, which
 * StorageContentsSyncHandler and PullSyncHandler were also constructed with, so injected users
 * share it with them.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<OfflineCatalogueHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideOfflineCatalogueHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideOfflineCatalogueHandlerProvidesAdapter(MainModule module) {
    // The arguments are the type key, the singleton flag (true), the declaring module and the
    // provider method name. The setLibrary(false) call next mirrors the module adapter's library
    // flag.
    super("com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideOfflineCatalogueHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler get() {
    return module.provideOfflineCatalogueHandler();
  }
}
