/*
 * Describes MainModule to Dagger's runtime. The constructor hands the ModuleAdapter base class the
 * member-injection keys, the empty static-injection and include lists, and three flags.
 * getBindings then turns the module's @Provides methods into bindings. Dagger calls getBindings
 * with one MainModule object, and every adapter created there keeps that same object, so each
 * binding reads from one shared set of instances. The key strings here and in the per-provider
 * adapters are fully qualified type names, sometimes prefixed with members/, and the two sets of
 * strings must agree for a binding to be found.
 */
package com.dorvenia.sadakplay.external.dagger;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Typed on MainModule so that getBindings receives the module instance whose fields the providers
 * return.
 */
public final class MainModule$$ModuleAdapter extends ModuleAdapter<MainModule> {
  private static final String[] INJECTS = { "members/com.dorvenia.sadakplay.network.p2p.server.CatalogueHandler", "members/com.dorvenia.sadakplay.ui.CatalogueFragment", "members/com.dorvenia.sadakplay.MyApplication", "members/com.dorvenia.sadakplay.ui.SettingsPreferenceActivity", "members/com.dorvenia.sadakplay.ui.DeviceSearchActivity", "members/com.dorvenia.sadakplay.ui.SellerCatalogueActivity", "members/com.dorvenia.sadakplay.ui.VideoDetailActivity", "members/com.dorvenia.sadakplay.network.p2p.server.NanoServer", "members/com.dorvenia.sadakplay.network.p2p.data.PaymentRequest", "members/com.dorvenia.sadakplay.model.parse.WalletHandler", "members/com.dorvenia.sadakplay.model.parse.SignupHandler", "members/com.dorvenia.sadakplay.model.parse.ParseUtil", "members/com.dorvenia.sadakplay.ui.ContentListAdapter", "members/com.dorvenia.sadakplay.ui.MyAccountsActivity", "members/com.dorvenia.sadakplay.network.p2p.server.PaymentResultHandler", "members/com.dorvenia.sadakplay.ui.TabFragment", "members/com.dorvenia.sadakplay.broadcasts.ConnectivityBroadcast", "members/com.dorvenia.sadakplay.network.p2p.client.DownloadManager", "members/com.dorvenia.sadakplay.ui.VideoDetailActivity", "members/com.dorvenia.sadakplay.ui.MyAccountsActivity", "members/com.dorvenia.sadakplay.network.p2p.server.DownloadHandler", "members/com.dorvenia.sadakplay.data.content.ContentItem", "members/com.dorvenia.sadakplay.data.content.Video", "members/com.dorvenia.sadakplay.network.p2p.server.APPDownloadHandler", "members/com.dorvenia.sadakplay.ui.rawplayer.PlayerView", "members/com.dorvenia.sadakplay.ui.DownloadManagerActivity", "members/com.dorvenia.sadakplay.network.p2p.client.DownloadService", "members/com.dorvenia.sadakplay.MyApplication", "members/com.dorvenia.sadakplay.broadcasts.SdcardChangedBroadcast", "members/com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler", "members/com.dorvenia.sadakplay.network.p2p.server.ReferBonusHandler", "members/com.dorvenia.sadakplay.model.parse.ProfileHandler", "members/com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast", "members/com.dorvenia.sadakplay.network.p2p.server.InitiatorMetaDataHandler", "members/com.dorvenia.sadakplay.model.AlarmBroadcast", "members/com.dorvenia.sadakplay.ui.ProfileActivity", "members/com.dorvenia.sadakplay.model.sadakstoremaps.SadakPlayLocationService", "members/com.dorvenia.sadakplay.model.parse.ParseSyncLooperThread", "members/com.dorvenia.sadakplay.model.ReferralBonusManager", "members/com.dorvenia.sadakplay.model.AsyncTaskManager", "members/com.dorvenia.sadakplay.network.p2p.server.SadakPlayStoreLocatorHandler", "members/com.dorvenia.sadakplay.ui.CatalogueFragment", "members/com.dorvenia.sadakplay.model.sync.PullSyncLooperThread", "members/com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast", "members/com.dorvenia.sadakplay.ui.SendModeActivity", "members/com.dorvenia.sadakplay.ui.DeviceSearchActivity", "members/com.dorvenia.sadakplay.ui.activities.HotspotActivity", "members/com.dorvenia.sadakplay.ui.MySplashActivity", "members/com.dorvenia.sadakplay.ui.MyOnboardActivity", "members/com.dorvenia.sadakplay.ui.activities.MyHomeActivity", "members/com.dorvenia.sadakplay.ui.adapters.ContentItemListAdapter", "members/com.dorvenia.sadakplay.ui.adapters.OuterRecyclerAdapter", "members/com.dorvenia.sadakplay.ui.MyDownloadsFragment", "members/com.dorvenia.sadakplay.ui.activities.CategoryDetailActivity", "members/com.dorvenia.sadakplay.ui.HomeFragment", "members/com.dorvenia.sadakplay.ui.DownloadStatusActivity", "members/com.dorvenia.sadakplay.ui.adapters.DownloadStatusListAdapter", "members/com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler", "members/com.dorvenia.sadakplay.network.p2p.server.AuthHandler", "members/com.dorvenia.sadakplay.model.parse.DownloadEligibiltyManager", "members/com.dorvenia.sadakplay.network.p2p.server.DownloadCompleteHandler", "members/com.dorvenia.sadakplay.model.PostSpotConnectionManager", "members/com.dorvenia.sadakplay.ui.fragments.SendDetailFragment", "members/com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment", "members/com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment", "members/com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast", "members/com.dorvenia.sadakplay.offers.ReferralListener", "members/com.dorvenia.sadakplay.ui.customviews.DownloadManagerUI", "members/com.dorvenia.sadakplay.ui.activities.SendChooserActivity", "members/com.dorvenia.sadakplay.network.p2p.server.AutoDownloadCatalogueHandler", "members/com.dorvenia.sadakplay.network.p2p.server.AllCatalogueHandler", "members/com.dorvenia.sadakplay.ui.activities.FaqActivity", "members/com.dorvenia.sadakplay.ui.fragments.PlayListFragment", "members/com.dorvenia.sadakplay.ui.NotificationActivity", "members/com.dorvenia.sadakplay.ui.activities.AboutActivity", "members/com.dorvenia.sadakplay.ui.activities.MyYouTubeActivity", "members/com.dorvenia.sadakplay.ui.fragments.AlbumFragment", "members/com.dorvenia.sadakplay.ui.activities.PersonalityMoreActivity", "members/com.dorvenia.sadakplay.network.p2p.connect.AutoConnectService" };
  /**
   * Empty, so this module requests no static-field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * Empty, so no other module's bindings are pulled in. Everything this module's graph supplies
   * comes from getBindings below.
   */
  private static final Class<?>[] INCLUDES = {
  };

