/*
 * Dagger binding that builds DownloadService instances and fills their three injected fields.
 * attach looks up the ContentFavoriteHandler, ContentManager and DownloadManager bindings through
 * the linker by their class-name keys. getDependencies reports those bindings as members-injection
 * dependencies. get creates a service with the no-argument constructor and then calls
 * injectMembers, which takes one instance from each binding. attach must run before get or
 * injectMembers, because the adapter fields stay null until then.
 */
package com.dorvenia.sadakplay.network.p2p.client;

import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding helper class for <code>com.dorvenia.sadakplay.network.p2p.client.DownloadService</code>.
 */
public final class DownloadService$$InjectAdapter extends Binding<DownloadService> implements MembersInjector<DownloadService>, Provider<DownloadService> {

  private Binding<DownloadManager> downloadManagerAdapter;
  private Binding<ContentManager> contentManagerAdapter;
  private Binding<ContentFavoriteHandler> contentFavoriteHandlerAdapter;

  public DownloadService$$InjectAdapter() {
    // The first key is the provider key and the second is the members-injection key; false marks
    // the binding as not a singleton.
    super("com.dorvenia.sadakplay.network.p2p.client.DownloadService", "members/com.dorvenia.sadakplay.network.p2p.client.DownloadService", false,
        DownloadService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    contentFavoriteHandlerAdapter =
        (Binding<ContentFavoriteHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler",
            DownloadService.class, getClass().getClassLoader());
    contentManagerAdapter =
        (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager",
            DownloadService.class, getClass().getClassLoader());
    downloadManagerAdapter =
        (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager",
            DownloadService.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contentFavoriteHandlerAdapter);
    injectMembersBindings.add(contentManagerAdapter);
    injectMembersBindings.add(downloadManagerAdapter);
  }

  /**
   * Returns a new instance with its members injected.
   */
  @Override
  public DownloadService get() {
    DownloadService result = new DownloadService();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the member fields on the given instance.
   *
   * @param object
   *     The instance to inject.
   */
  @Override
  public void injectMembers(DownloadService object) {
    // Assigns the service's package-private fields directly, which works only because the adapter
    // sits in the same package.
    object.mContentFavoriteHandler = contentFavoriteHandlerAdapter.get();
    object.mContentManager = contentManagerAdapter.get();
    object.downloadManager = downloadManagerAdapter.get();
  }

}
