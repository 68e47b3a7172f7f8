/*
 * Dagger binding that fills the @Inject field of OfflineCatalogueHandler. attach resolves the
 * ContentStorageHandler binding through the linker, getDependencies reports it as a members
 * dependency, and injectMembers copies the provided instance into the field. The handler is built
 * by its own constructor, so this adapter is registered under the members key only.
 */
package com.dorvenia.sadakplay.model.parse;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OfflineCatalogueHandler$$InjectAdapter extends Binding<OfflineCatalogueHandler> implements MembersInjector<OfflineCatalogueHandler> {
    private Binding<ContentStorageHandler> skuStatusUpdaterBinding;

    @Override
    public void injectMembers(OfflineCatalogueHandler arg) {
        injectFields(arg);
    }

    public OfflineCatalogueHandler$$InjectAdapter() {
        super(null, "members/com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler", false, OfflineCatalogueHandler.class);
    }

    @Override
    public void attach(Linker linker) {
        skuStatusUpdaterBinding = (Binding<ContentStorageHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentStorageHandler", OfflineCatalogueHandler.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(skuStatusUpdaterBinding);
    }

    public void injectFields(OfflineCatalogueHandler arg) {
        // attach must have run first, otherwise the binding field is still null here.
        arg.contentStorageHandler = skuStatusUpdaterBinding.get();
    }
}
