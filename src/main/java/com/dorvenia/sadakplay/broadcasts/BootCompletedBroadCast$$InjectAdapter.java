/*
 * Dagger binding for BootCompletedBroadCast. attach looks up the bindings for its two injected
 * fields, getDependencies reports them as member-injection dependencies, and get or injectMembers
 * fill the fields from them. attach must run before get or injectMembers, because both bindings
 * stay null until then.
 */
package com.dorvenia.sadakplay.broadcasts;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BootCompletedBroadCast$$InjectAdapter extends Binding<com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast> implements MembersInjector<com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast>, Provider<com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast> {
  private Binding<com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler> storageSyncHandlerBinding;
  private Binding<com.dorvenia.sadakplay.network.p2p.P2PController> p2pControllerBinding;

  public BootCompletedBroadCast$$InjectAdapter() {
    // Registers the type under its provide key and its members key. false marks it non-singleton,
    // so each get builds a new receiver.
    super("com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast", "members/com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast", false, com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast.class);
  }

  @Override
  public void attach(Linker linker) {
    storageSyncHandlerBinding = (Binding<com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler>)linker.requestBinding("com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler", BootCompletedBroadCast.class, getClass().getClassLoader());
    p2pControllerBinding = (Binding<com.dorvenia.sadakplay.network.p2p.P2PController>)linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", BootCompletedBroadCast.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(storageSyncHandlerBinding);
    injectMembersBindings.add(p2pControllerBinding);
  }

  @Override
  public BootCompletedBroadCast get() {
    // Uses the no-argument constructor, then assigns both fields directly. Those direct writes
    // need the fields to be non-private and in this package.
    com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast result = new com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast object) {
    object.mStorageContentsSyncHandler = storageSyncHandlerBinding.get();
    object.mP2PController = p2pControllerBinding.get();
  }
}
