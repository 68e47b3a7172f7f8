/*
 * Builds the app's shared service objects once, in the constructor, and exposes each through a
 * @Provides @Singleton method that Dagger reaches via MainModule$$ModuleAdapter and its
 * per-provider adapters. The constructor runs in dependency order: the signup, error and wallet
 * handlers come first because most later objects take them. Objects that need each other are
 * joined after construction by setters on SignupHandler and DownloadManager. Every provider except
 * provideDRMManager returns a field set in that constructor, so all injected users of a type share
 * the one object this module built. The ParseErrorHandler is also kept in a static field for code
 * outside the graph.
 */
package com.dorvenia.sadakplay.external.dagger;

import android.content.Context;

import com.dorvenia.sadakplay.MyApplication;
import com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast;
import com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast;
import com.dorvenia.sadakplay.broadcasts.ConnectivityBroadcast;
import com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast;
import com.dorvenia.sadakplay.broadcasts.SdcardChangedBroadcast;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.drm.DRMManager;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.AlarmBroadcast;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.OfferManager;
import com.dorvenia.sadakplay.model.PostSpotConnectionManager;
import com.dorvenia.sadakplay.model.ReferralBonusManager;
import com.dorvenia.sadakplay.model.WakeupManager;
import com.dorvenia.sadakplay.model.sync.PullSyncLooperThread;
import com.dorvenia.sadakplay.model.parse.DownloadEligibiltyManager;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler;
import com.dorvenia.sadakplay.model.parse.ParseSyncLooperThread;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.model.parse.ContentStorageHandler;
import com.dorvenia.sadakplay.model.parse.ContentTransactionHandler;
import com.dorvenia.sadakplay.model.parse.ParseErrorHandler;
import com.dorvenia.sadakplay.model.parse.SignupHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.model.parse.ConfigHandler;
import com.dorvenia.sadakplay.model.parse.UnlockContentHandler;
import com.dorvenia.sadakplay.model.sadakstoremaps.SadakPlayLocationService;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.connect.AutoConnectService;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.server.APPDownloadHandler;
import com.dorvenia.sadakplay.network.p2p.server.AllCatalogueHandler;
import com.dorvenia.sadakplay.network.p2p.server.AuthHandler;
import com.dorvenia.sadakplay.network.p2p.server.AutoDownloadCatalogueHandler;
import com.dorvenia.sadakplay.network.p2p.server.CatalogueHandler;
import com.dorvenia.sadakplay.network.p2p.server.DownloadCompleteHandler;
import com.dorvenia.sadakplay.network.p2p.server.DownloadHandler;
import com.dorvenia.sadakplay.network.p2p.server.InitiatorMetaDataHandler;
import com.dorvenia.sadakplay.network.p2p.server.NanoServer;
import com.dorvenia.sadakplay.network.p2p.server.PaymentResultHandler;
import com.dorvenia.sadakplay.network.p2p.server.ReferBonusHandler;
import com.dorvenia.sadakplay.network.p2p.server.SadakPlayStoreLocatorHandler;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.offers.ReferralListener;
import com.dorvenia.sadakplay.ui.CatalogueFragment;
import com.dorvenia.sadakplay.ui.ContentListAdapter;
import com.dorvenia.sadakplay.ui.DeviceSearchActivity;
import com.dorvenia.sadakplay.ui.DownloadManagerActivity;
import com.dorvenia.sadakplay.ui.DownloadStatusActivity;
import com.dorvenia.sadakplay.ui.HomeFragment;
import com.dorvenia.sadakplay.ui.MyAccountsActivity;
import com.dorvenia.sadakplay.ui.MyDownloadsFragment;
import com.dorvenia.sadakplay.ui.MyOnboardActivity;
import com.dorvenia.sadakplay.ui.MySplashActivity;
import com.dorvenia.sadakplay.ui.NotificationActivity;
import com.dorvenia.sadakplay.ui.ProfileActivity;
import com.dorvenia.sadakplay.ui.SellerCatalogueActivity;
import com.dorvenia.sadakplay.ui.SendModeActivity;
import com.dorvenia.sadakplay.ui.SettingsPreferenceActivity;
import com.dorvenia.sadakplay.ui.TabFragment;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;
import com.dorvenia.sadakplay.ui.activities.AboutActivity;
import com.dorvenia.sadakplay.ui.activities.CategoryDetailActivity;
import com.dorvenia.sadakplay.ui.activities.FaqActivity;
import com.dorvenia.sadakplay.ui.activities.HotspotActivity;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.activities.MyYouTubeActivity;
import com.dorvenia.sadakplay.ui.activities.PersonalityMoreActivity;
import com.dorvenia.sadakplay.ui.activities.SendChooserActivity;
import com.dorvenia.sadakplay.ui.adapters.ContentItemListAdapter;
import com.dorvenia.sadakplay.ui.adapters.DownloadStatusListAdapter;
import com.dorvenia.sadakplay.ui.adapters.OuterRecyclerAdapter;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.customviews.DownloadManagerUI;
import com.dorvenia.sadakplay.ui.fragments.AlbumFragment;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.fragments.PlayListFragment;
import com.dorvenia.sadakplay.ui.fragments.SendDetailFragment;
import com.dorvenia.sadakplay.ui.rawplayer.PlayerView;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Lists the classes Dagger may inject members into through this module.
 * MainModule$$ModuleAdapter.INJECTS holds the same classes as members/ keys, in the same order, so
 * a class must appear here before the graph can fill its fields.
 */
