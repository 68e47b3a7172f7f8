/*
 * Runs the screen that lists the videos offered by a connected spot, lets the user pick one to
 * receive, and drops the Wi-Fi link on exit. onCreate injects dependencies and fetches the
 * catalogue through the authenticated REST client. It filters the catalogue with an
 * AsyncTaskManager and hands the result to onVideosLoaded, which adds a CatalogueFragment holding
 * the list. A picked video arrives through onVideoAction and passes checkStoragePermission before
 * reaching startDownload. startDownload either queues the video behind a running receive or starts
 * DownloadService and a once-a-second runnable that updates a status snackbar until the
 * DownloadManager stops. Exit goes through onExitRequested, which may confirm cancelling an active
 * receive, disconnects on a new thread, reports session metrics and closes through finish, which
 * first offers any pending app update.
 */
package com.dorvenia.sadakplay.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.InitiatorMetaData;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.model.AsyncTaskDataWrapper;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkType;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.parse.ParseUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Shows the video catalogue of the connected spot, starts downloads from it and handles
 * disconnecting from it.
 */
public class SellerCatalogueActivity extends AppCompatActivity implements  VideoActionListener {
    /**
     * Read from the launching intent's AppConfig.titleKey extra and passed to DownloadService with
     * each new download.
     */
    public String sourceAccount;
      /**
       * When true, leaving the screen opens MyHomeActivity instead of only closing.
       */
      boolean isDirect;
    StoragePermissionHelper permissionHelper;
    @Inject
    ContentFavoriteHandler contentFavoriteHandler;

    FrameLayout containerView;
    Fragment mainFragment;
    TabFragment tabFragment;
    /**
     * Size of the last list given to onVideosLoaded; reported as skuCount in session metrics.
     */
    private int videoCount;
    /**
     * Same binding key as mDownloadManager; here it is used only to cancel a receive in
     * onExitRequested.
     */
    @Inject
    DownloadManager downloadQueue;

    /**
     * Read from the timetaken extra, or -1 when the extra is absent; sent with connection metrics.
     */
    long timeTaken;
    AppCompatButton downloadStatusButton;
    /**
     * Set once onVideosLoaded has tried to add the catalogue fragment; onResume shows the exit
     * snackbar only after that.
     */
    boolean fragmentLoaded;
    /**
     * The video last picked in onVideoAction; it is downloaded once the storage check passes.
     */
    Video selectedVideo;
     Snackbar statusSnackbar;
     Snackbar exitSnackbar ;
     /**
      * Title view of the snackbar built most recently by either toggle method;
      * toggleStatusSnackbar rewrites it in place while its status snackbar is shown.
      */
     TextView snackbarTitleText ;
    @Inject
    ClientRestHandler clientRestHandler;
    @Inject
    ContentManager contentManager;
    @Inject
    protected DownloadManager mDownloadManager;
    @Inject
    protected OfflineCatalogueHandler mOfflineCatalogueHandler;
    private Toolbar mToolbar;

    @Inject
    P2PController p2PController;

    @Inject
    ProfileHandler profileHandler;

    ProgressBar progressBar;

