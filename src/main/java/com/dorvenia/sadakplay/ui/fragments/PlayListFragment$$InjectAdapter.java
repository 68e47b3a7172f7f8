/*
 * Gives PlayListFragment its ContentManager through the runtime Dagger linker. attach must run
 * first to resolve the ContentManager binding. After that, get builds a new fragment and fills its
 * field, while injectMembers fills the field of a fragment built elsewhere. Both paths go through
 * injectFields, so each injection asks the ContentManager binding for a value.
 */
package com.dorvenia.sadakplay.ui.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.dorvenia.sadakplay.model.ContentManager;

/**
 * Dagger binding that creates {@link PlayListFragment} instances and injects their members.
 */
public final class PlayListFragment$$InjectAdapter extends Binding<PlayListFragment>
		implements MembersInjector<PlayListFragment>, Provider<PlayListFragment> {
  private Binding<ContentManager> contentManagerProvider;

  public PlayListFragment$$InjectAdapter() {
    // The false flag marks the binding as not singleton, so each get call builds a new fragment.
    super("com.dorvenia.sadakplay.ui.fragments.PlayListFragment", "members/com.dorvenia.sadakplay.ui.fragments.PlayListFragment", false, PlayListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    contentManagerProvider = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", PlayListFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set getBindings, Set injectMembersBindings) {
    injectMembersBindings.add(contentManagerProvider);
  }

  @Override
  public PlayListFragment get() {
    return createFragment();
  }

  @Override
  public void injectMembers(PlayListFragment object) {
    injectFields(object);
  }

  public PlayListFragment createFragment() {
    PlayListFragment result = new PlayListFragment();
    injectFields(result);
    return result;
  }

  public void injectFields(PlayListFragment object) {
    object.contentManager = contentManagerProvider.get();
  }
}
