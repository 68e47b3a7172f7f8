/*
 * Dagger binding that both supplies new AlarmBroadcast receivers and fills their two @Inject
 * fields. The linker calls attach first to resolve the P2PController and
 * StorageContentsSyncHandler bindings by key. getDependencies then reports them for graph
 * checking, and get and injectMembers read them, so neither works until attach has run.
 */
package com.dorvenia.sadakplay.model;

public final class AlarmBroadcast$$InjectAdapter extends dagger.internal.Binding<com.dorvenia.sadakplay.model.AlarmBroadcast>
  implements javax.inject.Provider<com.dorvenia.sadakplay.model.AlarmBroadcast>, dagger.MembersInjector<com.dorvenia.sadakplay.model.AlarmBroadcast> {
  private dagger.internal.Binding<com.dorvenia.sadakplay.network.p2p.P2PController> p2PControllerBinding;
  private dagger.internal.Binding<com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler> storageSyncHandlerBinding;

  public AlarmBroadcast$$InjectAdapter() {
    // Passing a provide key as well as the members key lets the graph hand out AlarmBroadcast
    // itself; false marks it as not a singleton, so each get builds a new receiver.
    super("com.dorvenia.sadakplay.model.AlarmBroadcast", "members/com.dorvenia.sadakplay.model.AlarmBroadcast", false, com.dorvenia.sadakplay.model.AlarmBroadcast.class);
  }

  @Override
  public void attach(dagger.internal.Linker linker) {
    p2PControllerBinding = (dagger.internal.Binding<com.dorvenia.sadakplay.network.p2p.P2PController>)linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", com.dorvenia.sadakplay.model.AlarmBroadcast.class, getClass().getClassLoader());
    storageSyncHandlerBinding = (dagger.internal.Binding<com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler>)linker.requestBinding("com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler", com.dorvenia.sadakplay.model.AlarmBroadcast.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(java.util.Set<dagger.internal.Binding<?>> getBindings, java.util.Set<dagger.internal.Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set and none into the get set, because they are filled
    // into fields after construction rather than passed to the constructor.
    injectMembersBindings.add(p2PControllerBinding);
    injectMembersBindings.add(storageSyncHandlerBinding);
  }

  @Override
  public com.dorvenia.sadakplay.model.AlarmBroadcast get() {
    com.dorvenia.sadakplay.model.AlarmBroadcast result = new com.dorvenia.sadakplay.model.AlarmBroadcast();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.dorvenia.sadakplay.model.AlarmBroadcast object) {
    // Reads both resolved bindings; calling this before attach leaves them null and throws
    // NullPointerException.
    object.p2PController = p2PControllerBinding.get();
    object.mStorageContentsSyncHandler = storageSyncHandlerBinding.get();
  }

}
