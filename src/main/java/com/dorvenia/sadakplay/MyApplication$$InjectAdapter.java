/*
 * Dagger binding that builds MyApplication and fills its four injected fields. The Linker calls
 * attach first to resolve one binding per field by its type key. getDependencies then reports
 * those bindings, and only after that may get or injectMembers read from them. get makes a new
 * instance through the no-argument constructor and injects it, while injectMembers fills an
 * instance that already exists.
 */
package com.dorvenia.sadakplay;

import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.model.sync.PullSyncHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyApplication$$InjectAdapter extends Binding<MyApplication>
        implements MembersInjector<MyApplication>, Provider<MyApplication> {
    private Binding<P2PController> p2PControllerProvider;
    private Binding<WalletHandler> walletHandlerProvider;
    private Binding<SadakPlayStoreHandler> sadakPlayStoreHandlerProvider;
    private Binding<PullSyncHandler> pullSyncHandlerProvider;

    public MyApplication$$InjectAdapter() {
        // The provide key and the members key both name MyApplication; false marks the binding as
        // not a singleton, so each get builds a fresh object.
        super("com.dorvenia.sadakplay.MyApplication", "members/com.dorvenia.sadakplay.MyApplication", false, MyApplication.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified class name of the field type, and MyApplication is
        // passed as the class that needs it.
        p2PControllerProvider = (Binding<P2PController>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", MyApplication.class, getClass().getClassLoader());
        walletHandlerProvider = (Binding<WalletHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", MyApplication.class, getClass().getClassLoader());
        sadakPlayStoreHandlerProvider = (Binding<SadakPlayStoreHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler", MyApplication.class, getClass().getClassLoader());
        pullSyncHandlerProvider = (Binding<PullSyncHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.sync.PullSyncHandler", MyApplication.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the members-injection set and none into getBindings, because
        // construction itself needs no dependencies.
        injectMembersBindings.add(p2PControllerProvider);
        injectMembersBindings.add(walletHandlerProvider);
        injectMembersBindings.add(sadakPlayStoreHandlerProvider);
        injectMembersBindings.add(pullSyncHandlerProvider);
    }

    @Override
    public MyApplication get() {
        MyApplication result = new MyApplication();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MyApplication object) {
        // Assigns the fields directly, so they must stay visible to this class in the same
        // package.
        object.p2PController = p2PControllerProvider.get();
        object.walletHandler = walletHandlerProvider.get();
        object.sadakPlayStoreHandler = sadakPlayStoreHandlerProvider.get();
        object.mPullSyncHandler = pullSyncHandlerProvider.get();
    }
}
