/*
 * Supplies ListsHandler by forwarding each get() to MainModule.provideListsHanlder, which returns
 * the single instance the module constructor created.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code Binding<ListsHandler>} implementation which satisfies
 * a Dagger dependency.
 */
public final class MainModule$$ModuleAdapter$ProvideListsHanlderProvidesAdapter
    extends ProvidesBinding<com.dorvenia.sadakplay.model.parse.ListsHandler>
    implements Provider<com.dorvenia.sadakplay.model.parse.ListsHandler> {
  private final MainModule module;

  public MainModule$$ModuleAdapter$ProvideListsHanlderProvidesAdapter(MainModule module) {
    // The method-name argument and the call in get() both use MainModule's spelling,
    // provideListsHanlder. Renaming that method means updating both places.
    super("com.dorvenia.sadakplay.model.parse.ListsHandler", true, "com.dorvenia.sadakplay.external.dagger.MainModule", "provideListsHanlder");
    this.module = module;
    setLibrary(false);
  }

  @Override
  public com.dorvenia.sadakplay.model.parse.ListsHandler get() {
    return module.provideListsHanlder();
  }
}
