/*
 * Dagger binding that builds and fills a CatalogueFragment. attach asks the linker for the
 * ContentManager and StorageContentsSyncHandler bindings, and getDependencies reports them as
 * members-injection dependencies. injectMembers copies each binding's value into the fragment
 * field of the same name. get creates a fragment with the no-argument constructor and then injects
 * it. attach must run before get or injectMembers, because both binding fields are null until
 * then.
 */
package com.dorvenia.sadakplay.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of the fragment and a {@code MembersInjector} of
 * its injectable members.
 */
public final class CatalogueFragment$$InjectAdapter extends Binding<CatalogueFragment>
    implements Provider<CatalogueFragment>, MembersInjector<CatalogueFragment> {
  private Binding<ContentManager> contentManager;
  private Binding<StorageContentsSyncHandler> mStorageContentsSyncHandler;

  public CatalogueFragment$$InjectAdapter() {
    // Arguments are the provides key, the members key, a false singleton flag and the class that
    // requires the binding.
    super("com.dorvenia.sadakplay.ui.CatalogueFragment", "members/com.dorvenia.sadakplay.ui.CatalogueFragment", false, CatalogueFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    contentManager = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", CatalogueFragment.class, getClass().getClassLoader());
    mStorageContentsSyncHandler = (Binding<StorageContentsSyncHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler", CatalogueFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contentManager);
    injectMembersBindings.add(mStorageContentsSyncHandler);
  }

  @Override
  public CatalogueFragment get() {
    CatalogueFragment result = new CatalogueFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CatalogueFragment object) {
    object.contentManager = contentManager.get();
    object.mStorageContentsSyncHandler = mStorageContentsSyncHandler.get();
  }

}
