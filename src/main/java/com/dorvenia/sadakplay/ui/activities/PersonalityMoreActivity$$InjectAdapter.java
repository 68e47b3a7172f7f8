/*
 * Supplies PersonalityMoreActivity instances to the dependency graph and sets their injected
 * ContentManager field. The linker must call attach first, because get and injectMembers both read
 * contentManagerAdapter, which stays null until then. The false flag in the constructor marks this
 * binding as not a singleton.
 */
package com.dorvenia.sadakplay.ui.activities;

import com.dorvenia.sadakplay.model.ContentManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersonalityMoreActivity$$InjectAdapter extends Binding<PersonalityMoreActivity> implements MembersInjector<PersonalityMoreActivity>, Provider<PersonalityMoreActivity> {
  private Binding<ContentManager> contentManagerAdapter;

  public PersonalityMoreActivity$$InjectAdapter() {
    super("com.dorvenia.sadakplay.ui.activities.PersonalityMoreActivity", "members/com.dorvenia.sadakplay.ui.activities.PersonalityMoreActivity", false, PersonalityMoreActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    contentManagerAdapter = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", PersonalityMoreActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // ContentManager is reported only as a members-injection dependency, because the activity is
    // built with its no-argument constructor and gets nothing through its constructor.
    injectMembersBindings.add(contentManagerAdapter);
  }

  @Override
  public PersonalityMoreActivity get() {
    PersonalityMoreActivity result = new PersonalityMoreActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersonalityMoreActivity object) {
    // Overwrites any existing value with the instance from the resolved binding.
    object.contentManager = contentManagerAdapter.get();
  }
}
