/*
 * Supplies MySplashActivity with nine injected collaborators through Dagger's runtime binding
 * system. The constructor registers the adapter under the class's provide key and members key.
 * attach must run next, so that the linker can resolve each field's binding by its fully qualified
 * class name. getDependencies then reports those bindings as members-injection dependencies for
 * linking. Finally, injectMembers copies each binding's value into the activity's package-visible
 * fields, either on its own or from get. Fields declared in parent classes are not handled here.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.OfferManager;
import com.dorvenia.sadakplay.model.ReferralBonusManager;
import com.dorvenia.sadakplay.model.parse.ConfigHandler;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.offers.ReferralHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binds and injects the dependencies of @Inject annotated members in MySplashActivity.  Notably
 * this adapter does not handle members of the parent classes.
 */
public final class MySplashActivity$$InjectAdapter extends Binding<MySplashActivity>
        implements MembersInjector<MySplashActivity>, Provider<MySplashActivity> {
    /**
     * Each binding field stays null until attach runs, so getDependencies and injectMembers depend
     * on attach having been called first.
     */
    private Binding<ContentManager> contentManagerBinding;
    private Binding<ParsePushSyncHandler> parsePushSyncHandlerBinding;
    private Binding<DownloadManager> downloadManagerBinding;
    private Binding<SadakPlayStoreHandler> storeHandlerBinding;
    private Binding<ReferralHandler> referralHandlerBinding;
    private Binding<OfferManager> offerManagerBinding;
    private Binding<ListsHandler> listsHandlerBinding;
    private Binding<ConfigHandler> configHandlerBinding;
    private Binding<ReferralBonusManager> referralBonusManagerBinding;

    public MySplashActivity$$InjectAdapter() {
        // The first key is used when the activity itself is requested, and the members/ key is
        // used when only its fields are injected; the class literal is the requirer.
        super("com.dorvenia.sadakplay.ui.MySplashActivity", "members/com.dorvenia.sadakplay.ui.MySplashActivity", false, MySplashActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each request passes MySplashActivity.class as the requiring object and this adapter's
        // class loader for loading the named type; the assigned field matches the key's class.
        contentManagerBinding = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", MySplashActivity.class, getClass().getClassLoader());
        parsePushSyncHandlerBinding = (Binding<ParsePushSyncHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler", MySplashActivity.class, getClass().getClassLoader());
        downloadManagerBinding = (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", MySplashActivity.class, getClass().getClassLoader());
        storeHandlerBinding = (Binding<SadakPlayStoreHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler", MySplashActivity.class, getClass().getClassLoader());
        referralHandlerBinding = (Binding<ReferralHandler>) linker.requestBinding("com.dorvenia.sadakplay.offers.ReferralHandler", MySplashActivity.class, getClass().getClassLoader());
        offerManagerBinding = (Binding<OfferManager>) linker.requestBinding("com.dorvenia.sadakplay.model.OfferManager", MySplashActivity.class, getClass().getClassLoader());
        listsHandlerBinding = (Binding<ListsHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ListsHandler", MySplashActivity.class, getClass().getClassLoader());
        configHandlerBinding = (Binding<ConfigHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ConfigHandler", MySplashActivity.class, getClass().getClassLoader());
        referralBonusManagerBinding = (Binding<ReferralBonusManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ReferralBonusManager", MySplashActivity.class, getClass().getClassLoader());
    }

    /**
     * Used internally to gather dependencies for transitive dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All nine bindings go into the members-injection set and none into getBindings, because
        // the activity receives them through fields, not constructor arguments.
        injectMembersBindings.add(contentManagerBinding);
        injectMembersBindings.add(parsePushSyncHandlerBinding);
        injectMembersBindings.add(downloadManagerBinding);
        injectMembersBindings.add(storeHandlerBinding);
        injectMembersBindings.add(referralHandlerBinding);
        injectMembersBindings.add(offerManagerBinding);
        injectMembersBindings.add(listsHandlerBinding);
        injectMembersBindings.add(configHandlerBinding);
        injectMembersBindings.add(referralBonusManagerBinding);
    }

    /**
     * Builds a fresh activity with the no-argument constructor and then fills its fields; an
     * instance created elsewhere can be filled by calling injectMembers alone.
     */
    @Override
    public MySplashActivity get() {
        MySplashActivity result = new MySplashActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MySplashActivity object) {
        // Each value is read from its binding at the moment of injection; the assignments mirror
        // the order of attach, and none reads a field set by another.
        object.contentManager = contentManagerBinding.get();
        object.parsePushSyncHandler = parsePushSyncHandlerBinding.get();
        object.mDownloadManager = downloadManagerBinding.get();
        object.sadakPlayStoreHandler = storeHandlerBinding.get();
        object.referralHandler = referralHandlerBinding.get();
        object.offerManager = offerManagerBinding.get();
        object.mListsHandler = listsHandlerBinding.get();
        object.configHandler = configHandlerBinding.get();
        object.referralBonusManager = referralBonusManagerBinding.get();

    }
}
