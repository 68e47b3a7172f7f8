/*
 * Supplies SendChooserActivity instances to the dependency graph and sets their injected
 * ContentManager field. attach must run before get or injectMembers, because both read
 * contentManagerAdapter. The binding is not a singleton.
 */
package com.dorvenia.sadakplay.ui.activities;

import com.dorvenia.sadakplay.model.ContentManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SendChooserActivity$$InjectAdapter extends Binding<SendChooserActivity> implements MembersInjector<SendChooserActivity>, Provider<SendChooserActivity> {
  private Binding<ContentManager> contentManagerAdapter;

  public SendChooserActivity$$InjectAdapter() {
    super("com.dorvenia.sadakplay.ui.activities.SendChooserActivity", "members/com.dorvenia.sadakplay.ui.activities.SendChooserActivity", false, SendChooserActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    contentManagerAdapter = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", SendChooserActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members injection needs ContentManager; the activity has a no-argument constructor.
    injectMembersBindings.add(contentManagerAdapter);
  }

  @Override
  public SendChooserActivity get() {
    SendChooserActivity result = new SendChooserActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SendChooserActivity object) {
    object.contentManager = contentManagerAdapter.get();
  }
}