@Module(injects = {CatalogueHandler.class, CatalogueFragment.class, MyApplication.class,
        SettingsPreferenceActivity.class, DeviceSearchActivity.class, SellerCatalogueActivity.class, VideoDetailActivity.class,
        NanoServer.class, PaymentRequest.class, WalletHandler.class, SignupHandler.class, ParseUtil.class, ContentListAdapter.class,
        MyAccountsActivity.class, PaymentResultHandler.class, TabFragment.class, ConnectivityBroadcast.class, DownloadManager.class,
        VideoDetailActivity.class, MyAccountsActivity.class, DownloadHandler.class, ContentItem.class, Video.class,
        APPDownloadHandler.class, PlayerView.class, DownloadManagerActivity.class, DownloadService.class, MyApplication.class,
        SdcardChangedBroadcast.class, OfflineCatalogueHandler.class, ReferBonusHandler.class, ProfileHandler.class,
        NotificationClickBroadCast.class, InitiatorMetaDataHandler.class, AlarmBroadcast.class, ProfileActivity.class,
        SadakPlayLocationService.class, ParseSyncLooperThread.class, ReferralBonusManager.class, AsyncTaskManager.class,
        SadakPlayStoreLocatorHandler.class, CatalogueFragment.class, PullSyncLooperThread.class, BootCompletedBroadCast.class,
        SendModeActivity.class, DeviceSearchActivity.class, HotspotActivity.class, MySplashActivity.class, MyOnboardActivity.class, MyHomeActivity.class,
        ContentItemListAdapter.class, OuterRecyclerAdapter.class, MyDownloadsFragment.class,
        CategoryDetailActivity.class, HomeFragment.class, DownloadStatusActivity.class, DownloadStatusListAdapter.class, PlayTimeTransactionHandler.class,
        AuthHandler.class, DownloadEligibiltyManager.class, DownloadCompleteHandler.class, PostSpotConnectionManager.class,
        SendDetailFragment.class, MyBottomSheetDialogFragment.class, CustomBottomSheetDialogFragment.class,
        CommonActionBroadcast.class, ReferralListener.class, DownloadManagerUI.class, SendChooserActivity.class,
        AutoDownloadCatalogueHandler.class, AllCatalogueHandler.class, FaqActivity.class, PlayListFragment.class, NotificationActivity.class,
        AboutActivity.class, MyYouTubeActivity.class, AlbumFragment.class, PersonalityMoreActivity.class,
        AutoConnectService.class
})
public class MainModule {
    private ReferralBonusManager mReferalBonusManager;
    private WalletHandler mWalletHandler;
    private SadakPlayStoreHandler mSadakPlayStoreHandler;
    private ParsePushSyncHandler mParsePushSyncHandler;
    private WakeupManager mWakeUpManager;
    private com.dorvenia.sadakplay.network.p2p.P2PController mP2PController;
    private ClientRestHandler clientRestHandler;
    private ContentManager mContentManager;
    private ListsHandler mListsHandler;
    // Passed to most collaborators built below and to each new DRMManager, so it stays referenced
    // for as long as this module lives.
    private Context mContext;
    // Final, like mPullSyncHandler. The other handler fields are not final, but the shown code
    // assigns them only in the constructor.
    private final ReferralHandler mReferralHandler;
    // Static, so it holds the handler from the most recently constructed MainModule. It is null
    // until the first module is built, and getParseErrorHandler reads it.
    private static ParseErrorHandler mParseErrorHandler;
    private SignupHandler mSignupHandler;
    private DownloadManager downloadManager;
    private ContentTransactionHandler mContentTransactionHandler;
    private UnlockContentHandler unlockContentHandler;
    private com.dorvenia.sadakplay.model.ActivityStackManager mActivityStackManager;
    private ContentFavoriteHandler mContentFavoriteHandler;
    private ContentStorageHandler mContentStorageHandler;
    private ProfileHandler mProfileHandler;
    private ConfigHandler mConfigHadler;
    private OfferManager mOfferManager;
    private OfflineCatalogueHandler mOfflineCatalogueHandler;
    private ConnectedClientDetails mConnectedClientDetails;
    private com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler mStorageContentsSyncHandler;
    private final com.dorvenia.sadakplay.model.sync.PullSyncHandler mPullSyncHandler;

