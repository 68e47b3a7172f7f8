/*
 * Fills the injected profileHandler field of SadakPlayLocationService through a Dagger
 * members-injection binding. The linker calls attach first, which looks up the ProfileHandler
 * binding by its key. getDependencies then reports that binding as a members-injection dependency.
 * injectMembers or injectFields copy the binding's value into the field, so attach must have run
 * before either is called.
 */
package com.dorvenia.sadakplay.model.sadakstoremaps;

import com.dorvenia.sadakplay.model.parse.ProfileHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for {@link SadakPlayLocationService}.
 */
public final class SadakPlayLocationService$$InjectAdapter extends Binding
implements MembersInjector {
private Binding<ProfileHandler> profileHandlerBinding;
@Override public void injectMembers(Object object) {
injectFields((SadakPlayLocationService)object
        ); }

public SadakPlayLocationService$$InjectAdapter() {
        // With a null provide key and no singleton flag, this binding only injects members into an
        // existing service and does not construct one.
        super(
        null,
        "members/com.dorvenia.sadakplay.model.sadakstoremaps.SadakPlayLocationService",
        false,
        SadakPlayLocationService.class);
        }

@Override public void attach(Linker linker) {
        profileHandlerBinding = (Binding<ProfileHandler>)linker.requestBinding(
        "com.dorvenia.sadakplay.model.parse.ProfileHandler",
        SadakPlayLocationService.class,
        getClass().getClassLoader());
        }

@Override public void getDependencies(Set getBindings, Set injectMembersBindings) {
        injectMembersBindings.add(profileHandlerBinding);

        }

public void injectFields(SadakPlayLocationService object
        ) {
        object.profileHandler = profileHandlerBinding.get();
        }

}
