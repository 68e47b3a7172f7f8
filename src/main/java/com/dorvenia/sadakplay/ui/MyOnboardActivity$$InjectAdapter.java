/*
 * Dagger binding that builds MyOnboardActivity and fills its configHandler field. attach looks up
 * the dependency through the Linker, getDependencies reports it as a members-injection dependency,
 * and get constructs the activity and then calls injectMembers. attach must run before get or
 * injectMembers, because configHandler stays null until then.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.model.parse.ConfigManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyOnboardActivity$$InjectAdapter extends Binding<MyOnboardActivity>
        implements MembersInjector<MyOnboardActivity>, Provider<MyOnboardActivity> {
    private Binding<ConfigManager> configHandler;

    public MyOnboardActivity$$InjectAdapter() {
        // Passes the provide key (the class name), the members key (with the members/ prefix),
        // false for not a singleton, and the class that requires the binding.
        super("com.dorvenia.sadakplay.ui.MyOnboardActivity", "members/com.dorvenia.sadakplay.ui.MyOnboardActivity", false, MyOnboardActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        configHandler = (Binding<ConfigManager>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ConfigHandler", MyOnboardActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(configHandler);
    }

    @Override
    public MyOnboardActivity get() {
        MyOnboardActivity result = new MyOnboardActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MyOnboardActivity object) {
        object.configHandler = configHandler.get();
    }

}
