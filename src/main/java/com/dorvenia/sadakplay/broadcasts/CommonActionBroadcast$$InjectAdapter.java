/*
 * Dagger binding for CommonActionBroadcast. It resolves the four injected dependencies (a REST
 * handler, a wallet handler, a download manager and a content manager) and writes them into the
 * receiver's fields. attach must run first, since get and injectMembers read bindings that are
 * null before it.
 */
package com.dorvenia.sadakplay.broadcasts;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CommonActionBroadcast$$InjectAdapter extends Binding<com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast> implements MembersInjector<com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast>, Provider<com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast> {
  private Binding<com.dorvenia.sadakplay.external.network.ClientRestHandler> clientRestHandlerBinding;
  private Binding<com.dorvenia.sadakplay.model.parse.WalletHandler> walletHandlerBinding;
  private Binding<com.dorvenia.sadakplay.network.p2p.client.DownloadManager> downloadManagerBinding;
  private Binding<com.dorvenia.sadakplay.model.ContentManager> contentManagerBinding;

  public CommonActionBroadcast$$InjectAdapter() {
    // Passes the provide key, members key, non-singleton flag and class. With false, every get
    // returns a fresh receiver.
    super("com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast", "members/com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast", false, com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each lookup is keyed by the fully qualified type name and attributed to
    // CommonActionBroadcast as the requester, using this adapter's class loader.
    clientRestHandlerBinding = (Binding<com.dorvenia.sadakplay.external.network.ClientRestHandler>)linker.requestBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", CommonActionBroadcast.class, getClass().getClassLoader());
    walletHandlerBinding = (Binding<com.dorvenia.sadakplay.model.parse.WalletHandler>)linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", CommonActionBroadcast.class, getClass().getClassLoader());
    downloadManagerBinding = (Binding<com.dorvenia.sadakplay.network.p2p.client.DownloadManager>)linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", CommonActionBroadcast.class, getClass().getClassLoader());
    contentManagerBinding = (Binding<com.dorvenia.sadakplay.model.ContentManager>)linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", CommonActionBroadcast.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are member-injection dependencies. None go into getBindings, because construction
    // takes no arguments.
    injectMembersBindings.add(clientRestHandlerBinding);
    injectMembersBindings.add(walletHandlerBinding);
    injectMembersBindings.add(downloadManagerBinding);
    injectMembersBindings.add(contentManagerBinding);
  }

  @Override
  public CommonActionBroadcast get() {
    // Constructed with the no-argument constructor, then every field is set by injectMembers
    // before the instance is returned.
    com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast result = new com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast object) {
    // Direct field writes, so the target fields must stay non-private and in this package for
    // these assignments to compile.
    object.clientRestHandler = clientRestHandlerBinding.get();
    object.mWalletHandler = walletHandlerBinding.get();
    object.downloadManager = downloadManagerBinding.get();
    object.contentManager = contentManagerBinding.get();
  }
}
