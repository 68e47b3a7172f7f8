/*
 * Dagger binding that builds DownloadStatusActivity instances and fills their injected
 * DownloadManager field. attach looks up the DownloadManager binding through the Linker,
 * getDependencies reports it as a members-injection dependency, and get and injectMembers read
 * from it. attach must run before injectMembers, or the binding field is still null.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DownloadStatusActivity$$InjectAdapter extends Binding<DownloadStatusActivity> implements MembersInjector<DownloadStatusActivity>, Provider<DownloadStatusActivity> {
  private Binding<DownloadManager> downloadManagerBinding;

  public DownloadStatusActivity$$InjectAdapter() {
    // The provide key, the members key and the false singleton flag mean each get() builds a new
    // activity.
    super("com.dorvenia.sadakplay.ui.DownloadStatusActivity", "members/com.dorvenia.sadakplay.ui.DownloadStatusActivity", false, DownloadStatusActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    downloadManagerBinding = (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", DownloadStatusActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(downloadManagerBinding);
  }

  @Override
  public DownloadStatusActivity get() {
    DownloadStatusActivity result = new DownloadStatusActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DownloadStatusActivity object) {
    object.mDownloadManager = downloadManagerBinding.get();
  }
}
