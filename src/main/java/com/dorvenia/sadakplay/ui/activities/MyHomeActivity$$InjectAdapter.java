/*
 * Supplies MyHomeActivity instances and fills their ten injected fields for Dagger's object graph.
 * The linker first calls attach, which looks up one Binding per dependency by its fully qualified
 * class-name key. getDependencies then reports all ten as members-injection dependencies so the
 * graph links them. Finally, get or injectMembers copies each binding's value into the matching
 * activity field. attach must run before get or injectMembers, because the binding fields stay
 * null until then.
 */
package com.dorvenia.sadakplay.ui.activities;

import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.WakeupManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.offers.ReferralHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dependency injection
 */

public final class MyHomeActivity$$InjectAdapter extends Binding<MyHomeActivity> implements MembersInjector<MyHomeActivity>, Provider<MyHomeActivity> {
    /**
     * One Binding per injected field of MyHomeActivity, each set only in attach; the names match
     * the activity's field names so injectMembers can copy them one to one.
     */
    private Binding<WalletHandler> walletHandler;
    private Binding<WakeupManager> wakeupManager;
    private Binding<StorageContentsSyncHandler> mStorageContentsSyncHandler;
    private Binding<ContentManager> contentManager;
    private Binding<P2PController> p2PController;
    private Binding<OfflineCatalogueHandler> mOfflineCatalogueHandler;
    private Binding<DownloadManager> mDownloadManager;
    private Binding<ListsHandler> mListsHandler;
    private Binding<ReferralHandler> referralHandler;
    private Binding<ContentFavoriteHandler> mContentFavoriteHandler;

    /**
     * The first key is the provider key and the second the members-injection key. false marks the
     * binding as not a singleton, so each get builds a new activity. MyHomeActivity.class is
     * passed as the object that requires this binding.
     */
    public MyHomeActivity$$InjectAdapter() {
        super("com.dorvenia.sadakplay.ui.activities.MyHomeActivity", "members/com.dorvenia.sadakplay.ui.activities.MyHomeActivity", false, MyHomeActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is a dependency's fully qualified class name. MyHomeActivity.class is passed as
        // the requester, and this class's loader is handed to the linker for loading. The
        // unchecked casts rely on the linker returning a Binding of the requested type.
        walletHandler = (Binding<WalletHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", MyHomeActivity.class, getClass().getClassLoader());
        wakeupManager = (Binding<WakeupManager>) linker.requestBinding("com.dorvenia.sadakplay.model.WakeupManager", MyHomeActivity.class, getClass().getClassLoader());
        mStorageContentsSyncHandler = (Binding<StorageContentsSyncHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler", MyHomeActivity.class, getClass().getClassLoader());
        contentManager = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", MyHomeActivity.class, getClass().getClassLoader());
        p2PController = (Binding<P2PController>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", MyHomeActivity.class, getClass().getClassLoader());
        mOfflineCatalogueHandler = (Binding<OfflineCatalogueHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler", MyHomeActivity.class, getClass().getClassLoader());
        mDownloadManager = (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", MyHomeActivity.class, getClass().getClassLoader());
        mListsHandler = (Binding<ListsHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ListsHandler", MyHomeActivity.class, getClass().getClassLoader());
        referralHandler = (Binding<ReferralHandler>) linker.requestBinding("com.dorvenia.sadakplay.offers.ReferralHandler", MyHomeActivity.class, getClass().getClassLoader());
        mContentFavoriteHandler = (Binding<ContentFavoriteHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler", MyHomeActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only the members-injection set is filled, because the activity is built with its
        // no-argument constructor and has no constructor dependencies. getBindings is left
        // untouched.
        injectMembersBindings.add(walletHandler);
        injectMembersBindings.add(wakeupManager);
        injectMembersBindings.add(mStorageContentsSyncHandler);
        injectMembersBindings.add(contentManager);
        injectMembersBindings.add(p2PController);
        injectMembersBindings.add(mOfflineCatalogueHandler);
        injectMembersBindings.add(mDownloadManager);
        injectMembersBindings.add(mListsHandler);
        injectMembersBindings.add(referralHandler);
        injectMembersBindings.add(mContentFavoriteHandler);
    }

    @Override
    public MyHomeActivity get() {
        // Builds the activity and then injects it, so a provided instance has every injected field
        // set before it is returned.
        MyHomeActivity result = new MyHomeActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MyHomeActivity object) {
        // Fields are assigned by direct access, so the activity's injected fields must stay
        // non-private and in this package. Each get() asks its binding at call time, so a binding
        // that is not a singleton can hand a fresh instance to each injection.
        object.walletHandler = walletHandler.get();
        object.wakeupManager = wakeupManager.get();
        object.mStorageContentsSyncHandler = mStorageContentsSyncHandler.get();
        object.contentManager = contentManager.get();
        object.p2PController = p2PController.get();
        object.mOfflineCatalogueHandler = mOfflineCatalogueHandler.get();
        object.mDownloadManager = mDownloadManager.get();
        object.mListsHandler = mListsHandler.get();
        object.referralHandler = referralHandler.get();
        object.mContentFavoriteHandler = mContentFavoriteHandler.get();
    }

}
