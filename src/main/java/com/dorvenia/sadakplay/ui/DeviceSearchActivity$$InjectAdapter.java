/*
 * Dagger binding that builds and fills a DeviceSearchActivity. attach looks up five bindings by
 * key in the linker and keeps them in fields. getDependencies reports those bindings as
 * members-injection dependencies. get makes a new activity with the no-argument constructor and
 * passes it to injectMembers, which sets the five fields. attach must run before get or
 * injectMembers, because the binding fields are null until then.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DeviceSearchActivity$$InjectAdapter extends Binding<DeviceSearchActivity>
    implements Provider<DeviceSearchActivity>, MembersInjector<DeviceSearchActivity> {
  private Binding<WalletHandler> walletManagerBinding;
  private Binding<P2PController> p2PControllerBinding;
  private Binding<ClientRestHandler> clientRestHandlerBinding;
  private Binding<ContentManager> contentRepositoryBinding;
  private Binding<DownloadManager> downloadManagerBinding;

  public DeviceSearchActivity$$InjectAdapter() {
    // Passes the provide key, the members-injection key, false for not singleton, and the activity
    // class as requester. Because the binding is not a singleton, each get call builds a new
    // activity.
    super("com.dorvenia.sadakplay.ui.DeviceSearchActivity", "members/com.dorvenia.sadakplay.ui.DeviceSearchActivity", false, DeviceSearchActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    walletManagerBinding = (Binding<WalletHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", DeviceSearchActivity.class, getClass().getClassLoader());
    p2PControllerBinding = (Binding<P2PController>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", DeviceSearchActivity.class, getClass().getClassLoader());
    clientRestHandlerBinding = (Binding<ClientRestHandler>) linker.requestBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", DeviceSearchActivity.class, getClass().getClassLoader());
    contentRepositoryBinding = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", DeviceSearchActivity.class, getClass().getClassLoader());
    downloadManagerBinding = (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", DeviceSearchActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled. get uses the no-argument constructor, so there are no
    // constructor dependencies to report.
    injectMembersBindings.add(walletManagerBinding);
    injectMembersBindings.add(p2PControllerBinding);
    injectMembersBindings.add(clientRestHandlerBinding);
    injectMembersBindings.add(contentRepositoryBinding);
    injectMembersBindings.add(downloadManagerBinding);
  }

  @Override
  public DeviceSearchActivity get() {
    DeviceSearchActivity result = new DeviceSearchActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceSearchActivity object) {
    // Each linked binding supplies the value for the activity field of the matching type. The
    // fields are package-visible, so they can be assigned directly from here.
    object.mWalletHandler = walletManagerBinding.get();
    object.p2PController = p2PControllerBinding.get();
    object.clientRestHandler = clientRestHandlerBinding.get();
    object.mContentManger = contentRepositoryBinding.get();
    object.downloadManager = downloadManagerBinding.get();
  }
}
