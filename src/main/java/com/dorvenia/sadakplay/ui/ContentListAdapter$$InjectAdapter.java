/*
 * Binds the three injected fields of ContentListAdapter through Dagger's Linker. attach must run
 * before injectMembers, because it fills the three binding fields that injectMembers reads.
 * getDependencies then reports them as members-injection dependencies.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ContentListAdapter$$InjectAdapter extends Binding<ContentListAdapter>
        implements MembersInjector<ContentListAdapter> {
  /**
   * Each binding field stays null until attach runs.
   */
  private Binding<ContentManager> contentManagerAdapter;
  private Binding<ClientRestHandler> clientRestHandlerAdapter;
  private Binding<ContentFavoriteHandler> contentFavHandlerAdapter;

  public ContentListAdapter$$InjectAdapter() {
    // A null provide key means this binding only injects members into an existing adapter and
    // never creates one; false marks it as not a singleton.
    super(null, "members/com.dorvenia.sadakplay.ui.ContentListAdapter", false, ContentListAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    // Bindings are looked up by fully qualified type name, with ContentListAdapter given as the
    // class that requires them.
    contentManagerAdapter = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", ContentListAdapter.class, getClass().getClassLoader());
    clientRestHandlerAdapter = (Binding<ClientRestHandler>) linker.requestBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", ContentListAdapter.class, getClass().getClassLoader());
    contentFavHandlerAdapter = (Binding<ContentFavoriteHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler", ContentListAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into injectMembersBindings and none into getBindings, since they are only used
    // for field injection.
    injectMembersBindings.add(contentManagerAdapter);
    injectMembersBindings.add(clientRestHandlerAdapter);
    injectMembersBindings.add(contentFavHandlerAdapter);
  }

  @Override
  public void injectMembers(ContentListAdapter object) {
    // Each field gets whatever instance its binding's get() returns.
    object.mContentManager = contentManagerAdapter.get();
    object.clientRestHandler = clientRestHandlerAdapter.get();
    object.contentFavHandler = contentFavHandlerAdapter.get();
  }

}
