/*
 * Dagger binding that both builds DownloadEligibiltyManager objects and fills in their
 * mContentManger field from the binding under the ContentManager key. attach must run before get
 * or injectMembers, since both read the binding it resolves. get goes through createInstance,
 * which runs the no-argument constructor and then injectMembers.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.model.ContentRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DownloadEligibiltyManager$$InjectAdapter
    extends Binding<DownloadEligibiltyManager>
    implements MembersInjector<DownloadEligibiltyManager>, Provider<DownloadEligibiltyManager> {
  private Binding<ContentRepository> contentManagerAdapter;

  public DownloadEligibiltyManager$$InjectAdapter() {
    // Passing a provide key as well as a members key lets the graph hand out instances; the false
    // flag marks the binding as not a singleton.
    super("com.dorvenia.sadakplay.model.parse.DownloadEligibiltyManager", 
        "members/com.dorvenia.sadakplay.model.parse.DownloadEligibiltyManager", false,
        DownloadEligibiltyManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contentManagerAdapter = (Binding<ContentRepository>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager",
        DownloadEligibiltyManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contentManagerAdapter);
  }

  @Override
  public DownloadEligibiltyManager get() {
    // Builds a new object on every call; nothing is cached here.
    return createInstance();
  }

  public DownloadEligibiltyManager createInstance() {
    DownloadEligibiltyManager result = new DownloadEligibiltyManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DownloadEligibiltyManager object) {
    object.mContentManger = contentManagerAdapter.get();
  }
}
