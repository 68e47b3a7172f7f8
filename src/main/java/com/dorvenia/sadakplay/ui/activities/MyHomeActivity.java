/*
 * Runs the home screen: a four-page ViewPager with a tab bar, toolbar, navigation drawer, language
 * spinner and wallet badge, and the storage, download and Facebook sharing flows started from
 * them. onCreate binds views, injects fields and registers on the default EventBus before building
 * the toolbar and tabs; the drawer header and storage label follow one second later. Fragments
 * report work through onVideoAction with codes 42, 52 and 62, kept in pendingAction so
 * onActivityResult can resume it after authorization. Integer events on the bus drive dialogs,
 * refreshes and tab changes, and refreshOnTab defers a downloads refresh until page 2 shows.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.share.model.ShareLinkContent;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.PlayListState;
import com.dorvenia.sadakplay.data.state.StatusResult;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.WakeupManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.ui.AuthorizeCallback;
import com.dorvenia.sadakplay.ui.DownloadManagerActivity;
import com.dorvenia.sadakplay.ui.DownloadStatusActivity;
import com.dorvenia.sadakplay.ui.HomeContentManager;
import com.dorvenia.sadakplay.ui.HomeFragment;
import com.dorvenia.sadakplay.ui.MyAccountsActivity;
import com.dorvenia.sadakplay.ui.MyDownloadsFragment;
import com.dorvenia.sadakplay.ui.NoResultsListener;
import com.dorvenia.sadakplay.ui.NotificationActivity;
import com.dorvenia.sadakplay.ui.ProfileActivity;
import com.dorvenia.sadakplay.ui.RefreshListener;
import com.dorvenia.sadakplay.ui.SettingsPreferenceActivity;
import com.dorvenia.sadakplay.ui.StoragePermissionHelper;
import com.dorvenia.sadakplay.ui.VideoActionListener;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.fragments.PlayListFragment;
import com.dorvenia.sadakplay.ui.listeners.ActionListener;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the listener interfaces itself, so views and fragments call back into this activity
 * for clicks, press feedback, refresh, actions, empty results and video actions.
 */
