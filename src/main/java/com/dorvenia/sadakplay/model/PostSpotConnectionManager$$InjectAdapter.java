/*
 * Dagger members injector that sets PostSpotConnectionManager's clientRestHandler field from the
 * ClientRestHandler binding the linker resolves in attach. getDependencies reports that single
 * binding, and injectMembers needs attach to have run first.
 */
package com.dorvenia.sadakplay.model;

public final class PostSpotConnectionManager$$InjectAdapter extends dagger.internal.Binding<com.dorvenia.sadakplay.model.PostSpotConnectionManager>
  implements dagger.MembersInjector<com.dorvenia.sadakplay.model.PostSpotConnectionManager> {
  private dagger.internal.Binding<com.dorvenia.sadakplay.external.network.ClientRestHandler> clientRestBinding;

  public PostSpotConnectionManager$$InjectAdapter() {
    // A null provide key means only field injection is offered; instances come from the manager's
    // own constructor, which takes a Context.
    super(null, "members/com.dorvenia.sadakplay.model.PostSpotConnectionManager", false, com.dorvenia.sadakplay.model.PostSpotConnectionManager.class);
  }

  @Override
  public void attach(dagger.internal.Linker linker) {
    clientRestBinding = (dagger.internal.Binding<com.dorvenia.sadakplay.external.network.ClientRestHandler>)linker.requestBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", com.dorvenia.sadakplay.model.PostSpotConnectionManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(java.util.Set<dagger.internal.Binding<?>> getBindings, java.util.Set<dagger.internal.Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(clientRestBinding);
  }

  @Override
  public void injectMembers(com.dorvenia.sadakplay.model.PostSpotConnectionManager object) {
    object.clientRestHandler = clientRestBinding.get();
  }

}
