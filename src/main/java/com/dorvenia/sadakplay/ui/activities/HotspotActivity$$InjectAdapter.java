/*
 * Supplies HotspotActivity instances and fills their injected P2PController for the dependency
 * graph. attach looks up the controller binding by its type name, and getDependencies reports it
 * as a members-injection need. injectFields then copies the controller into the activity, both for
 * a fresh instance from get and for an existing one passed to injectMembers.
 */
package com.dorvenia.sadakplay.ui.activities;

import com.dorvenia.sadakplay.network.p2p.P2PController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class to inject the necessary dependencies into HotspotActivity
 */
public final class HotspotActivity$$InjectAdapter extends Binding<HotspotActivity> implements Provider<HotspotActivity>, MembersInjector<HotspotActivity> {
  private Binding<P2PController> p2pControllerAdapter;

  public HotspotActivity$$InjectAdapter() {
    super("com.dorvenia.sadakplay.ui.activities.HotspotActivity", "members/com.dorvenia.sadakplay.ui.activities.HotspotActivity", false, HotspotActivity.class);
  }

  @Override
  public void attach(final Linker linker) {
    p2pControllerAdapter = (Binding<P2PController>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", HotspotActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(p2pControllerAdapter);
  }

  public HotspotActivity newInstance() {
    final HotspotActivity result = new HotspotActivity();
    injectFields(result);
    return result;
  }

  /**
   * attach must have run first, otherwise the adapter field is null and this throws.
   */
  public void injectFields(final HotspotActivity object) {
    object.p2PController = p2pControllerAdapter.get();
  }

  @Override
  public void injectMembers(final HotspotActivity object) {
    injectFields(object);
  }

  @Override
  public HotspotActivity get() {
    return newInstance();
  }
}
