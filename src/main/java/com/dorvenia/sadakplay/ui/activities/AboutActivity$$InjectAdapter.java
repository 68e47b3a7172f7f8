package com.dorvenia.sadakplay.ui.activities;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import com.dorvenia.sadakplay.model.parse.ConfigHandler;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves both as members injector and as provider for AboutActivity.
 */
public final class AboutActivity$$InjectAdapter extends Binding<AboutActivity>
        implements MembersInjector<AboutActivity>, Provider<AboutActivity> {
    private Binding<ConfigHandler> configHandlerAdapter;

    public AboutActivity$$InjectAdapter() {
        // The first key provides instances and the second injects members. False marks it as not a
        // singleton, so each get() builds a new activity.
        super("com.dorvenia.sadakplay.ui.activities.AboutActivity", "members/com.dorvenia.sadakplay.ui.activities.AboutActivity",
                false, com.dorvenia.sadakplay.ui.activities.AboutActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
	public void attach(Linker linker) {
        // The key must equal ConfigHandler's fully qualified name. This must run before
        // injectFields, or configHandlerAdapter is still null.
        configHandlerAdapter = (Binding<ConfigHandler>) linker.requestBinding(
                "com.dorvenia.sadakplay.model.parse.ConfigHandler", com.dorvenia.sadakplay.ui.activities.AboutActivity.class,
                getClass().getClassLoader());
    }

    /**
     * Used internally to retrieve entries from a linked component. Do not invoke this directly.
     */
    @SuppressWarnings("unchecked")
    @Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only member bindings are listed, because AboutActivity takes no constructor
        // dependencies.
        injectMembersBindings.add(configHandlerAdapter);
    }

    @Override
    public AboutActivity get() {
        return createInstance();
    }

    @Override
    public void injectMembers(AboutActivity object) {
        injectFields(object);
    }

    /**
     * Used internally to provide a {@code Provider} instance whenever a {@code @Inject}
     * annotated field requests a regular object instead of the {@code Provider}.
     * This returns the Provider's get() return object.
     */
    public AboutActivity createInstance() {
        // Built with its no-arg constructor and then field-injected, the same as injectMembers.
        com.dorvenia.sadakplay.ui.activities.AboutActivity result = new com.dorvenia.sadakplay.ui.activities.AboutActivity();
        injectFields(result);
        return result;
    }

    /**
     * Used internally to inject each marked field.
     */
    public void injectFields(AboutActivity object) {
        object.configHandler = configHandlerAdapter.get();
    }

}
