/*
 * Builds and fills a HomeFragment for Dagger's object graph. attach asks the Linker for one
 * binding per dependency, keyed by the dependency's fully qualified class name. getDependencies
 * reports those bindings so the graph can be checked and linked. get constructs a fragment and
 * passes it to injectMembers, which copies one instance from each binding into the matching field.
 * attach has to run before get or injectMembers, because every binding field stays null until it
 * is linked.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.model.parse.ContentStorageHandler;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Used by Dagger to inject the fields into {@link HomeFragment}.
 */
public final class HomeFragment$$InjectAdapter extends Binding<HomeFragment> implements MembersInjector<HomeFragment>, Provider<HomeFragment> {

  /**
   * Each Binding field below holds the linked provider for one injected HomeFragment field, and is
   * null until attach runs.
   */
  private Binding<WalletHandler> walletHandler;

  private Binding<ClientRestHandler> clientRestHandler;

  private Binding<ContentManager> contentManager;

  /**
   * Uses the same ContentManager key as contentManager, so both fragment fields come from one
   * binding key. Whether they share one instance depends on that binding's scope.
   */
  private Binding<ContentManager> mContentManager;

  private Binding<OfflineCatalogueHandler> offlineCatalogueHandler;

  private Binding<ContentStorageHandler> contentStorageHandler;

  private Binding<DownloadManager> downloadManager;

  private Binding<ListsHandler> listsHandler;

  private Binding<ContentFavoriteHandler> contentFavoriteHandler;

  public HomeFragment$$InjectAdapter() {
    // Passes the provide key, the members key "members/…" and singleton=false, so each call to get
    // builds a new fragment. HomeFragment.class is the type this adapter serves.
    super("com.dorvenia.sadakplay.ui.HomeFragment", "members/com.dorvenia.sadakplay.ui.HomeFragment", false, HomeFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The Linker resolves each key with this adapter's class loader and names HomeFragment as the
    // requester. If a key cannot be bound, linking of HomeFragment fails.
    contentManager = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", HomeFragment.class, getClass().getClassLoader());
    mContentManager = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", HomeFragment.class, getClass().getClassLoader());
    walletHandler = (Binding<WalletHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", HomeFragment.class, getClass().getClassLoader());
    contentStorageHandler = (Binding<ContentStorageHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentStorageHandler", HomeFragment.class, getClass().getClassLoader());
    listsHandler = (Binding<ListsHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ListsHandler", HomeFragment.class, getClass().getClassLoader());
    downloadManager = (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", HomeFragment.class, getClass().getClassLoader());
    clientRestHandler = (Binding<ClientRestHandler>) linker.requestBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", HomeFragment.class, getClass().getClassLoader());
    contentFavoriteHandler = (Binding<ContentFavoriteHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler", HomeFragment.class, getClass().getClassLoader());
    offlineCatalogueHandler = (Binding<OfflineCatalogueHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler", HomeFragment.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into injectMembersBindings and none into getBindings, because the
    // fragment is built with its no-argument constructor and receives everything through fields.
    injectMembersBindings.add(contentManager);
    injectMembersBindings.add(mContentManager);
    injectMembersBindings.add(walletHandler);
    injectMembersBindings.add(contentStorageHandler);
    injectMembersBindings.add(listsHandler);
    injectMembersBindings.add(downloadManager);
    injectMembersBindings.add(clientRestHandler);
    injectMembersBindings.add(contentFavoriteHandler);
    injectMembersBindings.add(offlineCatalogueHandler);
  }

  @Override
  public HomeFragment get() {
    // Construction needs HomeFragment's public no-argument constructor. The fields are filled
    // immediately after, so a fragment returned here already has every dependency set.
    HomeFragment result = new HomeFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HomeFragment object) {
    // Each get() call asks the linked binding for an instance. A binding that is not
    // singleton-scoped can therefore supply a fresh object for every field it fills.
    object.contentManager = contentManager.get();
    object.mContentManager = mContentManager.get();
    object.walletHandler = walletHandler.get();
    object.contentStorageHandler = contentStorageHandler.get();
    object.mListsHandler = listsHandler.get();
    object.mDownloadManager = downloadManager.get();
    object.clientRestHandler = clientRestHandler.get();
    object.contentFavoriteHandler = contentFavoriteHandler.get();
    object.offlineCatalogueHandler = offlineCatalogueHandler.get();
  }
}