    // Every field is assigned here and nothing is created lazily, so all handlers exist as soon as
    // the module is built, whether or not anything is injected. Reordering statements is only safe
    // where a new object's arguments are already assigned, because a field read before its
    // assignment would still be null.
    public MainModule(Context context) {
        mContext = context;
        // Created first because the ParseErrorHandler and WalletHandler constructors both take it.
        mSignupHandler = new SignupHandler(mContext);
        // Needed by the P2PController built a few lines below.
        mWakeUpManager = new WakeupManager(mContext);
        // Takes the SignupHandler and is then handed to most handlers built after it, so it must
        // come before them.
        mParseErrorHandler = new ParseErrorHandler(mSignupHandler);
        mWalletHandler = new WalletHandler(mContext, mSignupHandler, mParseErrorHandler);
        // SignupHandler was created before WalletHandler and ParseErrorHandler existed, so these
        // two setters give it those references afterwards, closing the mutual dependency.
        mSignupHandler.setWalletHandler(mWalletHandler);
        mSignupHandler.setParseErrorHandler(mParseErrorHandler);
        // Built after WalletHandler and ParseErrorHandler, which it takes. ReferralBonusManager,
        // DownloadManager and OfflineCatalogueHandler later take this instance.
        clientRestHandler = new ClientRestHandler(mContext, mWalletHandler, mParseErrorHandler);
        // The same object goes to P2PController and out through provideConnectedClientDetails, so
        // both see one shared instance.
        mConnectedClientDetails = new ConnectedClientDetails();
        mP2PController = new com.dorvenia.sadakplay.network.p2p.P2PController(mContext, mWakeUpManager, mConnectedClientDetails);
        unlockContentHandler = new UnlockContentHandler(mContext, mWalletHandler, mParseErrorHandler);
        mContentTransactionHandler = new ContentTransactionHandler(mContext, mParseErrorHandler);
        mActivityStackManager = new com.dorvenia.sadakplay.model.ActivityStackManager();
        // Must exist before OfferManager, which takes it.
        mConfigHadler = new ConfigHandler(mContext, mParseErrorHandler);
        mContentFavoriteHandler = new ContentFavoriteHandler(mContext, mParseErrorHandler);
        mContentStorageHandler = new ContentStorageHandler(mContext, mParseErrorHandler);
        mProfileHandler = new ProfileHandler(mContext, mParseErrorHandler);
        mParsePushSyncHandler = new ParsePushSyncHandler(mContext);
        mSadakPlayStoreHandler = new SadakPlayStoreHandler(mContext, mParseErrorHandler);
        mOfferManager = new OfferManager(mContext, mWalletHandler, mConfigHadler);
        mReferalBonusManager = new ReferralBonusManager(mContext, clientRestHandler, mWalletHandler);
        // Needs ClientRestHandler and ContentTransactionHandler now. Its ContentManager,
        // ReferralHandler and ContentStorageHandler are supplied by the setters below.
        downloadManager = new DownloadManager(mContext, clientRestHandler, mContentTransactionHandler);
        // ContentManager takes the DownloadManager, and ReferralHandler takes the ContentManager,
        // which is why DownloadManager cannot receive either one in its constructor.
        mContentManager = new ContentManager(mContext, downloadManager);
        mReferralHandler = new ReferralHandler(mContext, mWalletHandler, mContentManager);
        // Completes DownloadManager's links once ContentManager and ReferralHandler exist. Until
        // these three lines run, DownloadManager has not been given them.
        downloadManager.setContentManager(mContentManager);
        downloadManager.setReferralHandler(mReferralHandler);
        downloadManager.setContentStorageHandler(mContentStorageHandler);
        mListsHandler = new ListsHandler(mContext);
        // Needs ContentManager, so it follows the download and content wiring.
        mOfflineCatalogueHandler =
                new OfflineCatalogueHandler(mContext, mParseErrorHandler, clientRestHandler, mContentManager);
        // Takes the OfflineCatalogueHandler built just above, along with ContentManager.
        mStorageContentsSyncHandler =
                new com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler(mContext, mOfflineCatalogueHandler,
                        mContentManager);
        // Built last because its seven arguments are all handlers created earlier in this
        // constructor.
        mPullSyncHandler = new com.dorvenia.sadakplay.model.sync.PullSyncHandler(unlockContentHandler,
                mContentFavoriteHandler, mWalletHandler, mSadakPlayStoreHandler, mOfflineCatalogueHandler,
                mOfferManager, mReferralHandler);

    }

