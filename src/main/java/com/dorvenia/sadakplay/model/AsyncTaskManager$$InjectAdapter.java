/*
 * Dagger members injector for AsyncTaskManager that fills its store, wallet and offline catalogue
 * handler fields. attach resolves the three bindings through the linker, getDependencies reports
 * them as member dependencies, and injectMembers copies each binding's current value into the
 * matching package-private field. Because of this, attach must run before injection.
 */
package com.dorvenia.sadakplay.model;

public final class AsyncTaskManager$$InjectAdapter extends dagger.internal.Binding<com.dorvenia.sadakplay.model.AsyncTaskManager>
  implements dagger.MembersInjector<com.dorvenia.sadakplay.model.AsyncTaskManager> {
  private dagger.internal.Binding<com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler> offlineCatalogueBinding;
  private dagger.internal.Binding<com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler> storeHandlerBinding;
  private dagger.internal.Binding<com.dorvenia.sadakplay.model.parse.WalletHandler> walletHandlerBinding;

  public AsyncTaskManager$$InjectAdapter() {
    // The null provide key means the graph can't construct AsyncTaskManager itself; callers build
    // it with a ContentRepository and only its fields are injected. false marks it as not a
    // singleton.
    super(null, "members/com.dorvenia.sadakplay.model.AsyncTaskManager", false, com.dorvenia.sadakplay.model.AsyncTaskManager.class);
  }

  @Override
  public void attach(dagger.internal.Linker linker) {
    storeHandlerBinding = (dagger.internal.Binding<com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler>)linker.requestBinding("com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler", com.dorvenia.sadakplay.model.AsyncTaskManager.class, getClass().getClassLoader());
    walletHandlerBinding = (dagger.internal.Binding<com.dorvenia.sadakplay.model.parse.WalletHandler>)linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", com.dorvenia.sadakplay.model.AsyncTaskManager.class, getClass().getClassLoader());
    offlineCatalogueBinding = (dagger.internal.Binding<com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler>)linker.requestBinding("com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler", com.dorvenia.sadakplay.model.AsyncTaskManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(java.util.Set<dagger.internal.Binding<?>> getBindings, java.util.Set<dagger.internal.Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(storeHandlerBinding);
    injectMembersBindings.add(walletHandlerBinding);
    injectMembersBindings.add(offlineCatalogueBinding);
  }

  @Override
  public void injectMembers(com.dorvenia.sadakplay.model.AsyncTaskManager object) {
    // Binding and field names differ here: storeHandlerBinding feeds sadakPlayStoreHandler, and
    // offlineCatalogueBinding feeds offlineCatalogueHandler.
    object.sadakPlayStoreHandler = storeHandlerBinding.get();
    object.walletHandler = walletHandlerBinding.get();
    object.offlineCatalogueHandler = offlineCatalogueBinding.get();
  }

}
