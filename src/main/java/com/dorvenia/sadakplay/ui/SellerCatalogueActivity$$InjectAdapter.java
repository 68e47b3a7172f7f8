/*
 * Builds and fills a SellerCatalogueActivity for the dependency graph. attach asks the Linker for
 * one binding per injected field. getDependencies reports those bindings so the graph links them
 * before use. injectMembers copies each binding's value into the matching activity field. get
 * creates the activity with its no-argument constructor and then runs injectMembers, so attach
 * must have run first or every binding field is still null.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * One object serves as binding, members injector and provider, so the same adapter handles both
 * building a new activity and filling one created elsewhere.
 */
public final class SellerCatalogueActivity$$InjectAdapter extends Binding<SellerCatalogueActivity>
    implements MembersInjector<SellerCatalogueActivity>, Provider<SellerCatalogueActivity>
{
    /**
     * Each binding field stays null until attach runs, and injectMembers reads every one of them.
     */
    private Binding<OfflineCatalogueHandler> handlerProvider;
    private Binding<DownloadManager> mDownloadManagerProvider;
    private Binding<ClientRestHandler> clientRestHandlerProvider;
    private Binding<ContentManager> contentManagerProvider;
    /**
     * Requests the same DownloadManager key as mDownloadManagerProvider, so both activity fields
     * draw their values from bindings for one key.
     */
    private Binding<DownloadManager> downloadQueueProvider;
    private Binding<ProfileHandler> profileHandlerProvider;
    private Binding<P2PController> p2PControllerProvider;
    private Binding<ContentFavoriteHandler> contentFavoriteHandlerProvider;

    public SellerCatalogueActivity$$InjectAdapter() {
        // The first key names the provided type and the second the members-injection key; false
        // marks the binding as not a singleton.
        super("com.dorvenia.sadakplay.ui.SellerCatalogueActivity", "members/com.dorvenia.sadakplay.ui.SellerCatalogueActivity", false, SellerCatalogueActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // The activity class is passed as the type that needs the binding, and this class's loader
        // is used to load the requested type.
        this.handlerProvider = (Binding<OfflineCatalogueHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler", SellerCatalogueActivity.class, getClass().getClassLoader());
        this.mDownloadManagerProvider = (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", SellerCatalogueActivity.class, getClass().getClassLoader());
        this.clientRestHandlerProvider = (Binding<ClientRestHandler>) linker.requestBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", SellerCatalogueActivity.class, getClass().getClassLoader());
        this.contentManagerProvider = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", SellerCatalogueActivity.class, getClass().getClassLoader());
        this.downloadQueueProvider = (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", SellerCatalogueActivity.class, getClass().getClassLoader());
        this.profileHandlerProvider = (Binding<ProfileHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ProfileHandler", SellerCatalogueActivity.class, getClass().getClassLoader());
        this.p2PControllerProvider = (Binding<P2PController>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", SellerCatalogueActivity.class, getClass().getClassLoader());
        this.contentFavoriteHandlerProvider = (Binding<ContentFavoriteHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler", SellerCatalogueActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All eight bindings go into the members-injection set and none into the get set, because
        // get builds the activity with a plain constructor and only its fields need values.
        injectMembersBindings.add(this.handlerProvider);
        injectMembersBindings.add(this.mDownloadManagerProvider);
        injectMembersBindings.add(this.clientRestHandlerProvider);
        injectMembersBindings.add(this.contentManagerProvider);
        injectMembersBindings.add(this.downloadQueueProvider);
        injectMembersBindings.add(this.profileHandlerProvider);
        injectMembersBindings.add(this.p2PControllerProvider);
        injectMembersBindings.add(this.contentFavoriteHandlerProvider);
    }

    @Override
    public SellerCatalogueActivity get() {
        // The object is built with the no-argument constructor, then filled exactly as
        // injectMembers fills an activity created elsewhere.
        SellerCatalogueActivity result = new SellerCatalogueActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SellerCatalogueActivity object) {
        // Fields are assigned directly, which requires them to be visible from this package; each
        // value is taken from its binding's get at the moment of injection.
        object.mOfflineCatalogueHandler = this.handlerProvider.get();
        object.mDownloadManager = this.mDownloadManagerProvider.get();
        object.clientRestHandler = this.clientRestHandlerProvider.get();
        object.contentManager = this.contentManagerProvider.get();
        object.downloadQueue = this.downloadQueueProvider.get();
        object.profileHandler = this.profileHandlerProvider.get();
        object.p2PController = this.p2PControllerProvider.get();
        object.contentFavoriteHandler = this.contentFavoriteHandlerProvider.get();
    }
}
