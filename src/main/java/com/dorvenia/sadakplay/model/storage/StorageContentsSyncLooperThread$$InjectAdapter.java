/*
 * Fills the injected contentStorageHandler field of StorageContentsSyncLooperThread through a
 * Dagger members-injection binding. attach asks the linker for the binding under its key, using
 * this class's loader. getDependencies lists that binding for members injection. injectFields,
 * reached directly or through injectMembers, copies the binding's current value into the field.
 * attach must therefore run before any injection.
 */
package com.dorvenia.sadakplay.model.storage;

import com.dorvenia.sadakplay.model.parse.SkuStatusUpdater;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for {@link StorageContentsSyncLooperThread}.
 */
public final class StorageContentsSyncLooperThread$$InjectAdapter extends Binding
        implements MembersInjector {
    private Binding<SkuStatusUpdater> contentStorageHandlerBinding;
    @Override public void injectMembers(Object object) {
        injectFields((StorageContentsSyncLooperThread)object
        ); }

    public StorageContentsSyncLooperThread$$InjectAdapter() {
        super(
                null,
                "members/com.dorvenia.sadakplay.model.storage.StorageContentsSyncLooperThread",
                false,
                StorageContentsSyncLooperThread.class);
    }

    @Override public void attach(Linker linker) {
        // The lookup key names ContentStorageHandler, while the field and the binding are typed as
        // SkuStatusUpdater.
        contentStorageHandlerBinding = (Binding<SkuStatusUpdater>)linker.requestBinding(
                "com.dorvenia.sadakplay.model.parse.ContentStorageHandler",
                StorageContentsSyncLooperThread.class,
                getClass().getClassLoader());
    }

    @Override public void getDependencies(Set getBindings, Set injectMembersBindings) {
        injectMembersBindings.add(contentStorageHandlerBinding);

    }

    public void injectFields(StorageContentsSyncLooperThread object
    ) {
        // The value is cast to SkuStatusUpdater on assignment, so a provided object of another
        // type throws ClassCastException here.
        object.contentStorageHandler = contentStorageHandlerBinding.get();
    }

}
