/*
 * Supplies DownloadManager. get() forwards to MainModule.provideDownloadManager, which returns the
 * instance the module constructor finished wiring through three setters.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<DownloadManager>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideDownloadManagerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.network.p2p.client.DownloadManager>
    implements Provider<com.dorvenia.sadakplay.network.p2p.client.DownloadManager> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideDownloadManagerProvidesAdapter(MainModule module) {
    // The key is the plain type name. DownloadManager also appears in the module adapter's INJECTS
    // list, under a separate members/ key.
    super("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideDownloadManager");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.network.p2p.client.DownloadManager get() {
    return module.provideDownloadManager();
  }
}
