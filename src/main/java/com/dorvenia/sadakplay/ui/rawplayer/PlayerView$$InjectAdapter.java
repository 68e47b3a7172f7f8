/*
 * Binds PlayerView for Dagger 1 so that its five @Inject fields are filled from the object graph.
 * The constructor registers the provide key and the members key. attach asks the Linker for one
 * binding per field type, and getDependencies reports those bindings for members injection.
 * injectFields then copies each binding's get() result into the matching field. attach must run
 * before get, injectMembers or newInstance, because until then every binding field is null and the
 * first get() call throws.
 */
package com.dorvenia.sadakplay.ui.rawplayer;

import com.dorvenia.sadakplay.drm.DRMManager;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentStorageHandler;
import com.dorvenia.sadakplay.model.parse.UnlockContentHandler;
import com.dorvenia.sadakplay.offers.ReferralHandler;

import dagger.MembersInjector;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class PlayerView$$InjectAdapter extends Binding implements MembersInjector, Provider {

    /**
     * Each of these is null until attach assigns it, and each is read once per injected PlayerView
     * in injectFields.
     */
    private Binding<UnlockContentHandler> unlockHandlerProvider;
    private Binding<DRMManager> drmManagerProvider;

    private Binding<ContentManager> contentManagerProvider;
    private Binding<ReferralHandler> referralHandlerProvider;
    private Binding<ContentStorageHandler> storageHandlerProvider;

    @Override
    public Object get() {
        return newInstance();
    }

    @Override
    public void injectMembers(Object object) {
        injectFields((PlayerView) object);
    }

    public PlayerView$$InjectAdapter() {
        // The third argument false marks the binding as not singleton, so get() builds a new
        // PlayerView each time. PlayerView.class is recorded as the object that requires the
        // binding.
        super("com.dorvenia.sadakplay.ui.rawplayer.PlayerView", "members/com.dorvenia.sadakplay.ui.rawplayer.PlayerView",
                false, PlayerView.class);
    }

    @Override
    public void attach(Linker linker) {
        // Passing PlayerView.class and this adapter's class loader lets the Linker report which
        // class asked for a key it cannot resolve.
        drmManagerProvider = (Binding<DRMManager>) linker.requestBinding("com.dorvenia.sadakplay.drm.DRMManager",
                PlayerView.class, getClass().getClassLoader());

        unlockHandlerProvider = (Binding<UnlockContentHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.UnlockContentHandler",
                PlayerView.class, getClass().getClassLoader());
        contentManagerProvider = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager",
                PlayerView.class, getClass().getClassLoader());
        storageHandlerProvider = (Binding<ContentStorageHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ContentStorageHandler",
                PlayerView.class, getClass().getClassLoader());
        referralHandlerProvider = (Binding<ReferralHandler>) linker.requestBinding("com.dorvenia.sadakplay.offers.ReferralHandler",
                PlayerView.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        // Every dependency is added to the members-injection set and none to getBindings, because
        // PlayerView receives them through fields and not through constructor parameters.
        injectMembersBindings.add(drmManagerProvider);
        injectMembersBindings.add(unlockHandlerProvider);
        injectMembersBindings.add(contentManagerProvider);
        injectMembersBindings.add(storageHandlerProvider);
        injectMembersBindings.add(referralHandlerProvider);
    }

    public PlayerView newInstance() {
        // The no-argument constructor runs first, and the fields are set on the new object
        // afterwards.
        PlayerView result = new PlayerView();
        injectFields(result);
        return result;
    }

    public void injectFields(PlayerView object) {
        // Each get() delegates to the linked binding, so a field gets whatever scope that binding
        // provides.
        object.mDrmManager = drmManagerProvider.get();
        object.unlockContentHandler = unlockHandlerProvider.get();
        object.contentManager = contentManagerProvider.get();
        object.contentStorageHandler = storageHandlerProvider.get();
        object.referralHandler = referralHandlerProvider.get();
    }
}
