/*
 * Runs the launch screen. It injects collaborators, shows a random tip and a timed progress bar,
 * and decides when to hand over to MyHomeActivity. Four flags gate the handover: flowStarted and
 * dataLoaded must be true, and updatePending and activityResultReceived must be false. Events that
 * can change them (the end of onCreate, the list fetch callback, the update dialog, an activity
 * result) call proceedIfReady, which checks canProceed. When the check passes, the progress thread
 * is stopped on the UI thread; one second later a bonus check starts on a new thread, user
 * metadata is requested, and the home screen opens before this activity finishes.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Context;
import android.content.Intent;
import com.dorvenia.sadakplay.model.AppInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.UserMetaData;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.ContentSyncManager;
import com.dorvenia.sadakplay.model.OfferManager;
import com.dorvenia.sadakplay.model.ReferralBonusManager;
import com.dorvenia.sadakplay.model.parse.ConfigHandler;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

public class MySplashActivity extends AppCompatActivity {
    static Logger LOG = LoggerFactory.getLogger(MySplashActivity.class);


    Handler handler = new Handler();
    /**
     * Set in onCreate and used to pass this activity as a Context to helpers; it is null before
     * then.
     */
    WeakReference<Context> contextRef = null;
    @Inject
    ContentManager contentManager;
    @Inject
    ConfigHandler configHandler;
    @Inject
    ReferralBonusManager referralBonusManager;
    @Inject
    ParsePushSyncHandler parsePushSyncHandler;
    @Inject
    DownloadManager mDownloadManager;
    @Inject
    SadakPlayStoreHandler sadakPlayStoreHandler;
    @Inject
    ReferralHandler referralHandler;
    @Inject
    OfferManager offerManager;
    @Inject
    ListsHandler mListsHandler;
    /**
     * Counts progress from 0 to 100 and updates the bar; finishLoading interrupts it once the flow
     * can proceed.
     */
    Thread progressThread;
    int progress = 0;
    /**
     * Milliseconds slept per percent: 15 takes about 1.5 seconds to reach 100. onCreate raises it
     * to 100, about 10 seconds, when nothing is cached for the chosen language.
     */
    int progressDelay = 15;
    TextView loadingText;
    ProgressBar progressBar;
    StoragePermissionHelper resultDelegate;
    /**
     * Gate flags read by canProceed: updatePending is true while the update dialog waits,
     * activityResultReceived is set by onActivityResult, flowStarted is set near the end of
     * onCreate, and dataLoaded is set when list data is ready or cannot be fetched.
     */
    boolean updatePending;
    boolean activityResultReceived;
    boolean flowStarted;
    boolean dataLoaded;
    ImageView logoView;
    /**
     * Guards finishLoading so that it interrupts the progress thread at most once.
     */
    private boolean progressInterrupted = false;
    /**
     * Start of the list-of-lists sync, read only by listsCallback to log the duration.
     */
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the helper reports an older SDK, the activity finishes before layout or injection,
        // and nothing below runs.
        if (!AppHelper.isSdkAtLeast22()) {
            AppHelper.showLongToast(this, "Android Version Not Supported!");
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_splash);
        contextRef = new WeakReference<Context>(this);

        // Must precede the first use of an injected field, which begins with configHandler a few
        // lines below.
        DaggerUtil.inject(contextRef.get());
        LOG.info("MySplash Created");
        TextView mInfoText = (TextView) findViewById(R.id.info_text);
        setRandomInfoText(mInfoText);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        loadingText = (TextView) findViewById(R.id.loading_tv);
        logoView = (ImageView) findViewById(R.id.logo);
        TextView labelText = (TextView) findViewById(R.id.logo_label);
        PosterBinder.bindLabel(labelText, contextRef.get());

        configHandler.fetchConfigFromLocal(null);

        initContentCache(contextRef.get());

        resultDelegate = new StoragePermissionHelper(contextRef.get());

        LOG.info("Going for resetQueueIndex sync time");
        parsePushSyncHandler.resetParseLastSyncTime();

        LOG.info("Getting update path");
        // Read once here; a non-null path routes the launch through the update dialog, and a null
        // path goes straight to afterAutoUpdate.
        final String updatePath = AppHelper.getPendingUpdatePath(this);

        refreshContentIfIdle();


        referralHandler.validatePending(AppHelper.getReferrerUtmSource(getIntent()));
        if (updatePath != null) {
            AnalyticsTracker.trackEventValue(this, "app_update_request_start", "version", AppHelper.getAppVersionName(this));

            // The listener ignores its boolean argument. If the file at updatePath cannot be read
            // as a package, it deletes that path, stores the current version name through
            // storeUpdatePath, shows a toast, clears updatePending and resumes the normal flow.
            // Otherwise it opens the system installer and finishes, so this branch never reaches
            // the home screen.
            AppHelper.showAppUpdateDialog(this, new SeekableListener() {
                @Override
                public void onSeekableChanged(boolean show) {
                    AppInfo packageInfo = AppHelper.getPackageInfoFromApk(updatePath, MySplashActivity.this);

                    if (packageInfo == null) {
                        StorageUtils.deleteFolder(MySplashActivity.this, updatePath);
                        AppHelper.storeUpdatePath(MySplashActivity.this, AppHelper.getAppVersionName(MySplashActivity.this));
                        AppHelper.showLongToast(getApplicationContext(), "Sorry, Couldn't update!");
                        updatePending = false;
                        afterAutoUpdate();
                        proceedIfReady();
                    } else {
                        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(new File(updatePath)),
                                        "application/vnd.android.package-archive");
                        // The installer starts in its own task because this activity finishes on
                        // the next line.
                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(promptInstall);
                        finish();
                    }
                }
            });

            // Set after the dialog is shown; canProceed stays false until the listener clears it.
            updatePending = true;
        } else {
            afterAutoUpdate();
        }

        // Calls to proceedIfReady made before this line fail canProceed, because flowStarted is
        // still false.
        flowStarted = true;
        String lang = AppPreferences.getPreferredMovieIndustry(this);
        LOG.info("PREFERRED LANG " + lang);
        // A stored language outside languages falls back to the first default language. A
        // null preference is left as null.
        if (lang != null && !Arrays.asList(AppConfig.languages).contains(lang)) {
            lang = AppConfig.defaultLanguages[0];
        }
        LOG.info("PREFERRED LANG AFTER " + lang);

        // Without cached videos, fetchListOfLists sets dataLoaded later, in its callback or
        // offline branch. With cached videos, a background sync starts and the flow proceeds at
        // once on cached data.
        if (!contentManager.hasVideo(lang)) {
            // slow down the progressbar
            progressDelay = 100;
            // nothing cached for this language yet, fetch the lists first
            fetchListOfLists(lang);

        } else {

            // fetch category lists
            fetchLanguageLists(lang);

            dataLoaded = true;
            proceedIfReady();
        }

        // proceedIfReady only posts navigation for one second later, so these calls still run on
        // the live activity.
        offerManager.setContext(contextRef.get());
        offerManager.checkPendingOffers();
        startProgressThread();
    }


    /**
     * Picks one tip uniformly from AppConfig.splashInfo each launch; for example, with four
     * entries the index is 0 to 3.
     */
    private void setRandomInfoText(TextView tv) {
        // Expects splashInfo to be non-empty, because nextInt(0) throws.
        int index = new Random().nextInt(AppConfig.splashInfo.length);
        tv.setText(AppConfig.splashInfo[index]);
    }

    private void initContentCache(final Context context) {

        // A plain background thread keeps network setup off onCreate; nothing waits for it or
        // checks its outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.addSadakNetworks(context);
            }
        }).start();
    }

    private void fetchLanguageLists(String lang) {
        // Offline, the sync is skipped and only logged; the caller sets dataLoaded regardless, so
        // the flow continues on cached data.
        if (NetworkUtils.isConnectedToOtherNetwork(this)) {
            ContentSyncManager sync = new ContentSyncManager(contentManager, mListsHandler);
            sync.setLanguage(lang);
            sync.startBackgroundSync();
        } else {
            LOG.error("No Internet");
        }
    }

    /**
     * Runs once the update question is settled: from onCreate when no update is pending, or from
     * the dialog listener when the file is unusable.
     */
    final void afterAutoUpdate() {
        LOG.info("After Pass Auto Update");

        selectStoragePath();

        LOG.info("Android ID: " + ParseUtil.getUsername(this));
        StorageUtils.logExternalDirs(this);

        runAsyncUpdate();
    }


    private void runAsyncUpdate() {
        AsyncTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                // Looks up the pending update path again when the task runs instead of reusing the
                // value read in onCreate.
                AppHelper.deleteFile(AppHelper.getPendingUpdatePath(MySplashActivity.this));
            }
        });
    }

    private void fetchListOfLists(String lang) {
        LOG.info("--fetching list of list");
        // Offline, dataLoaded is set at once so the splash does not wait for a callback that will
        // never come.
        if (NetworkUtils.isConnectedToOtherNetwork(this)) {
            startTime = System.currentTimeMillis();
            ContentSyncManager sync = new ContentSyncManager(contentManager, mListsHandler);
            sync.setListener(listsCallback);
            sync.setLanguage(lang);
            sync.startSync();
        } else {
            dataLoaded = true;
            proceedIfReady();
        }
    }

    /**
     * Sets dataLoaded whether or not the sync failed, since the exception is only logged; for
     * example, a 2500 ms sync logs a total time of 2.
     */
    ResultCallback listsCallback = new ResultCallback() {
        @Override
        public void onResult(final Object result, final Exception e) {
            long end = System.currentTimeMillis();
            LOG.info("---total time " + ((end - startTime) / 1000L));
            dataLoaded = true;
            LOG.info("-- Completed with Exception " + e);
            proceedIfReady();

        }
    };

    public boolean canProceed() {

        LOG.info("Init: " + updatePending + "   " + activityResultReceived + " " + flowStarted + " " + dataLoaded);
        // Example: a launch with cached data and no update has updatePending=false,
        // activityResultReceived=false, flowStarted=true and dataLoaded=true, so it returns true.
        return !updatePending && !activityResultReceived && flowStarted && dataLoaded;

    }

    public void proceedIfReady() {

        if (canProceed()) {
            // finishLoading touches views, so it is posted to the UI thread; false stops the
            // progress thread without forcing the bar to 100.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishLoading(false);
                }
            });


            // Navigation runs one second later on the main looper; the bonus check runs on its own
            // thread, and nothing waits for it.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            referralBonusManager.setParsePushSyncHandler(parsePushSyncHandler);
                            referralBonusManager.checkSignOnBonusEligibility();
                        }
                    }).start();

                    // Started before the home screen opens; its callback can arrive after this
                    // activity has finished.
                    fetchUserMetaData();

                    Intent intent = new Intent(MySplashActivity.this, MyHomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();

                }
            }, 1000);
        }
    }

    final void fetchUserMetaData() {
        ProfileHandler.getUserMetaData(getApplicationContext(), new ResultCallback() {
            @Override
            public void onResult(final Object result, final Exception e) {
                // Both a result and no error are required; otherwise nothing is recorded.
                if (result != null && e == null) {
                    final UserMetaData userMetaData = (UserMetaData) result;
                    userMetaData.setHasShareIt(AppHelper.isAnyshareGpsInstalled(getApplicationContext()));
                    userMetaData.setHasPaytm(AppHelper.isPaytmInstalled(getApplicationContext())); // Check Paytm app
                    // Sets one column per tag in platformPackages, true when the mapped package is
                    // installed; for example, a tag whose package is installed gets true.
                    for (String tag : platformPackages.keySet()) {
                        boolean secretColumn = AppHelper.isAppInstalled(MySplashActivity.this, platformPackages.get(tag));
                        userMetaData.setHasColumns(tag, secretColumn);
                    }
                }
            }
        });
    }

    public void selectStoragePath() {
        // Expects at least one path, since paths.get(0) is read in the log line even when a saved
        // setting already exists.
        List<String> paths = StorageUtils2.getStoragePaths(this);
        LOG.info("External storage path: " + AppPreferences.getExternalStorageUri(this));
        String path = AppPreferences.getSavedSettingString(this);
        LOG.info("Default path: " + path + " " + paths.get(0));
        // A missing setting or the string "0" is replaced with the first storage path; any other
        // saved value is kept.
        if (path == null || path.equalsIgnoreCase("0")) {
            AppPreferences.setSavedSettingString(this, paths.get(0));
        }

        LOG.info(" Selectedpath: " + AppPreferences.getSavedSettingString(this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper handles the result first; the flag is then set before the recheck, and
        // canProceed requires that flag to be false.
        resultDelegate.onActivityResult(requestCode, resultCode, data);
        activityResultReceived = true;
        proceedIfReady();
    }

    private void startProgressThread() {

        progress = 0;

        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops at 100 or when interrupted. An interrupt caught during sleep is restored,
                // so the loop condition sees it and exits.
                while (progress < 100 && !Thread.currentThread().isInterrupted()) {
                    progress += 1;
                    try {
                        if (progressThread.isAlive() && !progressThread.isInterrupted()) {
                            Thread.sleep(progressDelay);
                        }

                    } catch (InterruptedException e) {
                        LOG.error(e, "Interrupt Error");
                        Thread.currentThread().interrupt();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setProgress(progress);
                            loadingText.setText("Loading " + progress + "%");
                            // When the bar reaches 100 by itself, the blinking final text appears
                            // only if AppHelper reports the user as not onboarded.
                            if (progress == 100) {
                                finishLoading(!AppHelper.isUserOnboarded(MySplashActivity.this));
                            }

                        }
                    });
                }
            }
        });
        progressThread.setName("Progress Thread");
        progressThread.start();

    }

    /**
     * With init true, the bar is also forced to 100 and the final text blinks; with false, only
     * the thread and any running text animation are stopped.
     */
    final void finishLoading(boolean init) {
        if (!progressInterrupted) {
            if (progressThread != null && progressThread.isAlive() && !progressThread.isInterrupted()) {
                progressInterrupted = true;
                progressThread.interrupt();
            }

        }
        loadingText.clearAnimation();
        if (init) {
            progressBar.setProgress(100);
            loadingText.setText(getString(R.string.loading_100));
            loadingText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_animation));
        }


    }

    public void refreshContentIfIdle() {

        // Acts only when no download is running: it cancels the notification and logs the video
        // count; during a download it does nothing.
        if (!mDownloadManager.isDownloading()) {
            mDownloadManager.cancelNotification();
            int totalVideos = contentManager.getVideoCount();

            LOG.info(" totalupdated columns " + totalVideos);
        }

    }

    /**
     * Maps each metadata column tag to the package name fetchUserMetaData checks; the double-brace
     * initializer makes the map an anonymous HashMap subclass.
     */
    public final Map<String, String> platformPackages = new HashMap<String, String>() {
        {
            put("hasHooq", "tv.hooq.android");
            put("hasYoutube", "com.google.android.youtube");
            put("hasYoutubeGo", "com.google.android.apps.youtube.mango");
            put("hasHungama", "com.hungama.myplay.activity");
            put("hasHotstar", "in.startv.hotstar");
            put("hasVoot", "com.tv.v18.viola");
            put("hasErosnow", "com.erosnow");
            put("hasViu", "com.viu.phone");
            put("hasNetflix", "com.netflix.mediaclient");
            put("hasAmazon", "com.amazon.avod.thirdpartyclient");
        }
    };


}