    boolean receivingFlag = false;
    /**
     * Set in onCreate to the connected-spot message followed by the current SSID, and shown in the
     * exit snackbar.
     */
    String statusMessage="";
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the main thread.
     */
    Handler handler = new Handler();
    Logger LOG = LoggerFactory.getLogger(SellerCatalogueActivity.class);
    private boolean isResumed = false;
    /**
     * Polls the DownloadManager. While a download is active, each run refreshes the status
     * snackbar and reschedules itself one second later. Once nothing is downloading, it removes
     * the status snackbar, shows a completion toast and brings back the exit snackbar.
     */
    Runnable runnable  = new Runnable() {
        @Override
        public void run() {
            if(!mDownloadManager.isDownloading()){
                toggleStatusSnackbar("", false);
                // Clears any other pending copy, because both onResume and startDownload post this
                // runnable.
                handler.removeCallbacks(runnable);
                AppHelper.showLongToast(getApplicationContext(),"Receive Completed");
                toggleExitSnackbar(statusMessage,true);
            }else{
                // getMVideo is read only in this branch, where the manager reports a download in
                // progress.
                toggleStatusSnackbar("Receiving " + getDownloadProgressText()+"\n"+mDownloadManager.getMVideo().getTitle(),true);
                handler.postDelayed(this,1000);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sellercatalogue);
        // Keeps the field's default of false when the extra is missing.
        isDirect = getIntent().getBooleanExtra("isDirect",isDirect);
        LOG.info("your are in sellercatalogue activity....");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        downloadStatusButton = (AppCompatButton) mToolbar.findViewById(R.id.downloadstatus);
        sourceAccount = getIntent().getStringExtra(AppConfig.titleKey);

        ((TextView) findViewById(R.id.title)).setText("Spot Videos");
        setTitle(null);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        containerView = ((FrameLayout)findViewById(R.id.containerView));

        // Injection must come before the first use of the injected fields below, starting with
        // clientRestHandler.
        DaggerUtil.inject(this);
        statusMessage = getString(R.string.msg_connecte_sadakplay_spot)+" "+ NetworkUtils.getSsid(this);
        timeTaken = getIntent().getLongExtra("timetaken", -1);
        permissionHelper = new StoragePermissionHelper(this);

        LOG.info("your are in sellercatalogue before auth");
        LOG.info("Authresponse: "+clientRestHandler.getRestAuthResponse());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        downloadStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDownloadStatus();
            }
        });
        // The listener gets true with the catalogue data, or false with a RetrofitError or another
        // Exception. On success the list is filtered by an AsyncTaskManager task using the
        // THREAD_FILTER_ACTIVE_SKUIDS command.
        clientRestHandler.fetchCatalogueAuthenticated(contentManager, new ResultListener() {
            @Override
            public void onResult(boolean result, final Object data) {
                if(result){
                    AsyncTaskManager taskManager = new AsyncTaskManager(contentManager);
                    AsyncTaskDataWrapper taskDataWrapper = new AsyncTaskDataWrapper();
                    taskDataWrapper.setCommand(AsyncTaskManager.THREAD_FILTER_ACTIVE_SKUIDS);
                    taskDataWrapper.setOprateObject(data);
                    taskManager.setOnThreadFinishListener(new com.dorvenia.sadakplay.model.ResultListener() {
                        @Override
                        public void onResult(Object object, Integer i, Exception e) {
                            if(e==null){
                                onVideosLoaded((List<Video>) object);
                            }else {
                                // falls back to the list received from the server
                                onVideosLoaded((List<Video>) data);
                            }

                        }
                    });
                    taskManager.execute(taskDataWrapper);

                }else if(data instanceof RetrofitError){
                    // An API failure hides the spinner and shows a retry toast; any other
                    // exception is only logged and the spinner keeps showing.
                    onApiError((RetrofitError) data);
                }else if(data instanceof  Exception){
                    LOG.error(((Exception) data).getMessage());
                }
            }
        });
        // Resets the store session start time and flags, so reportSessionMetrics measures from
        // this point.
        initSegmentParams();
        AnalyticsTracker.trackScreenValue(this, "app_store_catalog_screen_shown", "storeName",clientRestHandler.getServerUsername());
        fetchInitiatorData();
    }

    final void openDownloadStatus() {

        startActivity(new Intent(getApplicationContext(), DownloadStatusActivity.class));
    }
    /**
     * Starts a new thread that requests initiator metadata. On success it reports connection
     * metrics and may store the initiator fields on the current Parse user.
     */
    public void fetchInitiatorData(){
        new Thread(){
            @Override
            public void run(){
        clientRestHandler.fetchInitiatorMetadata(new ResultListener() {
            @Override
            public void onResult(boolean result, Object data) {
                LOG.info("Calling for intiator meta data");
                if (result) {
                    reportConnectionMetrics();
                    LOG.info("Got data.");
                    InitiatorMetaData metaData = (InitiatorMetaData)data;
                    ParseUser currentUser = ParseUser.getCurrentUser();
                    // Only the first initiator is kept: once initiatorUsername holds a value,
                    // later connections leave these user fields untouched.
                    if (StringUtils.isEmpty(currentUser.getString("initiatorUsername"))){
                        AnalyticsTracker.identifyUser(clientRestHandler.getInitiatorMetaData(),getApplicationContext(),ParseUtil.getUsername(getApplicationContext()));
                        LOG.info("initiator is empty.... saving to parse...");
                        currentUser.put("initiatorUsername", StringUtils.sanitize(metaData.getUsername()));
                        // Depth is stored one higher than the initiator's own; an initiator at
                        // depth 2 gives 3 here.
                        currentUser.put("initiatorDepth", metaData.getDepth() + 1);
                        currentUser.put("initiatorRegion", StringUtils.sanitize(metaData.getRegion()));
                        currentUser.put("initiatorRole", StringUtils.sanitize(metaData.getRole()));
                        currentUser.put("seedName", StringUtils.sanitize(metaData.getSeedName()));


                        LOG.info("saving to parse....");
                        // Pins the user to the Parse local datastore in the background instead of
                        // saving it to the server here.
                        currentUser.pinInBackground();
                    }else {
                        LOG.info("initiator is not empty....");
                    }
                }
                LOG.info("initiatorData Done");
            }
        });
            }
        }.start();
        LOG.info("initiatorData");
    }
    /**
     * Starts a new store session: the start time is now, and the paid and downloaded flags are
     * reset to false.
     */
    public void initSegmentParams(){
        LOG.info("initSegmentPrams");
        AppPreferences.setStoreSessionStartTime(this, System.currentTimeMillis());
        AppPreferences.setStoreSessionPaid(this, false);
        AppPreferences.setStoreSessionDownloaded(this, false);
        LOG.info("initSegmentPrams Done");
    }
    public void onVideosLoaded(List<Video> videos) {

        // Null is treated as an empty list, so videoCount, the fragment arguments and
        // saveForFuture never receive null.
        LOG.info("Contentitems from server: " + (videos != null ? videos.size() : 0));
        List<Video> posterList = videos;
        if (posterList == null) {
            posterList = new ArrayList<Video>();
        }
        videoCount = posterList.size();

            // When AppHelper.updateAllowed is false the catalogue is not shown: the screen closes
            // through the overridden finish and device search opens.
            if(!AppHelper.updateAllowed){
                this.finish();
                startActivity(new Intent(getApplicationContext(), DeviceSearchActivity.class));
            }else {
                LOG.info("Poster path: " + posterList.size());
                progressBar.setVisibility(View.GONE);
                Bundle args = new Bundle();
                // This cast requires the list implementation to be Serializable; the ArrayList
                // fallback satisfies it.
                args.putSerializable(AppConfig.processedObjectKey, (Serializable) posterList);
                args.putInt("content_type", 10004);
                try {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    mainFragment = new CatalogueFragment();
                    mainFragment.setArguments(args);
                    fragmentTransaction.add(R.id.containerView, mainFragment, "mainFragment");
                    fragmentTransaction.commit();
                } catch (Exception ex) {
                    LOG.error("Error in loading fragment: ", ex);
                    CrashReporter.reportException(getApplicationContext(), ex);
                }
                // This flag is set after the try block, so it is true even when adding the
                // fragment threw.
                fragmentLoaded = true;
            }

        // Runs in both branches and hands the final list, possibly empty, to the DownloadManager.
        mDownloadManager.saveForFuture(posterList);
    }

    public void onApiError(RetrofitError retrofitError) {
        LOG.warn("Error in api call retrofit", retrofitError);
        AppHelper.showLongToast(getApplicationContext(), "Could not connect, Retry again!");
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the progress poll while the screen is paused; onResume restarts it if a download
        // is still marked active.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contentManager.releaseDatabaseHelper();
    }
    @Override
    public void onResume() {
        super.onResume();

        // The runnable is removed before posting so a resume never leaves two polls queued; the
        // 300 ms delay brings the first refresh soon after returning.
        if (AppHelper.isDownloadStatusSet(this)) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 300);
        } else {
            if (fragmentLoaded) {
                toggleExitSnackbar(statusMessage, true);
            }
        }

        // Any network type other than the spot type closes the screen on every resume.
        if (NetworkUtils.getNetworkType2(this).getType() != (NetworkType.NETWORK_TYPE_SPOT.getType())) {
            finish();
        }
    }

    /**
     * With no download marked active it disconnects at once. Otherwise it asks for confirmation
     * and, on Yes, cancels the receive before disconnecting. When reconnect is true Wi-Fi is
     * turned off, and when it is false the network is forgotten. Both run on a new thread, and the
     * activity closes without waiting for that thread.
     */
    public void onExitRequested(final Activity activity, final boolean reconnect) {
        // Captured once; the dialog callback uses this value even if the download ends while the
        // dialog is open.
        final boolean isDownloading = AppHelper.isDownloadStatusSet(this);

        LOG.info("Is downloading: " + isDownloading+" Paymentrequest: false");

        if (!isDownloading) {

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (reconnect) {
                        NetworkUtils.disableWifi(getApplicationContext());
                    } else {
                        NetworkUtils.forgetNetwork(getApplicationContext(),reconnect);
                    }
                }
            });
            thread.start();

            reportSessionMetrics();
            if (isDirect){
                finish();
                startActivity(new Intent(getApplicationContext(), MyHomeActivity.class));
            }
            else {
                finish();
            }
        } else {
            try {
                // isDownloading is always true in this branch, so the title is always the cancel
                // question.
                String title = isDownloading ? "Still Receiving video. Do you want to cancel and disconnect?" : "";

                AppHelper.showChoiceDialog(activity, "Confirm", title, new SeekableListener() {
                    @Override
                    public void onSeekableChanged(boolean reply) {
                        LOG.info(" reply in alert: "+reply);
                        if (reply) {

                            // cancelling receive if in progress
                            if (isDownloading) {
                                // The cancel is flagged as user-made before the download is
                                // cancelled and then aborted, in that order.
                                downloadQueue.setCanceldbyUser(true);
                                downloadQueue.cancelDownload(null);
                                downloadQueue.abortDownload();
                            }
                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    if (reconnect) {
                                        NetworkUtils.disableWifi(getApplicationContext());
                                    } else {
                                        NetworkUtils.forgetNetwork(getApplicationContext(),reconnect);
                                    }
                                }
                            });
                            thread.start();
                            reportSessionMetrics();
                            if (isDirect){
                                finish();
                                startActivity(new Intent(getApplicationContext(), MyHomeActivity.class));
                            }
                            else {
                                finish();
                            }
                        }
                    }
                }, false, "Yes", "No");
            } catch (Exception ex) {
                LOG.error("error in displaying alert: "+ex.getMessage());
            }
        }
    }


       /**
        * Every close path goes through here. With no pending update path it closes normally. With
        * a pending path it asks first, and a No reply leaves the activity open. On Yes, an APK
        * that yields no package info is deleted, the stored update path is reset to the current
        * version name, and finish runs again. A readable package opens the system installer and
        * closes the activity.
        */
       @Override
    public void finish() {
        LOG.info("override finish calling...");

        final String path = AppHelper.getPendingUpdatePath(getApplicationContext());
        if (path != null) {
            AnalyticsTracker.trackEventValue(this, "app_update_request_shown", "version", AppHelper.getAppVersionName(this));
            AppHelper.showAppUpdateDialog(this, new SeekableListener() {
                @Override
                public void onSeekableChanged(boolean reply) {
                    if (reply) {
                        if (AppHelper.getPackageInfoFromApk(path, getApplicationContext()) == null) {
                            StorageUtils.deleteFolder(getApplicationContext(), path);
                            AppHelper.storeUpdatePath(getApplicationContext(), AppHelper.getAppVersionName(getApplicationContext()));

                            AppHelper.showLongToast(getApplicationContext(), "Sorry, Couldn't update!");
                            // This call re-enters the override, so getPendingUpdatePath is checked
                            // again and the dialog may show again.
                            finish();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Calls the superclass directly to skip this override and its dialog.
                            SellerCatalogueActivity.super.finish();
                        }
                    }
                }
            });
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always takes the forget-network path, with reconnect false.
        onExitRequested(this, false);
    }

    public void downloadSelectedVideo() {
        startDownload(selectedVideo);
    }

    public void enqueueVideo(Video video) {
        // Marks the video as queued in stored content state through the DownloadManager, using
        // ContentState.CURRENT_STATE_QUEUED.
        mDownloadManager.updateQueueStateInBackground(contentManager, true, ContentState.CURRENT_STATE_QUEUED.getValue(),video);
    }
    /**
     * While a receive runs, the video is queued unless its SKU id is already queued. Otherwise
     * DownloadService is started with a one-item list, the account name and the ADD_NEW command.
     * The exit snackbar gives way to the polling status display, and the video is also marked
     * queued. Either way the picked item is removed from the tab fragment's list, which relies on
     * onVideoAction having set tabFragment.
     */
    public void startDownload(final Video video) {
        LOG.info("intiate download");
        if (mDownloadManager.isDownloading()) {
            LOG.info(" downloading...");
            if (mDownloadManager.isVideoQueued(video.getSkuId())) {
                LOG.info("video is queued");
                AppHelper.showShortToast(getApplicationContext(), "Video is already queued, see below for status!");
            } else {
                LOG.info("video is updated to queue");
                video.setFavorite(true);
                AppHelper.showShortToast(getApplicationContext(), "Video queued, see below for status!");
                enqueueVideo(video);
            }
        } else {
            AppHelper.showLongToast(getApplicationContext(), "Download started, see below for progress!");
            LOG.info("Starting queued videos download....");
            final List<Video> videoToDownload = new ArrayList<Video>();
            video.setFavorite(true);

            videoToDownload.add(video);

            Intent serviceIntent = new Intent(getApplicationContext(), DownloadService.class);
            // An ArrayList is used so the list can be passed through putExtra as a Serializable
            // value.
            ArrayList<Video> videos = new ArrayList<Video>();
            videos.add(video);
            serviceIntent.putExtra("video_t_d", videos);
            serviceIntent.putExtra("d_s_k", DownloadCommand.ADD_NEW.getCode());
            serviceIntent.putExtra("dn",true);
            serviceIntent.putExtra("an", sourceAccount);
            startService(serviceIntent);
            toggleExitSnackbar(statusMessage,false);
            // The first poll runs after one second, and the runnable then keeps rescheduling
            // itself.
            handler.postDelayed(runnable, 1000);
            video.setFavorite(true);
            enqueueVideo(video);
        }
        tabFragment.removeItemFromList();
    }


    /**
     * Returns the percent of the current file received, truncated to an int, and 0 while
     * fileIndexCounter is not positive. The float cast avoids integer division; for example,
     * 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25, shown as "25%".
     */
    public String getDownloadProgressText() {
        int downloadProgress = (mDownloadManager.fileIndexCounter > 0 ?
                (int) (((float) mDownloadManager.getDownloadedBytesSoFar() /
                        mDownloadManager.getDownloadingFileSize())
                        * 100) : 0);
        String dProgres = downloadProgress + "%";


        return dProgres;
    }


  /**
   * With addSnackbar true it either updates the title of the visible status snackbar or builds a
   * new indefinite one. The new snackbar hides the default text and inserts a custom view with a
   * STATUS action at index 0. With false it dismisses the snackbar and drops the reference.
   */
  public void toggleStatusSnackbar(String message, boolean addSnackbar) {

      if (addSnackbar) {
          if(statusSnackbar!=null && statusSnackbar.isShown()){
              if(snackbarTitleText!=null){
                  snackbarTitleText.setText( message);
              }
          }else {
              statusSnackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
              Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) statusSnackbar.getView();
              layout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.snackbar_background));
              TextView textView = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
              textView.setVisibility(View.INVISIBLE);
              final View snackView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_snackbar, null);
              snackbarTitleText = (TextView) snackView.findViewById(R.id.title_text);
              snackbarTitleText.setText(message);
              TextView actionText = (TextView) snackView.findViewById(R.id.action_text);
              actionText.setText("STATUS");
              actionText.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {

                      openDownloadStatus();
                  }
              });
              layout.addView(snackView, 0);
              statusSnackbar.setCallback(new Snackbar.Callback() {

                  @Override
                  public void onShown(Snackbar sb) {
                      super.onShown(sb);
                      // Pads the container bottom by the snackbar's height in pixels so the list
                      // is not covered; 96 is used while the measured height is still 0.
                      setContentPadding(true, sb.getView().getHeight()>0 ? sb.getView().getHeight() : 96);
                  }

                  @Override
                  public void onDismissed(Snackbar transientBottomBar, int event) {
                      super.onDismissed(transientBottomBar, event);
                      // Dismissal clears the padding, whatever the cause of the dismissal.
                      setContentPadding(false, 0);
                  }
              });
              statusSnackbar.show();
          }
      } else {
          if (statusSnackbar != null) {
              statusSnackbar.dismiss();
              statusSnackbar = null;
          }
      }
  }
    private void setContentPadding(boolean visible, int dp) {
        if (visible) {
            if (containerView != null) {
                containerView.setPadding(0, 0, 0, dp);
            }
        } else {
            if (containerView != null) {
                containerView.setPadding(0, 0, 0, 0);
            }
        }
    }
    /**
     * Each true call builds and shows a new exit snackbar and replaces the field; false dismisses
     * the current one if any. Its EXIT action calls onExitRequested with reconnect true, which
     * turns Wi-Fi off.
     */
    public void toggleExitSnackbar(String message, boolean addSnackbar) {
        if(addSnackbar ) {
            exitSnackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) exitSnackbar.getView();
            layout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.snackbar_background));
            TextView textView = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
            textView.setVisibility(View.INVISIBLE);
            final View snackView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_snackbar, null);
            snackbarTitleText = (TextView) snackView.findViewById(R.id.title_text);
            snackbarTitleText.setText(message);
            TextView actionText = (TextView) snackView.findViewById(R.id.action_text);
            actionText.setText(R.string.exit_capital);
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LOG.debug("clicked on snack bar....");
                    SellerCatalogueActivity.this.onExitRequested(SellerCatalogueActivity.this, true);
                } });
            layout.addView(snackView, 0);
            exitSnackbar.setCallback(new Snackbar.Callback() {

                @Override
                public void onShown(Snackbar sb) {
                    super.onShown(sb);
                    setContentPadding(true, sb.getView().getHeight()>0 ? sb.getView().getHeight() : 96);
                }

                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    setContentPadding(false, 0);
                }
            });

            exitSnackbar.show();

        }else {
            if(exitSnackbar!=null){

                exitSnackbar.dismiss();
                exitSnackbar = null;
            }
        }
    }

    /**
     * When canWriteToPath returns true the authorization dialog is shown and the download waits
     * for onActivityResult; otherwise the download starts at once. A denial does nothing.
     */
    public void checkStoragePermission() {
        boolean storageWriteable = StorageUtils2.canWriteToPath(this, AppPreferences.getExternalStorageUri(this), true);

        if (storageWriteable) {
            permissionHelper.showAuthorizeDialog(new AuthorizeCallback() {
                @Override
                public void onDenied() {
                }
            });
        } else {
            downloadSelectedVideo();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result the helper does not accept, including other request codes, shows the failure
        // toast.
        if (permissionHelper.onActivityResult(requestCode, resultCode, data)) {
            downloadSelectedVideo();
        } else {
            AppHelper.showLongToast(getApplicationContext(), "Download Failed, Sdcard Authorization required.");
        }
    }


    /**
     * Duration is now minus the start time saved by initSegmentParams; a start of 1,000,000 and
     * now 1,090,000 gives 90,000 ms.
     */
    public void reportSessionMetrics(){
        long now = System.currentTimeMillis();
        long duration = now - AppPreferences.getStoreSessionStartTime(this);
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("skuCount",videoCount));
        data.add(new NameValuePair("storeName", clientRestHandler.getServerUsername()));
        data.add(new NameValuePair("duration", duration));
        data.add(new NameValuePair("isPaid", AppPreferences.isStoreSessionPaid(this)));
        data.add(new NameValuePair("isDownloaded", AppPreferences.isStoreSessionDownloaded(this)));
        data.add(new NameValuePair("isConnectedStore", NetworkUtils.isSadakNetwork(this)));
        AnalyticsTracker.trackEvent(this, "app_store_session", data);
    }

    /**
     * The store name and timeTaken are always sent; the initiator fields are added only when the
     * metadata is not null.
     */
    public void reportConnectionMetrics(){
        List<NameValuePair> data = new ArrayList<NameValuePair>();

        data.add(new NameValuePair("storeName", clientRestHandler.getServerUsername()));
        data.add(new NameValuePair("timeTaken", timeTaken));
        LOG.info("initiator metadata: "+clientRestHandler.getInitiatorMetaData());
        if(clientRestHandler.getInitiatorMetaData()!=null){
            data.add(new NameValuePair("initiatorUsername", clientRestHandler.getInitiatorMetaData().getUsername()));
            data.add(new NameValuePair("initiatorRole", StringUtils.sanitize(clientRestHandler.getInitiatorMetaData().getRole())));
            LOG.info("initiator role: "+clientRestHandler.getInitiatorMetaData().getRole());
            data.add(new NameValuePair("initiatorDepth",clientRestHandler.getInitiatorMetaData().getDepth()));
            data.add(new NameValuePair("initiatorRegion",StringUtils.sanitize(clientRestHandler.getInitiatorMetaData().getRegion())));
        }
        AnalyticsTracker.trackEvent(getApplicationContext(), "app_connect_store_success", data);

    }


    /**
     * Saves the picked video and its fragment, then runs the storage check. The fragment argument
     * is cast to TabFragment, so callers must pass one; it is kept for startDownload's
     * removeItemFromList.
     */
    @Override
    public void onVideoAction(Video video, int actionId,Object fragment) {

        this.selectedVideo = video;
        tabFragment = (TabFragment) fragment;
        checkStoragePermission();

    }

}
