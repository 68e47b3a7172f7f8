/*
 * Builds TabFragment instances for Dagger and fills their five injected handler fields. The linker
 * first calls attach, which looks up one binding for each dependency by its key string.
 * getDependencies then reports those bindings so the graph can link them. After that, get and
 * injectMembers read each binding. injectMembers dereferences the binding fields, so attach must
 * have run before any fragment is built or injected.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentStorageHandler;
import com.dorvenia.sadakplay.model.parse.UnlockContentHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.offers.ReferralHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@code TabFragment} instances and injects their members.
 */
public final class TabFragment$$InjectAdapter extends Binding<TabFragment>
        implements MembersInjector<TabFragment>, Provider<TabFragment> {
    private Binding<WalletHandler> walletHandlerAdapter;
    private Binding<ContentManager> contentManagerAdapter;
    private Binding<UnlockContentHandler> unlockContentHandlerAdapter;
    private Binding<ContentStorageHandler> contentStorageHandlerAdapter;
    private Binding<ReferralHandler> referralHandlerAdapter;

    public TabFragment$$InjectAdapter() {
        // The first key names the provided type and the second the members-injection key. False
        // marks the binding as not singleton-scoped, so each get call builds a new fragment.
        super("com.dorvenia.sadakplay.ui.TabFragment", "members/com.dorvenia.sadakplay.ui.TabFragment", false, TabFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified class name. TabFragment.class is passed as the
        // requester, and this adapter's own class loader is used to resolve the bindings.
        walletHandlerAdapter = (Binding<WalletHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", TabFragment.class, getClass().getClassLoader());
        contentManagerAdapter = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", TabFragment.class, getClass().getClassLoader());
        unlockContentHandlerAdapter = (Binding<UnlockContentHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.UnlockContentHandler", TabFragment.class, getClass().getClassLoader());
        contentStorageHandlerAdapter = (Binding<ContentStorageHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentStorageHandler", TabFragment.class, getClass().getClassLoader());
        referralHandlerAdapter = (Binding<ReferralHandler>) linker.requestBinding("com.dorvenia.sadakplay.offers.ReferralHandler", TabFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five go into the members-injection set and none into getBindings, because the
        // fragment receives its handlers through fields, not constructor arguments.
        injectMembersBindings.add(walletHandlerAdapter);
        injectMembersBindings.add(contentManagerAdapter);
        injectMembersBindings.add(unlockContentHandlerAdapter);
        injectMembersBindings.add(contentStorageHandlerAdapter);
        injectMembersBindings.add(referralHandlerAdapter);
    }

    @Override
    public TabFragment get() {
        // The fragment is built with its no-argument constructor and its fields are filled at
        // once, so a fragment returned by get is fully injected.
        TabFragment result = new TabFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TabFragment object) {
        object.walletHandler = walletHandlerAdapter.get();
        object.contentManager = contentManagerAdapter.get();
        object.unlockContentHandler = unlockContentHandlerAdapter.get();
        object.contentStorageHandler = contentStorageHandlerAdapter.get();
        object.referralHandler = referralHandlerAdapter.get();
    }
}