  public MainModule$$ModuleAdapter() {
    // The booleans are positional. overrides=false means these bindings may not replace another
    // module's binding for the same key. complete=true means every dependency of the injected
    // types is expected to be satisfiable by this module alone, since INCLUDES is empty.
    // library=false is repeated by each provides adapter through setLibrary(false).
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup bindings, MainModule module) {
    // The key for ListsHandler uses the type's spelling, while the adapter class name follows the
    // provider's spelling, provideListsHanlder.
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.ListsHandler", new MainModule$$ModuleAdapter$ProvideListsHanlderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails", new MainModule$$ModuleAdapter$ProvideConnectedClientDetailsProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler", new MainModule$$ModuleAdapter$ProvideStorageSyncHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler", new MainModule$$ModuleAdapter$ProvideOfflineCatalogueHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.ReferralBonusManager", new MainModule$$ModuleAdapter$ProvideReferalBonusManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler", new MainModule$$ModuleAdapter$ProvideSadakStoreHandlerProvidesAdapter(module));
    // ParsePushSyncHandler is bound through the adapter named after provideParseSyncHandler, so
    // the key and the class name differ.
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler", new MainModule$$ModuleAdapter$ProvideParseSyncHandlerProvidesAdapter(module));
    // The object this binding returns is the one built and wired in MainModule's constructor.
    // DownloadManager's separate members/ entry in INJECTS does not change that.
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.network.p2p.client.DownloadManager", new MainModule$$ModuleAdapter$ProvideDownloadManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.ActivityStackManager", new MainModule$$ModuleAdapter$ProvideAcitityStackManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.ContentTransactionHandler", new MainModule$$ModuleAdapter$ProvideContentTransactionHandlerProvidesAdapter(module));
    // providesUnlockContentHandler is the one provider whose name starts with provides, and its
    // adapter class follows that name.
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.UnlockContentHandler", new MainModule$$ModuleAdapter$ProvidesUnlockContentHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.external.network.ClientRestHandler", new MainModule$$ModuleAdapter$ProvideClientRestHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.ContentManager", new MainModule$$ModuleAdapter$ProvideContentManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.network.p2p.P2PController", new MainModule$$ModuleAdapter$ProvideP2PControllerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.WakeupManager", new MainModule$$ModuleAdapter$ProvideWakeupManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", new MainModule$$ModuleAdapter$ProvideWalletHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.SignupHandler", new MainModule$$ModuleAdapter$ProvideSignupHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler", new MainModule$$ModuleAdapter$ProvideContentFavoriteHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.ContentStorageHandler", new MainModule$$ModuleAdapter$ProvideContentStorageHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.ProfileHandler", new MainModule$$ModuleAdapter$ProvideProfileHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.parse.ConfigHandler", new MainModule$$ModuleAdapter$ProvideConfigHandlerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.OfferManager", new MainModule$$ModuleAdapter$ProvideOfferManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.offers.ReferralHandler", new MainModule$$ModuleAdapter$ProvideReferralHandlerProvidesAdapter(module));
    // Unlike the others, the provider behind this binding creates a new DRMManager on every call.
    // The singleton flag in its adapter is what keeps one instance in the graph.
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.drm.DRMManager", new MainModule$$ModuleAdapter$ProvideDRMManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.dorvenia.sadakplay.model.sync.PullSyncHandler", new MainModule$$ModuleAdapter$ProvidePullSyncHandlerProvidesAdapter(module));
  }
}
