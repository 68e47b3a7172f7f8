/*
 * Dagger 1 binding that both builds SendModeActivity and fills its four injected fields. The
 * linker must call attach first so that each field's binding is resolved. getDependencies then
 * reports those four bindings, and get or injectMembers takes a value from each one and assigns it
 * to the matching field of the activity.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SendModeActivity$$InjectAdapter extends Binding<SendModeActivity> implements MembersInjector<SendModeActivity>, Provider<SendModeActivity> {
  private Binding<P2PController> p2PControllerProvider;
  private Binding<ConnectedClientDetails> clientDetailsProvider;
  private Binding<WalletHandler> walletHandlerProvider;
  private Binding<ClientRestHandler> restHandlerProvider;

  public SendModeActivity$$InjectAdapter() {
    // Registers the provide key and the members key for SendModeActivity. The false argument marks
    // the binding as not a singleton, and get builds a new activity on every call.
    super("com.dorvenia.sadakplay.ui.SendModeActivity", "members/com.dorvenia.sadakplay.ui.SendModeActivity", false, SendModeActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each binding is looked up by the fully qualified class name of the field's type, with the
    // activity named as the requester. The casts are unchecked because the linker returns an
    // untyped binding.
    p2PControllerProvider = (Binding<P2PController>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", SendModeActivity.class, getClass().getClassLoader());
    clientDetailsProvider = (Binding<ConnectedClientDetails>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails", SendModeActivity.class, getClass().getClassLoader());
    walletHandlerProvider = (Binding<WalletHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", SendModeActivity.class, getClass().getClassLoader());
    restHandlerProvider = (Binding<ClientRestHandler>) linker.requestBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", SendModeActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> dependencies) {
    dependencies.add(p2PControllerProvider);
    dependencies.add(clientDetailsProvider);
    dependencies.add(walletHandlerProvider);
    dependencies.add(restHandlerProvider);
  }

  @Override
  public SendModeActivity get() {
    SendModeActivity result = new SendModeActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SendModeActivity object) {
    // Requires attach to have run, because the binding fields stay null until then.
    object.p2PController = p2PControllerProvider.get();
    object.mConnectedClientDetails = clientDetailsProvider.get();
    object.mWalletHandler = walletHandlerProvider.get();
    object.clientRestHandler = restHandlerProvider.get();
  }

}
