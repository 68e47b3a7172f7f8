/*
 * Supplies ContentTransactionHandler. get() calls MainModule.provideContentTransactionHandler,
 * which returns the instance the module creates before DownloadManager so that it can be passed to
 * that constructor.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ContentTransactionHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideContentTransactionHandlerProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.ContentTransactionHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.ContentTransactionHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideContentTransactionHandlerProvidesAdapter(MainModule module) {
    // The positional arguments are the type key, the singleton flag, the declaring module and the
    // provider method name. The key matches the one used in getBindings.
    super("com.dorvenia.sadakplay.model.parse.ContentTransactionHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideContentTransactionHandler");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.ContentTransactionHandler get() {
    return module.provideContentTransactionHandler();
  }
}
