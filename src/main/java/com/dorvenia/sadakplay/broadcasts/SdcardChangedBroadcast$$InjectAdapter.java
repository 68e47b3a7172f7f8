/*
 * Dagger binding that creates SdcardChangedBroadcast and sets its mStorageContentsSyncHandler
 * field. attach must be called before get or injectMembers, since it fetches the
 * StorageContentsSyncHandler binding from the linker; until then the adapter field is null and
 * injection would fail. getDependencies lists that binding only among the members-injection
 * dependencies, with none added for construction.
 */
package com.dorvenia.sadakplay.broadcasts;

import com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SdcardChangedBroadcast$$InjectAdapter extends Binding<SdcardChangedBroadcast>
    implements MembersInjector<SdcardChangedBroadcast>, Provider<SdcardChangedBroadcast> {
  private Binding<StorageContentsSyncHandler> storageHandlerAdapter;

  public SdcardChangedBroadcast$$InjectAdapter() {
    super("com.dorvenia.sadakplay.broadcasts.SdcardChangedBroadcast", "members/com.dorvenia.sadakplay.broadcasts.SdcardChangedBroadcast", false, SdcardChangedBroadcast.class);
  }

  @Override
  public void attach(Linker linker) {
    storageHandlerAdapter = (Binding<StorageContentsSyncHandler>)linker.requestBinding("com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler", SdcardChangedBroadcast.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(storageHandlerAdapter);
  }

  @Override
  public SdcardChangedBroadcast get() {
    SdcardChangedBroadcast result = new SdcardChangedBroadcast();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SdcardChangedBroadcast object) {
    object.mStorageContentsSyncHandler = storageHandlerAdapter.get();
  }

}