public class MyHomeActivity extends AppCompatActivity implements View.OnClickListener,
		View.OnTouchListener, RefreshListener, ActionListener, NoResultsListener, VideoActionListener {

	private final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
	/**
	 * Static so other classes can read it. It is reset to false each time setupToolbar runs and
	 * set to true when event 1900 arrives.
	 */
	public static boolean contentsRefreshed = false;
	/**
	 * Lets spinnerListener skip its first onItemSelected callback, so attaching the listener does
	 * not make the home fragment reload a language.
	 */
	boolean isFirst = true;
	/**
	 * Holds the display label of the chosen storage, such as "Phone Storage - Free X/Y", not a
	 * filesystem path. It is written by saveStoragePath and by the storage dialog's OK button.
	 */
	public static String storagePath;
	boolean loggedFlag;
	/**
	 * true between onResume and onPause.
	 */
	boolean resumed;
	@Inject
	WakeupManager wakeupManager;

	/**
	 * Shows the authorize dialog whenever a write check says it is needed, and interprets that
	 * dialog's result in onActivityResult.
	 */
	private StoragePermissionHelper loginManager;
	private ImageView profilePic;
	private ImageView downloadStatusIcon;

	@BindView(R.id.navigation_view)
	NavigationView mNavigationView;
	@BindView(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;

	@Inject
	WalletHandler walletHandler;
	TextView walletText;
	TextView navUserName;

	MyDownloadsFragment downloadsFragment;

	@Inject
	StorageContentsSyncHandler mStorageContentsSyncHandler;

	@Inject
	ContentManager contentManager;

	@Inject
	P2PController p2PController;
	TabLayout myTabLayout;
	@BindView(R.id.viewpager)
	ViewPager mViewPager;
	MyHomePagerAdapter pagerAdapter;
	org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(MyHomeActivity.class);
	/**
	 * Video handed over with code 62. startDownloadService reads it, including when authorization
	 * resumes action 62.
	 */
	Video pendingDownloadVideo;
	/**
	 * Video handed over with code 42, kept so the delete can still run after authorization.
	 */
	Video pendingVideo;
	/**
	 * Set to 42, 52 or 62 by onVideoAction before any permission dialog, so onActivityResult knows
	 * which task to resume.
	 */
	private int pendingAction;
	@Inject
	OfflineCatalogueHandler mOfflineCatalogueHandler;
	@Inject
	DownloadManager mDownloadManager;
	@Inject
	ListsHandler mListsHandler;
	@Inject
	ReferralHandler referralHandler;
	@Inject
	ContentFavoriteHandler mContentFavoriteHandler;
	ProgressDialog progressDialog;
	@BindView(R.id.supported_language_spinner)
	AppCompatSpinner supportedLanguageSpinner;
	@BindView(R.id.supported_language_spinner_layout)
	FrameLayout supportedLanguageSpinnerLayout;
	/**
	 * Set only in startLanguageDownload. It is read by the spinner mask's toast and cancelled in
	 * onDestroy.
	 */
	HomeContentManager languageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initInjection because ButterKnife binds views from this
		// layout. Injection must precede setupToolbar, which reads contentManager, and
		// wakeupManager is used only after both.
		setContentView(R.layout.activity_home);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initInjection();
		// getInt returns 0 when "ref" is absent, so a fresh start passes 0 and setupTabs picks the
		// start page from connectivity.
		setupToolbar(savedInstanceState != null ? savedInstanceState.getInt("ref") : 0);
		wakeupManager.setAlarmForDailyIfNotSet(this);
	}

	private void setupToolbar(int tabToOpen) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		walletText = (TextView) toolbar.findViewById(R.id.wallet);
		TextView title = (TextView) toolbar.findViewById(R.id.title);
		PosterBinder.bindLabel(title, this);
		title.setOnClickListener(this);
		downloadStatusIcon = (ImageView) toolbar.findViewById(R.id.downloadstatus);

		myTabLayout = (TabLayout) findViewById(R.id.tablayout);

		setSupportActionBar(toolbar);

		loginManager = new StoragePermissionHelper(this);
		LOG.info("PARSE username: " + ParseUtil.getUsername(this));
		contentsRefreshed = false;

		refreshLog.info("calling refresh clicks." + contentManager.databaseHelper);
		walletText.setOnClickListener(this);
		downloadStatusIcon.setOnClickListener(this);
		// One dialog is reused for every storage refresh; updateProgressDialog shows or dismisses
		// it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Refreshing... Please wait!");

		setupLanguageSpinner();
		setupTabs(tabToOpen);

		// The drawer header and storage label are built one second after onCreate, so navUserName
		// and profilePic are still null before then. onResume checks navUserName for this reason.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setupNavigationHeader();
				setupStorageOptions();
			}
		}, 1000);

	}

	private void setupLanguageSpinner() {
		// Spinner items are the localized names. Their positions map by index to
		// AppConfig.languages, which spinnerListener relies on.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text_layout_dark, AppConfig.localizedLanguages);
		supportedLanguageSpinner.setAdapter(adapter);
		// Preselection happens only when both arrays have the same length, so an index found in
		// languages is valid in the spinner; otherwise the spinner stays on its first item.
		// Example: if languages[2] equals the preferred industry, item 2 is selected and saved as
		// the supported language.
		if (AppConfig.languages.length == AppConfig.localizedLanguages.length) {
			for (int i = 0; i < AppConfig.languages.length; i++) {
				if (AppConfig.languages[i].equals(AppPreferences.getPreferredMovieIndustry(this))) {
					supportedLanguageSpinner.setSelection(i);
					AppPreferences.setSupportedLanguages(this, AppConfig.languages[i]);
					break;
				}
			}
		}
		supportedLanguageSpinner.setOnItemSelectedListener(spinnerListener);
		// The mask view lies over the spinner. While a language download has disabled the spinner,
		// a tap here shows a wait toast naming that language, or just "Please Wait.. " when no
		// language is known.
		findViewById(R.id.spinner_mask_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!supportedLanguageSpinner.isEnabled()) {
					String msg = "";
					if (languageTask != null && languageTask.getLanguage() != null) {
						msg = "Downloading " + languageTask.getLanguage() + " Contents";
					}
					AppHelper.showShortToast(MyHomeActivity.this, "Please Wait.. " + msg);
				}
			}
		});
	}

	private void initInjection() {
		// Views are bound before injection, and EventBus registration comes last. Sticky events
		// are delivered during register, so the fields they use must already be bound and
		// injected.
		ButterKnife.bind(this);
		DaggerUtil.inject(this);
		EventBus.getDefault().register(this);
	}


	final void setupNavigationHeader() {
		// Inflated with a null parent and added as a new header on every call. It is called only
		// from the delayed task in setupToolbar.
		View view = LayoutInflater.from(this).inflate(R.layout.navigationheader, null);
		mNavigationView.addHeaderView(view);
		profilePic = (ImageView) view.findViewById(R.id.profile_pic);
		profilePic.setOnClickListener(this);
		// Both profile views get a touch listener for the press animation and a click listener
		// that opens the profile. onTouch returns false, so the click still fires.
		profilePic.setOnTouchListener(this);
		ImageView editProfile = (ImageView) view.findViewById(R.id.edit_profile_button);
		editProfile.setOnClickListener(this);
		editProfile.setOnTouchListener(this);
		navUserName = (TextView) view.findViewById(R.id.navtext);
		navUserName.setText(ParseUtil.getUserFirstName(this));
		mNavigationView.setNavigationItemSelectedListener(navigationListener);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ico_sadakplay_24dp, getTheme());
		// The toggle's drawer indicator is turned off and replaced by the app icon. The toolbar
		// navigation click listener below, not the toggle, then opens and closes the drawer.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerOpened(View drawerView) {
				// Code here will execute once drawer is opened
                super.onDrawerOpened(drawerView);
                AppHelper.hideKeyboard(MyHomeActivity.this);
			}
		};
		// Disabling the burger icon
		actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
		// Updating the default icon


		actionBarDrawerToggle.setHomeAsUpIndicator(icon);

		// Listening for the event when the toolbar navigation icon is pressed
		actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
					// We check if the navigation drawer is open or not and close it accordingly
					mDrawerLayout.closeDrawer(Gravity.START);
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		});
		mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
		// Aligns the indicator with the drawer's current open state after the listener is added.
		actionBarDrawerToggle.syncState();
	}

	/**
	 * Builds a new TextView on every call and sets it as the wallet menu item's action view,
	 * replacing any earlier one; its text is the balance's intValue(). Nothing happens while
	 * mNavigationView is null.
	 */
	final void updateWalletBadge() {
		if (mNavigationView != null) {
			MenuItem item = mNavigationView.getMenu().findItem(R.id.nav_item_wallet);
			LayoutInflater inflater = LayoutInflater.from(this);
			TextView view = (TextView) inflater.inflate(R.layout.wallet_text_layout,
					null);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppHelper.dpToPx(this, 20));
			lp.gravity = Gravity.CENTER;
			view.setLayoutParams(lp);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_round_primary_light));
			view.setText(String.valueOf(walletHandler.getWallet().getBalance().intValue()));
			view.setGravity(Gravity.CENTER);
			item.setActionView(view);
		}
	}

	private void setupTabs(int tabToOpen) {
		// Four tabs are added so getTabCount() is 4 when the adapter is built. That matches the
		// four entries of tabIconsNormal and tabIconsHighlighted, which are read by index below.
		myTabLayout.setupWithViewPager(mViewPager);
		myTabLayout.addOnTabSelectedListener(tabSelectedListener);
		myTabLayout.addTab(myTabLayout.newTab());
		myTabLayout.addTab(myTabLayout.newTab());
		myTabLayout.addTab(myTabLayout.newTab());
		myTabLayout.addTab(myTabLayout.newTab());

		pagerAdapter = new MyHomePagerAdapter(this,
				getSupportFragmentManager(), myTabLayout.getTabCount());
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(myTabLayout));
		for (int i = 0; i < myTabLayout.getTabCount(); i++) {
			myTabLayout.getTabAt(i).setIcon(tabIconsNormal[i]);
		}

		// The start page is Home (0) only when connected and no tab was requested; otherwise it is
		// Downloads (2). For example, offline with tabToOpen 0 opens page 2, and online with
		// tabToOpen 3 also opens page 2.
		if (NetworkUtils.isConnectedToOtherNetwork(this) && tabToOpen == 0) {
			mViewPager.setCurrentItem(0);
			myTabLayout.getTabAt(0).setIcon(tabIconsHighlighted[0]);
		} else {
			mViewPager.setCurrentItem(2);
			myTabLayout.getTabAt(2).setIcon(tabIconsHighlighted[2]);
		}
	}


	final void selectTab(int pos) {
		// Moves the pager, then sets up the toolbar for that page. Page 0 shows the language
		// spinner and turns the status icon into a search button. Page 2 shows the wallet and a
		// download icon that animates while mDownloadManager reports downloading. Pages 1 and 3
		// hide these views, and any other pos only moves the pager.
		mViewPager.setCurrentItem(pos);
		switch (pos) {
			case 0:
				supportedLanguageSpinnerLayout.setVisibility(View.VISIBLE);
				walletText.setVisibility(View.GONE);
				downloadStatusIcon.setVisibility(View.VISIBLE);
				downloadStatusIcon.setImageResource(R.drawable.ic_search_white_24dp);
				PosterBinder.stopDownloadAnimation(downloadStatusIcon);
				break;
			case 1:
				supportedLanguageSpinnerLayout.setVisibility(View.GONE);
				walletText.setVisibility(View.GONE);
				downloadStatusIcon.setVisibility(View.GONE);
				PosterBinder.stopDownloadAnimation(downloadStatusIcon);
				break;
			case 2:
				downloadStatusIcon.setImageResource(R.drawable.ico_download);
				showWalletBalance();
				if (mDownloadManager.isDownloading()) {
					PosterBinder.startDownloadAnimation(downloadStatusIcon);
				} else {
					PosterBinder.stopDownloadAnimation(downloadStatusIcon);
				}
				supportedLanguageSpinnerLayout.setVisibility(View.GONE);
				walletText.setVisibility(View.VISIBLE);
				downloadStatusIcon.setVisibility(View.VISIBLE);
				break;
			case 3:
				supportedLanguageSpinnerLayout.setVisibility(View.GONE);
				walletText.setVisibility(View.GONE);
				downloadStatusIcon.setVisibility(View.GONE);
				break;
		}
		// A refresh deferred by setRefreshOnTab(true) runs once Downloads shows. The flag is
		// cleared first, then the Integer 1500 is posted for other subscribers.
		if (pos == 2) {
			if (refreshOnTab) {
				setRefreshOnTab(false);
				EventBus.getDefault().post(1500);
			}
		}
	}

	private void openProfile() {
		Intent intent = new Intent(getApplicationContext(),
				ProfileActivity.class);
		// On API 21 and up, the profile picture is shared with ProfileActivity through a scene
		// transition keyed by the transition-name string. profilePic must already be set, which
		// holds once the header exists.
		if (AppHelper.isSdkAtLeast21()) {
			ActivityCompat.startActivity(MyHomeActivity.this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this,
					Pair.create((View) profilePic, getString(R.string.profilepic_name_for_activity_transition))).toBundle());
		} else {
			startActivity(intent);
		}

	}


	/*
	 * set wallet balance
	 */
	private void showWalletBalance() {
		// Any exception while reading the wallet or setting the views is logged. The steps after
		// it, including the badge update, are then skipped.
		try {
			LOG.info("showbalance: " + getResources().getString(R.string.Rs) + walletHandler.getWallet().getBalance().intValue());
			int balance = walletHandler.getWallet().getBalance().intValue();
			walletText.setBackgroundDrawable(ContextCompat
					.getDrawable(this, R.drawable.ripple_round_primary_light));
			walletText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ico_coins_white, 0, 0, 0);
			walletText.setText(balance + "");
			// The drawer badge is refreshed one second later on the main thread.
			new Handler(getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					updateWalletBadge();
				}
			}, 1000);
		} catch (Exception e) {
			LOG.error("Should not come here", e);

		}

	}

	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	/**
	 * The animation starts only while page 2 is current, but stopping happens on any page. The
	 * icon is made visible here but never hidden.
	 */
	public void setDownloadingStatus(boolean isDownloading) {
		LOG.info("calling downloading display status");
		if (isDownloading) {
			downloadStatusIcon.setVisibility(View.VISIBLE);
			if (mViewPager.getCurrentItem() == 2) {
				PosterBinder.startDownloadAnimation(downloadStatusIcon);
			}
		} else {
			PosterBinder.stopDownloadAnimation(downloadStatusIcon);
		}
	}

	/**
	 * Follows the storage-refresh preference: when it is on, a cancelable dialog is shown; when it
	 * is off, the dialog is dismissed. Exceptions from either step are logged, not thrown.
	 */
	public void updateProgressDialog() {
		try {
			if (AppPreferences.isStorageRefreshOn(this)) {
				if (progressDialog != null) {
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
			} else {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		} catch (Exception e) {
			LOG.error("Error in dialog display", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same condition as selectTab case 2, but here the slide-down animation is started
		// directly with infinite repeat.
		if (mDownloadManager.isDownloading() && mViewPager.getCurrentItem() == 2) {
			downloadStatusIcon.setVisibility(View.VISIBLE);
			final Animation animSlideDown = AnimationUtils.loadAnimation(MyHomeActivity.this, R.anim.slide_down);
			animSlideDown.setRepeatCount(Animation.INFINITE);
			downloadStatusIcon.startAnimation(animSlideDown);
		} else {
			downloadStatusIcon.clearAnimation();
		}
		resumed = true;
		LOG.info("MyHomeActivity  onresume  " + loggedFlag);
		showWalletBalance();
		startP2PIfEnabled();
		// navUserName is null until the delayed header setup has run; on the first resume the
		// header sets the name itself.
		if (navUserName != null) {
			navUserName.setText(ParseUtil.getUserFirstName(this));
		}
		if (getIntent() != null) {
			// While the launching intent carries redirectToMore=true, every resume jumps to page
			// 3, because the extra is not removed here.
			if (getIntent().getBooleanExtra("redirectToMore", false)) {
				selectTab(3);
			}
		}
	}

	@OnClick(R.id.search_btn)
	void onSearch() {
		AppHelper.showShortToast(this, "Coming Soon!");
	}

	@Override
	public void onPause() {
		super.onPause();
		LOG.info("Onpause");
		resumed = false;
	}

	@Override
	public void onDestroy() {
		// Cancels the task started by startLanguageDownload, then unregisters from the bus that
		// initInjection registered with.
		if (languageTask != null) {
			languageTask.cancel();
		}
		super.onDestroy();
		LOG.info("ondestroy");
		EventBus.getDefault().unregister(this);
	}

	private void startP2PIfEnabled() {
		// When the setting is on, P2P send mode starts and this activity becomes the notification
		// broadcast's store listener. With the setting off nothing happens, and a running send
		// mode is not stopped here.
		boolean enabled = AppPreferences.isSettingOn(this);
		if (enabled) {
			if (p2PController != null) {
				p2PController.startSendMode();
			}
			NotificationClickBroadCast.setStoreListener(this);
		}
	}

	/**
	 * Decides whether the downloads fragment refreshes its local content now or authorization
	 * comes first. With no stored storage URI it refreshes directly. Otherwise it checks
	 * <path>/SadakPlay and then a path built from the first two segments. When either folder has
	 * files, canWriteToPath chooses between the authorize dialog (action 52 then resumes in
	 * onActivityResult) and a direct refresh. downloadsFragment must already be set, as
	 * onVideoAction does for code 52.
	 */
	public void checkLocalContent() {
		String path = AppPreferences.getExternalStorageUri(this);
		LOG.info("--------- check for content in sd Card " + path);
		if (path == null) {
			downloadsFragment.updateLocalContentsinDB();
		} else {
			String internalPath = path + File.separator + "SadakPlay";
			// Example: /storage/emulated/0 splits into "", "storage", "emulated", "0", so
			// externalPath is /storage/emulated/SadakPlay. The path needs at least two segments
			// after its leading slash.
			String[] parts = path.split("\\/");
			String externalPath = File.separator + parts[1] + File.separator + parts[2] + File.separator + "SadakPlay";
			boolean isInternal = hasContentInFolder(internalPath);
			if (isInternal) {
				//--- show auth dialog when permission is needed
				boolean needPermission = StorageUtils2.canWriteToPath(this, path, false);
				if (needPermission) {
					loginManager.showAuthorizeDialog(new AuthorizeCallback() {
						@Override
						public void onDenied() {
						}
					});
				} else {
					downloadsFragment.updateLocalContentsinDB();
				}
			} else {
				//-- check for external
				boolean isExternal = hasContentInFolder(externalPath);
				if (isExternal) {
					//--- check for permission else show dialog.
					boolean needPermission = StorageUtils2.canWriteToPath(this, path, false);
					if (needPermission) {
						loginManager.showAuthorizeDialog(new AuthorizeCallback() {
							@Override
							public void onDenied() {
							}
						});
					} else {
						downloadsFragment.updateLocalContentsinDB();
					}
				} else {
					downloadsFragment.updateLocalContentsinDB();
				}
			}
		}
	}

	/**
	 * true only when the path exists and listFiles returns at least one entry. For a plain file or
	 * an unreadable folder, listFiles returns null, which gives false.
	 */
	public boolean hasContentInFolder(String path) {
		boolean hasContent = false;
		File f = new File(path);
		if (f.exists()) {
			File list[] = f.listFiles();
			if (list == null || list.length == 0) {
				hasContent = false;
			} else {
				hasContent = true;
			}
		} else {
			hasContent = false;
		}
		return hasContent;
	}

	public void deleteVideoFromDevice(Video video, int postion) {
		// pendingVideo is stored first, so an authorized retry in onActivityResult deletes the
		// same video. The write check uses the first content path, or the poster path when the
		// video has no content paths.
		this.pendingVideo = video;
		String path = video.getContentPaths() != null ? video.getContentPaths()[0] : video.getPosterPath();
		boolean needPermission = StorageUtils2.canWriteToPath(this, path, false);
		if (needPermission) {
			loginManager.showAuthorizeDialog(new AuthorizeCallback() {
				@Override
				public void onDenied() {
				}
			});
		} else {
			downloadsFragment.deleteContentItem(video);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so a share started by shareOnFacebookDialog gets its result. The manager
		// stays null until the first share.
		if (facebookCallbackManager != null) {
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		LOG.info("--req c " + requestCode + "  res C " + resultCode + " Data " + data);
		// For any request code, an OK result whose data has isPlayed=true offers a Facebook share
		// using the videoTitle and movieTitle extras.
		if (resultCode == Activity.RESULT_OK && data != null) {
			boolean isPlayed = data.getBooleanExtra("isPlayed", false);
			if (isPlayed) {
				shareOnFacebook(data.getStringExtra("videoTitle"), data.getStringExtra("movieTitle"));
			}
		}
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			setRefreshOnTab(true);
		} else if (requestCode == 32 && resultCode == Activity.RESULT_OK && data != null) {
			List<Video> placeIds = (List<Video>) data.getSerializableExtra("place_id");
			List<Integer> positions = (List<Integer>) data.getSerializableExtra(AppConfig.positionKey);
			LOG.info("--outer position " + positions);
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment fragment : fragments) {
				if (fragment instanceof MyDownloadsFragment) {
					LOG.info("---fragment " + fragment);
					((MyDownloadsFragment) fragment).deleteContents(placeIds);
				} else if (fragment instanceof HomeFragment) {
					LOG.info("---fragment HF " + placeIds + " outer pos " + positions);
					((HomeFragment) fragment).addVideosAt(placeIds, positions);
				}
			}
		} else if (requestCode == StoragePermissionHelper.requestCode) {
			// Only 42, 52 and 62 are resumed. Any other pendingAction does nothing after
			// authorization.
			boolean authorized = loginManager.onActivityResult(requestCode, resultCode, data);
			LOG.info("----- isAuthorized " + authorized);
			if (authorized) {
				// 42: delete a video, 52: refresh local contents, 62: download a video
				if (pendingAction == 42) {
					downloadsFragment.deleteContentItem(pendingVideo);
				} else if (pendingAction == 52) {
					downloadsFragment.updateLocalContentsinDB();
				} else if (pendingAction == 62) {
					checkMobileDataAndDownload();
				}
			}
		}
	}

	/**
	 * Acts only while tab 2 is selected. Then each MyDownloadsFragment found clears refreshOnTab
	 * and posts 1500 at once, so the refresh is not deferred. Otherwise refreshOnTab stays true
	 * for selectTab(2).
	 */
	private void closeDownloadsTab() {
		if (myTabLayout != null) {
			if (myTabLayout.getSelectedTabPosition() == 2) {
				List<Fragment> fragments = getSupportFragmentManager().getFragments();
				for (Fragment fragment : fragments) {
					if (fragment instanceof MyDownloadsFragment) {
						setRefreshOnTab(false);
						EventBus.getDefault().post(1500);
					}
				}
			}
		}
	}

	private void shareOnFacebook(final String title, final String listTitle) {
		// Asks first with a Yes/No dialog; the share dialog opens only on Yes.
		AppHelper.showTwoButtonDialog(MyHomeActivity.this, "Share on Facebook", "Tell your friends why you like Sadak Play?", new SeekableListener() {
			@Override
			public void onSeekableChanged(boolean isDone) {
				if (isDone) {
					shareOnFacebookDialog(title, listTitle);
				}
			}
		}, true, "Yes", "No");


	}

	/**
	 * Created anew by shareOnFacebookDialog for each share; onActivityResult forwards results to
	 * it.
	 */
	private com.facebook.CallbackManager facebookCallbackManager;
	/**
	 * onSuccess(Object) forwards to onSuccess(Result). onError shows a generic error toast, and a cancel is ignored.
	 */
	private com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> facebookShareCallback = new com.facebook.FacebookCallback() {
		@Override
		public void onSuccess(Object result) {
			onSuccess((com.facebook.share.Sharer.Result) result);
		}

		public void onSuccess(com.facebook.share.Sharer.Result result) {
			AppHelper.showShortToast(MyHomeActivity.this, "Success " + result);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(com.facebook.FacebookException error) {
			AppHelper
					.showShortToast(MyHomeActivity.this, "Oops, Something went wrong!");

		}
	};

	/**
	 * A new callback manager replaces the previous one on each share. Example: title "Song" and
	 * listTitle "Album" give the content title "Song from Album" and the quote Enjoyed watching
	 * "Song from Album" on... A null title gives the content title "Hurray!!!" and the quoted text
	 * " videos". The link is the referral message built from the generated code and the store URL.
	 */
	final void shareOnFacebookDialog(String title, String listTitle) {
		facebookCallbackManager = com.facebook.CallbackManager.Factory.create();
		String content = title != null ? title + " from " + listTitle : " videos";
		com.facebook.share.model.ShareLinkContent.Builder builder = new com.facebook.share.model.ShareLinkContent.Builder();
		builder.setContentTitle(title != null ? title + (listTitle == null ? "" : " from " + listTitle) : "Hurray!!!");
		builder.setQuote("Enjoyed watching \"" + content + "\" on Sadak Play");
		builder.setContentDescription(getString(R.string.fb_content_description));
		builder.setContentUrl(Uri.parse(AppHelper.buildReferralMessage(referralHandler.getCodeGenerated(), getString(R.string.play_store_url_only), "Facebook", null)));
		ShareLinkContent content_url = builder.build();
		com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(
				this);
		shareDialog.registerCallback(facebookCallbackManager, facebookShareCallback);
		shareDialog.show(content_url, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
	}

	@Override
	public void onVideoAction(Video video, int code, Object object) {
		// Codes 52 and 42 take the downloads fragment from object when it is one; otherwise the
		// last stored downloadsFragment is used. Any other code is ignored and leaves
		// pendingAction unchanged.
		if (code == 52) {
			// ---- do refresh check for availability
			pendingAction = 52;
			if (object instanceof MyDownloadsFragment) {
				downloadsFragment = (MyDownloadsFragment) object;
			}
			checkLocalContent();
		} else if (code == 42) {
			// ---- delete the video from the device
			pendingAction = 42;
			if (object instanceof MyDownloadsFragment) {
				downloadsFragment = (MyDownloadsFragment) object;
			}
			deleteVideoFromDevice(video, code);
		} else if (62 == code) {
			// ---- download the video
			pendingAction = 62;
			pendingDownloadVideo = video;
			LOG.info("Startdownloadvideod: " + pendingDownloadVideo);
			startDownload();
		}
	}


	/**
	 * Checks write permission and starts download
	 */
	public void startDownload() {
		// The download check passes true as its flag, while the delete, refresh and storage-switch
		// checks pass false. When authorization is needed, action 62 resumes through
		// onActivityResult.
		String path = AppPreferences.getExternalStorageUri(this);
		boolean needPermission = StorageUtils2.canWriteToPath(this, path, true);
		if (needPermission) {
			loginManager.showAuthorizeDialog(new AuthorizeCallback() {
				@Override
				public void onDenied() {
				}
			});
		} else {
			checkMobileDataAndDownload();
		}
	}

	/**
	 * Starts download service.
	 */
	public void startDownloadService() {

		// The same single video goes three ways. It goes to DownloadService as the "video_t_d"
		// list extra with command ADD_NEW, to mDownloadManager.setDownloadFirst, and as
		// "list_to_show_ui" to DownloadManagerActivity, which opens right after the service is
		// started.
		AppHelper.showLongToast(getApplicationContext(), "Downloading video, check status bar for progress!");
		LOG.info("Startdownloadvideod: " + pendingDownloadVideo);
		Intent startDownloadServIntent = new Intent(getApplicationContext(), DownloadService.class);
		ArrayList<Video> videos = new ArrayList<Video>();
		videos.add(pendingDownloadVideo);
		startDownloadServIntent.putExtra("video_t_d", videos);
		mDownloadManager.setDownloadFirst(new ArrayList<Video>() {
			{
				add(pendingDownloadVideo);
			}
		});
		startDownloadServIntent.putExtra("d_s_k", DownloadCommand.ADD_NEW.getCode());
		startDownloadServIntent.putExtra("dn", true);
		startService(startDownloadServIntent);
		Intent in = new Intent(getApplicationContext(), DownloadManagerActivity.class);
		in.putExtra("list_to_show_ui", new ArrayList<Video>() {
			{
				add(pendingDownloadVideo);
			}
		});
		startActivity(in);
	}

	/**
	 * Checks download eligibilty
	 */
	public void checkMobileDataAndDownload() {
		// No connection gives only a toast. On mobile data the download starts only after Yes in
		// the charges warning. Any other connection starts it at once.
		if (!NetworkUtils.isConnectedToOtherNetwork(this)) {
			AppHelper.showShortToast(MyHomeActivity.this, "Please connect to internet for downloading videos.");
		} else {

			if (NetworkUtils.isMobileConnected(this)) {
				AppHelper.showChoiceDialogNew(this, "Warning", "Mobile data charges will apply do you want to continue?", new SeekableListener() {
					@Override
					public void onSeekableChanged(boolean isDone) {
						if (isDone) {
							startDownloadService();
						}
					}
				}, false, "Yes", "No");
			} else {
				startDownloadService();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The downloadstatus icon acts as a search button on tab 0 (see selectTab) and opens the
		// download status screen on other tabs.
		switch (v.getId()) {
			case R.id.title:
				if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
					// We check if the navigation drawer is open or not and close it accordingly
					mDrawerLayout.closeDrawer(Gravity.START);
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
				break;
			case R.id.wallet:
				Intent walletIntent = new Intent(getApplicationContext(),
						MyAccountsActivity.class);
				startActivity(walletIntent);
				break;

			case R.id.downloadstatus:
				if (myTabLayout.getSelectedTabPosition() == 0) {
					Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
					startActivity(searchIntent);
				} else {
					AnalyticsTracker.trackScreenView(getApplicationContext(), "app_download_status_screen_shown");
					Intent intentStatusIntent = new Intent(getApplicationContext(), DownloadStatusActivity.class);
					intentStatusIntent.putExtra("ONLINE", true);
					startActivity(intentStatusIntent);
				}
				break;
			case R.id.profile_pic:
				openProfile();
				break;
			case R.id.edit_profile_button:
				openProfile();
				break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Plays on_press_anim on press and clears it on release; a cancel event does not clear it.
		// Returning false leaves the event to the click listener.
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.on_press_anim));
				break;
			case MotionEvent.ACTION_UP:
				view.clearAnimation();
				break;
		}
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onAction() {
		// Exceptions from starting P2P are printed and swallowed, so the caller is not affected.
		try {
			startP2PIfEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NavigationView.OnNavigationItemSelectedListener navigationListener = new NavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
			LOG.info("Navigation item selected: " + menuItem.getItemId());
			// Closes the drawer before acting. Returning false means the chosen item is not shown
			// as selected.
			mDrawerLayout.closeDrawers();
			switch (menuItem.getItemId()) {
				case R.id.nav_item_wallet:
					startActivity(new Intent(getApplicationContext(), MyAccountsActivity.class));
					break;
				case R.id.nav_item_refer_friend:
					// Opens the refer-and-earn sheet with the refer_earn text and a coin value of
					// 5.
					showReferSheet(getString(R.string.refer_earn), 5);
					break;
				case R.id.nav_item_notifications:
					AnalyticsTracker.trackScreenView(getApplicationContext(), "app_notification_screen_shown");
					startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
					break;
				case R.id.nav_item_rate_on_gplay:
					// Without the config's direct rating the rating dialog shows; with it the store
					// URL opens directly.
					if (!AppConfig.directRating) {
						PosterBinder.showRateDialog(MyHomeActivity.this, "Rate us");
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(getString(R.string.play_store_url_only)));
						startActivity(i);
					}
					break;
				case R.id.nav_item_settings:
					Intent settingsIntent = new Intent(getApplicationContext(), SettingsPreferenceActivity.class);
					startActivity(settingsIntent);
					break;
				case R.id.nav_item_support:
					startActivity(new Intent(getApplicationContext(), FaqActivity.class));
					break;
				case R.id.nav_item_about:
					AnalyticsTracker.trackScreenView(getApplicationContext(), "app_about_screen_shown");
					startActivity(new Intent(getApplicationContext(), AboutActivity.class));
					break;
			}
			return false;
		}
	};

	/**
	 * Logger used only in setupToolbar. As a field initializer, it is set before onCreate runs.
	 */
	private org.slf4j.Logger refreshLog = org.slf4j.LoggerFactory.getLogger(MyHomeActivity.class);
	/**
	 * Deferred Downloads-refresh flag. It is set by request 100 or sticky event 700, and cleared
	 * by selectTab(2) or closeDownloadsTab when they post 1500.
	 */
	private boolean refreshOnTab = false;

	/**
	 * Setting true refreshes at once if Downloads is already selected, through closeDownloadsTab.
	 * Setting false only clears the flag.
	 */
	public void setRefreshOnTab(boolean refresh) {
		refreshOnTab = refresh;
		if (refresh) {
			closeDownloadsTab();
		}
	}


	@Override
	public void onBackPressed() {
		// Back first returns to page 0 with a smooth scroll; the activity is left only from page
		// 0.
		if (mViewPager.getCurrentItem() != 0) {
			mViewPager.setCurrentItem(0, true);
		} else {
			super.onBackPressed();
		}
	}

	@Subscribe(sticky = true)
	public void onStickyEvent(Integer code) {
		switch (code.intValue()) {
			case 700:
				setRefreshOnTab(true);
				EventBus.getDefault().removeStickyEvent(code);
				break;
			case 2300:
				if (mViewPager.getCurrentItem() != 1) {
					showPlaylist(null);
					EventBus.getDefault().removeStickyEvent(code);
				}
				break;
			case 1700:
				EventBus.getDefault().removeStickyEvent(code);
				LOG.info("SIGN ON BONUS GOT BG EVENT " + AppConfig.languageList);
				if (AppConfig.languageList.contains(AppPreferences.getPreferredMovieIndustry((this)))) {
					new Handler(getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							showSignOnBonus();
						}
					}, 3000);
				}
				break;
		}
	}

	@Subscribe(sticky = true)
	public void onStickyEventObj(Object object) {
		if (object != null) {
			if (object instanceof PlayListState) {
				showPlaylist((PlayListState) object);
				EventBus.getDefault().removeStickyEvent(object);
			}
			if (object instanceof Integer) {
				if (((Integer) object).intValue() == 2600) {
					EventBus.getDefault().removeStickyEvent(object);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PosterBinder.showRateDialog(MyHomeActivity.this, "Rate us");

						}
					});
				}
			}
		}
	}


	@Subscribe
	public void onEvent(Integer event) {
		if (event != null) {
			LOG.info("-----------event occured in MHA " + event);
			switch (event.intValue()) {
				case 1800:
					updateProgressDialog();
					break;
				case 1900:
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
					}
					if (downloadsFragment == null) {
						findDownloadsFragment();
					}
					contentsRefreshed = true;
					if (downloadsFragment != null) {
						downloadsFragment.updateDownloadsFramgent();
					}
					break;
				case 2400:
					selectDefaultLanguage();
					break;
			}
		}
	}

	private void selectDefaultLanguage() {
		// Scans from the end and stops at the first match, so with duplicate entries the last one
		// wins. Unlike setupLanguageSpinner, it does not compare the two array lengths.
		for (int i = AppConfig.languages.length - 1; i >= 0; i--) {
			if (AppConfig.languages[i].equals(AppPreferences.getPreferredMovieIndustry(this))) {
				supportedLanguageSpinner.setSelection(i);
				AppPreferences.setSupportedLanguages(this, AppConfig.languages[i]);
				break;
			}
		}
	}

	private void showPlaylist(PlayListState state) {
		// state is null when event 2300 triggers this. Nothing happens if no PlayListFragment is
		// attached.
		Fragment fragment = findFragment(1);
		if (fragment != null) {
			((PlayListFragment) fragment).onPlayStateChanged(state);
		}
	}

	public void showSignOnBonus() {
		// Vibrates for 500 ms, then shows a one-button dialog that states
		// AppConfig.referralAmount.
		LOG.info("Showing alert");
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		AppHelper.showOkayAlertDialog(
				this,
				"Congrats!",
				null,
				AppConfig.referralAmount + " coins added as Sign-on Bonus ",
				"OKAY", new SeekableListener() {
					@Override
					public void onSeekableChanged(boolean isDone) {
					}
				},
				true);
	}

	public void showReferSheet(String type, int coins) {
		AnalyticsTracker.trackEvent(this, "app_refer_earn_sheet", new ArrayList<NameValuePair>());
		CustomBottomSheetDialogFragment sheetDialogFragment = new MyBottomSheetDialogFragment();
		MyBottomSheetDialogFragment d = (MyBottomSheetDialogFragment) sheetDialogFragment;
		d.setBaseData(this, type, coins);
		sheetDialogFragment.show(getSupportFragmentManager(),
				"bottomSheet");
	}


	/**
	 * Indexed by tab position 0 to 3; onTabUnselected restores these icons.
	 */
	int[] tabIconsNormal = new int[]{
			R.drawable.ico_home,
			R.drawable.ic_tab_play_circle_white,
			R.drawable.ico_downloads,
			R.drawable.ico_more
	};

	/**
	 * Indexed by tab position; applied when a tab is selected.
	 */
	int[] tabIconsHighlighted = new int[]{
			R.drawable.ico_home_highlighted,
			R.drawable.ic_tab_play_circle_accent,
			R.drawable.ico_downloads_highlighted,
			R.drawable.ico_network_highlighted
	};

	private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			int position = tab.getPosition();
			LOG.info("tab selected at postiion : " + tab.getPosition());
			if (NetworkUtils.isConnectedToOtherNetwork(getApplicationContext())) {
				myTabLayout.getTabAt(position).setIcon(tabIconsHighlighted[position]);
				selectTab(position);
			} else {
				List<Fragment> fragments = getSupportFragmentManager().getFragments();
				if (fragments == null) {
					LOG.info("fragments is null");
					myTabLayout.getTabAt(position).setIcon(tabIconsHighlighted[position]);
					selectTab(position);
					return;
				} else {
					if (position == 0) {
						LOG.info("tab selected at postiion : " + tab.getPosition() + " pos " + position);
						for (Fragment fragment : fragments) {
							if (fragment instanceof HomeFragment) {
								selectTab(position);
								HomeFragment frag = (HomeFragment) fragment;
								frag.updateErrorState();
							}
						}
					}
				}
			}
			if (lastTabPosition != position) {
				switch (position) {
					case 0:
						AnalyticsTracker.trackScreenView(getApplicationContext(), "app_home_screen_shown");
						break;
					case 1:
						break;
					case 2:
						AnalyticsTracker.trackScreenView(getApplicationContext(), "app_mydownloads_screen_shown");
						break;
					case 3:
						AnalyticsTracker.trackScreenView(getApplicationContext(), "app_more_screen_shown");
						break;
				}
			}
			lastTabPosition = position;
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			int pos = tab.getPosition();
			myTabLayout.getTabAt(pos).setIcon(tabIconsNormal[pos]);
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};
	/**
	 * Starts at -1, so the first selection always counts as a change for tracking.
	 */
	int lastTabPosition = -1;

	/**
	 * Builds labels with sizes formatted by formatByteSize. Example with two paths: "Phone Storage
	 * - Free a/b" and "SD card - Free c/d"; with one path, a single phone label. getStoragePaths
	 * must return at least one path, because index 0 is read unconditionally.
	 */
	public void setupStorageOptions() {
		String firstText = "Internal Storage";
		String text[] = new String[]{
				firstText
		};
		String secondText[] = new String[]{
				text[0], "External Storage"
		};
		List<String> splittedPath = StorageUtils2.getStoragePaths(this);
		LOG.info("paths size: " + splittedPath.size() + " " + splittedPath.get(0) + " " + (splittedPath.size() > 1 ? splittedPath.get(1) : "There is no other storage!"));
		if (splittedPath.size() > 1) {
			LOG.info("splittedpath: " + splittedPath.get(1));
			firstText = "Phone Storage - Free " + StorageUtils2.formatByteSize(StorageUtils2.getAvailableSpace(new File(splittedPath.get(0)))) + "/" + StorageUtils2.formatByteSize(StorageUtils2.getTotalSpace(new File(splittedPath.get(0))));
			String secondText1 = "SD card - Free " + StorageUtils2.formatByteSize(StorageUtils2.getAvailableSpace(new File(splittedPath.get(1)))) + "/" + StorageUtils2.formatByteSize(StorageUtils2.getTotalSpace(new File(splittedPath.get(1))));
			secondText[0] = firstText;
			secondText[1] = secondText1;
			saveStoragePath(secondText, splittedPath);
		} else {
			text[0] = "Phone Storage - Free " + StorageUtils2.formatByteSize(StorageUtils2.getAvailableSpace(new File(splittedPath.get(0)))) + "/" + StorageUtils2.formatByteSize(StorageUtils2.getTotalSpace(new File(splittedPath.get(0))));
			saveStoragePath(text, splittedPath);
		}
	}

	private void saveStoragePath(String text[], List<String> splittedPath) {
		// A missing stored storage defaults to the first path and is saved. With two labels, the
		// label whose path matches the stored one (ignoring case) becomes storagePath; if neither
		// matches, storagePath keeps its value. Event 2000 is posted in every case.
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String value = SettingsPreferenceActivity.getStorage(sharedPreferences);
		if (value == null) {
			value = splittedPath.get(0);
			SettingsPreferenceActivity.setStorage(splittedPath.get(0), this);
		}
		if (text.length == 1) {
			storagePath = text[0];
		} else {
			if (value.equalsIgnoreCase(splittedPath.get(0))) {
				storagePath = text[0];
			} else if (value.equalsIgnoreCase(splittedPath.get(1))) {
				storagePath = text[1];
			}
		}
		EventBus.getDefault().post(2000);
	}

	/**
	 * Same label building as setupStorageOptions, but the labels feed a chooser dialog instead of
	 * storagePath.
	 */
	public void showStorageDialog() {
		String firstText = "Internal Storage";
		String text[] = new String[]{
				firstText
		};
		String secondText[] = new String[]{
				text[0], "External Storage"
		};
		List<String> splittedPath = StorageUtils2.getStoragePaths(this);
		LOG.info("paths size: " + splittedPath.size() + " " + splittedPath.get(0) + " " + (splittedPath.size() > 1 ? splittedPath.get(1) : "There is no other storage!"));
		if (splittedPath.size() > 1) {
			LOG.info("splittedpath: " + splittedPath.get(1));
			firstText = "Phone Storage - Free " + StorageUtils2.formatByteSize(StorageUtils2.getAvailableSpace(new File(splittedPath.get(0)))) + "/" + StorageUtils2.formatByteSize(StorageUtils2.getTotalSpace(new File(splittedPath.get(0))));
			String secondText1 = "SD card - Free " + StorageUtils2.formatByteSize(StorageUtils2.getAvailableSpace(new File(splittedPath.get(1)))) + "/" + StorageUtils2.formatByteSize(StorageUtils2.getTotalSpace(new File(splittedPath.get(1))));
			secondText[0] = firstText;
			secondText[1] = secondText1;
			buildStorageDialog(secondText, splittedPath);
		} else {
			text[0] = "Phone Storage - Free " + StorageUtils2.formatByteSize(StorageUtils2.getAvailableSpace(new File(splittedPath.get(0)))) + "/" + StorageUtils2.formatByteSize(StorageUtils2.getTotalSpace(new File(splittedPath.get(0))));
			buildStorageDialog(text, splittedPath);
		}
	}

	private void buildStorageDialog(final String text[], final List<String> splittedPath) {
		// Radio preselection follows the stored path as in saveStoragePath. With one path the
		// second button is hidden and the first checked. OK sets storagePath to the checked label
		// and calls switchStorage with that path. Dismissing the dialog any other way changes
		// nothing.
		final RadioGroup radioGroup;
		final RadioButton firstStorage, secondStorage;
		final TextView okButton;
		final android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View sheetView = inflater.inflate(R.layout.storage_layout, null);
		radioGroup = (RadioGroup) sheetView.findViewById(R.id.storage_radio_group);
		firstStorage = (RadioButton) sheetView.findViewById(R.id.internal_storage_radio);
		secondStorage = (RadioButton) sheetView.findViewById(R.id.external_storage_radio);
		okButton = (TextView) sheetView.findViewById(R.id.okay_button);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String value = SettingsPreferenceActivity.getStorage(sharedPreferences);
		if (value == null) {
			value = splittedPath.get(0);
			SettingsPreferenceActivity.setStorage(splittedPath.get(0), this);
		}
		LOG.info("---storage " + value);
		LOG.info("---storage Path " + splittedPath);
		if (text.length == 1) {
			firstStorage.setText(text[0]);
			secondStorage.setVisibility(View.GONE);
			firstStorage.setChecked(true);
		} else {
			if (value.equalsIgnoreCase(splittedPath.get(0))) {
				firstStorage.setChecked(true);
			} else if (value.equalsIgnoreCase(splittedPath.get(1))) {
				secondStorage.setChecked(true);
			}
			firstStorage.setText(text[0]);
			secondStorage.setText(text[1]);
		}
		alertBuilder.setView(sheetView);
		final android.app.AlertDialog dialog = alertBuilder.create();
		dialog.setCancelable(true);
		dialog.show();
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (firstStorage.isChecked()) {
					storagePath = firstStorage.getText().toString();
					switchStorage(splittedPath.get(0));
				} else if (secondStorage.isChecked()) {
					storagePath = secondStorage.getText().toString();
					switchStorage(splittedPath.get(1));
				}
				dialog.cancel();
			}
		});
	}

	final void switchStorage(final String path) {
		// When canWriteToPath says authorization is needed, only the authorize dialog shows: the
		// stored storage is not changed and pendingAction is not touched. Otherwise the path is
		// saved and event 2000 posted.
		boolean needPermission;
		needPermission = StorageUtils2.canWriteToPath(this, path, false);
		if (needPermission) {
			loginManager.showAuthorizeDialog(new AuthorizeCallback() {
				@Override
				public void onDenied() {
				}
			});
		} else {
			LOG.info("---- doing nothing else ");
			SettingsPreferenceActivity.setStorage(path, this);
			EventBus.getDefault().post(2000);
		}
	}

	private void findDownloadsFragment() {
		// Stores the first MyDownloadsFragment found, skipping null entries, and leaves
		// downloadsFragment null when none is attached.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment instanceof MyDownloadsFragment) {
                        downloadsFragment = (MyDownloadsFragment) fragment;
                        return;
                    }
                }
            }
        }
	}

	public P2PController getP2PController() {
		return p2PController;
	}

	public Fragment findFragment(int type) {
		// Type 0 finds a HomeFragment, 1 a PlayListFragment, and 2 or 3 a MyDownloadsFragment. The
		// first match in fragment-manager order is returned; any other type, or no match, gives
		// null.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		Fragment f = null;
		if (fragments != null && fragments.size() > 0) {
			for (Fragment fragment : fragments) {
				switch (type) {
					case 0:
						if (fragment != null && fragment instanceof HomeFragment) {
							f = fragment;
							return f;
						}
						break;
					case 1:
						if (fragment != null && fragment instanceof PlayListFragment) {
							f = fragment;
							return f;
						}
						break;
					case 2:
						if (fragment != null && fragment instanceof MyDownloadsFragment) {
							f = fragment;
							return f;
						}
						break;
					case 3:
						if (fragment != null && fragment instanceof MyDownloadsFragment) {
							f = fragment;
							return f;
						}
						break;
				}
			}
		}
		return f;
	}

	@Override
	public void onNoResults(String language) {
		LOG.info("Supported Item " + language + " " + supportedLanguageSpinner.getSelectedItem());
		// A null language is ignored; otherwise a language content download may start.
		if (language != null)
			startLanguageDownload(language);
	}

	private void startLanguageDownload(String language) {
		// getInstance is called each time, and while its task reports running nothing else
		// happens. Offline gives a toast. Otherwise the listener, managers and language are set,
		// the spinner is disabled under its mask view, and the task executes. languageTaskCallback
		// undoes the masking.
		languageTask = HomeContentManager.getInstance();
		if (!languageTask.isRunning()) {
			if (!NetworkUtils.isConnectedToOtherNetwork(this)) {
				AppHelper.showShortToast(this, "Please Connect to Internet!");
			} else {
				languageTask.setListener(languageTaskCallback);
				languageTask.setContentManager(contentManager);
				languageTask.setListsHandler(mListsHandler);
				languageTask.setLanguage(language);
				findViewById(R.id.spinner_mask_view).setVisibility(View.VISIBLE);
				supportedLanguageSpinner.setEnabled(false);
				languageTask.execute();
			}
		}
	}

	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Skipped once through isFirst. After that, the preference is saved and the home
			// fragment reloads only when a HomeFragment is attached; otherwise the choice is not
			// stored.
			if (!isFirst) {
				Fragment fragment = findFragment(0);
				if (fragment != null) {
					HomeFragment f = (HomeFragment) fragment;
					AppPreferences.setSupportedLanguages(MyHomeActivity.this, AppConfig.languages[position]);
					f.reloadLanguage(AppConfig.languages[position]);
				}
			}
			isFirst = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	ResultCallback languageTaskCallback = new ResultCallback() {
		@Override
		public void onResult(Object result, Exception error) {
			// Runs when the language task reports back with either a result or an error. It hides
			// the mask, re-enables the spinner and posts a StatusResult with the result and code
			// 2500.
			findViewById(R.id.spinner_mask_view).setVisibility(View.GONE);
			supportedLanguageSpinner.setEnabled(true);
			EventBus.getDefault().post(new StatusResult(result, 2500));
		}
	};
}
