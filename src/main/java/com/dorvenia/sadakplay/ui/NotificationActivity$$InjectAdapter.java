/*
 * Dagger binding that supplies NotificationActivity and fills its injected field. attach fetches
 * the ContentManager binding from the linker, getDependencies reports it, and injectMembers copies
 * its current value into the activity's contentManager field. get builds a fresh activity and
 * injects it, so attach must run before get or injectMembers.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.model.ContentManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NotificationActivity$$InjectAdapter extends Binding<NotificationActivity>
    implements MembersInjector<NotificationActivity>, Provider<NotificationActivity> {
  private Binding<ContentManager> contentManagerBinding;

  @Override public NotificationActivity get() {
    NotificationActivity result = new NotificationActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Keys the binding both by class name and by the members/ key, with singleton set to false.
   */
  public NotificationActivity$$InjectAdapter() {
    super("com.dorvenia.sadakplay.ui.NotificationActivity", "members/com.dorvenia.sadakplay.ui.NotificationActivity", false, NotificationActivity.class);
  }

  @Override public void attach(Linker linker) {
    contentManagerBinding = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", NotificationActivity.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindings2) {
    injectMembersBindings2.add(contentManagerBinding);
  }

  @Override public void injectMembers(NotificationActivity object) {
    object.contentManager = contentManagerBinding.get();
  }
}
