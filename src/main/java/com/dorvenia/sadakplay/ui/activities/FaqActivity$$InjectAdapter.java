/*
 * Supplies FaqActivity instances and fills their two injected fields for the dependency graph. The
 * linker first calls attach, which looks up the ListsHandler and ContentManager bindings by their
 * type names, and getDependencies then reports both as members-injection needs. After that, get
 * builds a new activity and injectMembers fills an existing one, and both do it through
 * injectFields.
 */
package com.dorvenia.sadakplay.ui.activities;

import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ListsHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class to inject the necessary dependencies into FaqActivity
 */
public final class FaqActivity$$InjectAdapter extends Binding<FaqActivity> implements Provider<FaqActivity>, MembersInjector<FaqActivity> {
  private Binding<ListsHandler> listsHandlerAdapter;
  private Binding<ContentManager> contentManagerAdapter;

  public FaqActivity$$InjectAdapter() {
    super("com.dorvenia.sadakplay.ui.activities.FaqActivity", "members/com.dorvenia.sadakplay.ui.activities.FaqActivity", false, FaqActivity.class);
  }

  @Override
  public void attach(final Linker linker) {
    listsHandlerAdapter = (Binding<ListsHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ListsHandler", FaqActivity.class, getClass().getClassLoader());
    contentManagerAdapter = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", FaqActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(listsHandlerAdapter);
    injectMembersBindings.add(contentManagerAdapter);
  }

  public FaqActivity newInstance() {
    final FaqActivity result = new FaqActivity();
    injectFields(result);
    return result;
  }

  /**
   * attach must have run first, because before that both adapter fields are null and this throws a
   * NullPointerException.
   */
  public void injectFields(final FaqActivity object) {
    object.mListsHandler = listsHandlerAdapter.get();
    object.mContentManager = contentManagerAdapter.get();
  }

  @Override
  public void injectMembers(final FaqActivity object) {
    injectFields(object);
  }

  /**
   * Builds a fresh activity on every call rather than reusing one.
   */
  @Override
  public FaqActivity get() {
    return newInstance();
  }
}
