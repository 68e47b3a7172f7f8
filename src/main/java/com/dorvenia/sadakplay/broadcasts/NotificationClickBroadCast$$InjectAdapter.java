/*
 * Dagger binding that creates NotificationClickBroadCast and sets its p2PController field. attach
 * must run first, because it asks the linker for the P2PController binding that injectMembers
 * later reads; before that, the adapter field is null. getDependencies reports that binding as a
 * members-injection dependency only.
 */
package com.dorvenia.sadakplay.broadcasts;

import com.dorvenia.sadakplay.network.p2p.P2PController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NotificationClickBroadCast$$InjectAdapter extends Binding<NotificationClickBroadCast>
    implements MembersInjector<NotificationClickBroadCast>, Provider<NotificationClickBroadCast> {
  private Binding<P2PController> p2PControllerAdapter;

  public NotificationClickBroadCast$$InjectAdapter() {
    super("com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast", "members/com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast", false, NotificationClickBroadCast.class);
  }

  @Override
  public void attach(Linker linker) {
    p2PControllerAdapter = (Binding<P2PController>)linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", NotificationClickBroadCast.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(p2PControllerAdapter);
  }

  @Override
  public NotificationClickBroadCast get() {
    NotificationClickBroadCast result = new NotificationClickBroadCast();
    // get always makes a new receiver and fills it through the same path as injectMembers.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotificationClickBroadCast object) {
    object.p2PController = p2PControllerAdapter.get();
  }

}
