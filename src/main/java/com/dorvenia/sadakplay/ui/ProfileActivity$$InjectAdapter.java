/*
 * Dagger binding for ProfileActivity with one injected member: attach looks up the ProfileHandler
 * binding through the linker, and injectMembers assigns its value to the public profile field. get
 * constructs the activity with its no-argument constructor and injects it, which needs attach to
 * have run first.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.model.parse.ProfileHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ProfileActivity$$InjectAdapter extends Binding<ProfileActivity>
    implements MembersInjector<ProfileActivity>, Provider<ProfileActivity> {
  private Binding<ProfileHandler> profileBinding;

  @Override public ProfileActivity get() {
    ProfileActivity result = new ProfileActivity();
    injectMembers(result);
    return result;
  }

  public ProfileActivity$$InjectAdapter() {
    super("com.dorvenia.sadakplay.ui.ProfileActivity", "members/com.dorvenia.sadakplay.ui.ProfileActivity", false, ProfileActivity.class);
  }

  @Override public void attach(Linker linker) {
    profileBinding = (Binding<ProfileHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ProfileHandler", ProfileActivity.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindings2) {
    // The ProfileHandler binding is listed only among the member-injection dependencies.
    injectMembersBindings2.add(profileBinding);
  }

  @Override public void injectMembers(ProfileActivity object) {
    object.profile = profileBinding.get();
  }
}
