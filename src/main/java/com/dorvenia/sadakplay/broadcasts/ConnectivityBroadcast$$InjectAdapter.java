/*
 * Supplies ConnectivityBroadcast instances to the Dagger 1 object graph and fills their injected
 * fields. The Linker first calls attach, which resolves one Binding for each of the nine
 * dependency types by its fully qualified key. getDependencies then reports those bindings as
 * members-injection dependencies, so the graph can check them. get builds a receiver with its
 * no-argument constructor and hands it to injectMembers, which copies one value from each binding
 * into the matching package-visible field. attach must run before get or injectMembers, because
 * the binding fields stay null until it does.
 */
package com.dorvenia.sadakplay.broadcasts;

import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ConfigHandler;
import com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.SignupHandler;
import com.dorvenia.sadakplay.model.sync.PullSyncHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ConnectivityBroadcast$$InjectAdapter extends Binding<ConnectivityBroadcast> implements MembersInjector<ConnectivityBroadcast>, Provider<ConnectivityBroadcast> {
	/**
	 * Each field holds the resolved binding for one injected field of ConnectivityBroadcast;
	 * attach sets them and injectMembers reads them.
	 */
	private Binding<P2PController> p2PControllerBinding;
	private Binding<ClientRestHandler> clientRestHandlerBinding;
	private Binding<DownloadManager> downloadManagerBinding;
	private Binding<SignupHandler> signupHandlerBinding;
	private Binding<ConfigHandler> configHandlerBinding;
	private Binding<SadakPlayStoreHandler> storeHandlerBinding;
	private Binding<ParsePushSyncHandler> parsePushSyncHandlerBinding;
	private Binding<PullSyncHandler> pullSyncHandlerBinding;
	private Binding<ContentManager> contentManagerBinding;

	public ConnectivityBroadcast$$InjectAdapter() {
		// The provide key is the class name and the members key is the same name with the
		// "members/" prefix; false marks the binding as not a singleton, so each get builds a new
		// receiver.
		super("com.dorvenia.sadakplay.broadcasts.ConnectivityBroadcast", "members/com.dorvenia.sadakplay.broadcasts.ConnectivityBroadcast", false, ConnectivityBroadcast.class);
	}

	@Override
	public void attach(Linker linker) {
		// Each request names its dependency by fully qualified class name and passes
		// ConnectivityBroadcast.class as the requiring type, so a binding that cannot be resolved
		// is reported against this receiver; the adapter's own class loader is used to load the
		// type.
		signupHandlerBinding = (Binding<SignupHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.SignupHandler", ConnectivityBroadcast.class, getClass().getClassLoader());
		configHandlerBinding = (Binding<ConfigHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ConfigHandler", ConnectivityBroadcast.class, getClass().getClassLoader());
		storeHandlerBinding = (Binding<SadakPlayStoreHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler", ConnectivityBroadcast.class, getClass().getClassLoader());
		parsePushSyncHandlerBinding = (Binding<ParsePushSyncHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler", ConnectivityBroadcast.class, getClass().getClassLoader());
		pullSyncHandlerBinding = (Binding<PullSyncHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.sync.PullSyncHandler", ConnectivityBroadcast.class, getClass().getClassLoader());
		p2PControllerBinding = (Binding<P2PController>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", ConnectivityBroadcast.class, getClass().getClassLoader());
		clientRestHandlerBinding = (Binding<ClientRestHandler>) linker.requestBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", ConnectivityBroadcast.class, getClass().getClassLoader());
		contentManagerBinding = (Binding<ContentManager>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager", ConnectivityBroadcast.class, getClass().getClassLoader());
		downloadManagerBinding = (Binding<DownloadManager>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", ConnectivityBroadcast.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectableTypeBindings, Set<Binding<?>> injectMembersBindings) {
		// All nine bindings go into the members set and none into the injectable-type set, because
		// every dependency is filled into a field rather than passed to a constructor.
		injectMembersBindings.add(signupHandlerBinding);
		injectMembersBindings.add(configHandlerBinding);
		injectMembersBindings.add(storeHandlerBinding);
		injectMembersBindings.add(parsePushSyncHandlerBinding);
		injectMembersBindings.add(pullSyncHandlerBinding);
		injectMembersBindings.add(p2PControllerBinding);
		injectMembersBindings.add(clientRestHandlerBinding);
		injectMembersBindings.add(contentManagerBinding);
		injectMembersBindings.add(downloadManagerBinding);
	}

	@Override
	public ConnectivityBroadcast get() {
		// The receiver's constructor already calls DaggerUtil.inject(this); the injectMembers call
		// below then assigns every field again from these bindings.
		ConnectivityBroadcast result = new ConnectivityBroadcast();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ConnectivityBroadcast object) {
		// Each get() returns whatever the dependency's own binding supplies, so whether the
		// receiver shares an instance depends on that binding's scope; the order of the nine
		// assignments does not matter.
		object.mSignupHandler = signupHandlerBinding.get();
		object.configHandler = configHandlerBinding.get();
		object.mSadakPlayStoreHandler = storeHandlerBinding.get();
		object.parsePushSyncHandler = parsePushSyncHandlerBinding.get();
		object.pullSyncHandler = pullSyncHandlerBinding.get();
		object.p2PController = p2PControllerBinding.get();
		object.clientRestHandler = clientRestHandlerBinding.get();
		object.mContentManager = contentManagerBinding.get();
		object.downloadManager = downloadManagerBinding.get();
	}

}
