/*
 * Dagger binding that can both create and field-inject DownloadHandler. attach looks up the
 * ContentTransactionHandler binding through the Linker, and getDependencies reports it as a
 * members-injection dependency. get creates an instance and passes it to injectMembers, which
 * copies the provided handler into the package-private field. attach has to run before get or
 * injectMembers, because the binding field stays null until then.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import com.dorvenia.sadakplay.model.parse.ContentTransactionHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DownloadHandler$$InjectAdapter extends Binding<DownloadHandler>
        implements MembersInjector<DownloadHandler>, Provider<DownloadHandler> {
  private Binding<ContentTransactionHandler> contentTransactionHandler;

  public DownloadHandler$$InjectAdapter() {
    super("com.dorvenia.sadakplay.network.p2p.server.DownloadHandler", "members/com.dorvenia.sadakplay.network.p2p.server.DownloadHandler", false, DownloadHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    contentTransactionHandler = (Binding<ContentTransactionHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentTransactionHandler", DownloadHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contentTransactionHandler);
  }

  @Override
  public DownloadHandler get() {
    DownloadHandler result = new DownloadHandler();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DownloadHandler object) {
    object.contentTransactionHandler = contentTransactionHandler.get();
  }
}
