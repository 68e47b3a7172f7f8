/*
 * Dagger members-injection binding for UnlockContentHandler. attach asks the Linker for the
 * WalletHandler binding, getDependencies reports it, and injectMembers assigns its instance to the
 * walletHandler field. attach must run before injectMembers, since the binding field stays null
 * until then.
 */
package com.dorvenia.sadakplay.model.parse;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members-injection binding for {@link UnlockContentHandler}.
 */
public final class UnlockContentHandler$$InjectAdapter extends Binding implements MembersInjector {
  private Binding<WalletHandler> walletHandlerAdapter;

  @Override public void injectMembers(Object object) {
    injectMembers((UnlockContentHandler) object);
  }

public UnlockContentHandler$$InjectAdapter() {
    super(null, "members/com.dorvenia.sadakplay.model.parse.UnlockContentHandler", false, UnlockContentHandler.class);
  }

  @Override public void attach(Linker linker) {
    walletHandlerAdapter = (Binding<WalletHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", UnlockContentHandler.class,
        getClass().getClassLoader());
  }

  @Override public void getDependencies(Set getBindings, Set injectMembersBindings) {
    injectMembersBindings.add(walletHandlerAdapter);
  }

  /**
   * Takes a WalletHandler from the linked binding each time it injects.
   */
  public void injectMembers(UnlockContentHandler object) {
    object.walletHandler = walletHandlerAdapter.get();
  }

}