    // Static access to the ParseErrorHandler for code that is not injected. It returns null if no
    // MainModule has been constructed yet, and the latest module's handler if several have been.
    public static ParseErrorHandler getParseErrorHandler() {
        return mParseErrorHandler;
    }

    // Returns the field built in the constructor.
    // MainModule$$ModuleAdapter$ProvideListsHanlderProvidesAdapter calls this exact name, so
    // renaming the method requires changing that adapter.
    @Provides @Singleton public ListsHandler provideListsHanlder() {
        return mListsHandler;
    }

    @Provides @Singleton public ConnectedClientDetails provideConnectedClientDetails() {
        return mConnectedClientDetails;
    }

    @Provides @Singleton public com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler provideStorageSyncHandler() {
        return mStorageContentsSyncHandler;
    }

    @Provides @Singleton public OfflineCatalogueHandler provideOfflineCatalogueHandler() {
        return mOfflineCatalogueHandler;
    }

    // The generated adapter calls this name as spelled, so a rename must be made there too.
    @Provides @Singleton public ReferralBonusManager provideReferalBonusManager() {
        return mReferalBonusManager;
    }

    @Provides @Singleton public SadakPlayStoreHandler provideSadakStoreHandler() {
        return mSadakPlayStoreHandler;
    }

    // Bound under the ParsePushSyncHandler key even though the method name is shorter. The adapter
    // calls this name.
    @Provides @Singleton public ParsePushSyncHandler provideParseSyncHandler() {
        return mParsePushSyncHandler;
    }

    // Providers can only run after the constructor returns, so the DownloadManager handed out
    // already has its ContentManager, ReferralHandler and ContentStorageHandler set.
    @Provides @Singleton public DownloadManager provideDownloadManager() {
        return downloadManager;
    }

    @Provides @Singleton public com.dorvenia.sadakplay.model.ActivityStackManager provideAcitityStackManager() {
        return mActivityStackManager;
    }

    @Provides @Singleton public ContentTransactionHandler provideContentTransactionHandler() {
        return mContentTransactionHandler;
    }

    // The adapter calls this provides-prefixed name directly, so it must stay in step with
    // MainModule$$ModuleAdapter$ProvidesUnlockContentHandlerProvidesAdapter.
    @Provides @Singleton public UnlockContentHandler providesUnlockContentHandler() {
        return unlockContentHandler;
    }

    @Provides @Singleton public ClientRestHandler provideClientRestHandler() {
        return clientRestHandler;
    }

    @Provides @Singleton public ContentManager provideContentManager() {
        return mContentManager;
    }

    @Provides @Singleton public com.dorvenia.sadakplay.network.p2p.P2PController provideP2PController() {
        return mP2PController;
    }

    @Provides @Singleton public WakeupManager provideWakeupManager() {
        return mWakeUpManager;
    }

    // Returns the WalletHandler shared by SignupHandler, ClientRestHandler, UnlockContentHandler,
    // OfferManager, ReferralBonusManager, ReferralHandler and PullSyncHandler.
    @Provides @Singleton public WalletHandler provideWalletHandler() {
        return mWalletHandler;
    }

    @Provides @Singleton public SignupHandler provideSignupHandler() {
        return mSignupHandler;
    }

    @Provides @Singleton public ContentFavoriteHandler provideContentFavoriteHandler() {
        return mContentFavoriteHandler;
    }

    @Provides @Singleton public ContentStorageHandler provideContentStorageHandler() {
        return mContentStorageHandler;
    }

    @Provides @Singleton public ProfileHandler provideProfileHandler() {
        return mProfileHandler;
    }

    @Provides @Singleton public ConfigHandler provideConfigHandler() {
        return mConfigHadler;
    }

    @Provides @Singleton public OfferManager provideOfferManager() {
        return mOfferManager;
    }

    // Returns the final field. The same object was set on DownloadManager and given to
    // PullSyncHandler.
    @Provides @Singleton public ReferralHandler provideReferralHandler() {
        return mReferralHandler;
    }

    // The only provider that constructs a new object on each call instead of returning a prebuilt
    // field. A direct call outside Dagger yields a fresh DRMManager every time, and only the
    // adapter's singleton flag limits the graph to one.
    @Provides @Singleton public DRMManager provideDRMManager() {
        return new DRMManager(mContext);
    }

    // Returns the final field assigned last in the constructor.
    @Provides @Singleton public com.dorvenia.sadakplay.model.sync.PullSyncHandler providePullSyncHandler() {
        return mPullSyncHandler;
    }
}
