/*
 * Screen that searches for nearby sender hotspots over Wi-Fi, connects to one, authenticates with
 * it, and then receives either a video offer or a coin payment. A repeating runnable scans every
 * five seconds on a worker thread and stores the filtered results in the shared hotspots list. A
 * 31-second search timer polls that list each second and shows the spots it finds; when there is
 * exactly one, it starts a three-second auto-connect countdown. Connecting goes through
 * connectToPeer and then authenticate, guarded by the connecting flag and authInProgress. Offers
 * arrive as EventBus events, and the transfer sheet's accept and reject choices are posted back as
 * integer codes that onEvent(Integer) turns into a download, a status report, a rescan or
 * finishing the screen.
 */
package com.dorvenia.sadakplay.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.DownloadEligibiltyManager;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.model.sadakstoremaps.SadakPlayLocationService;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.PeerConfig;
import com.dorvenia.sadakplay.network.p2p.PeerListener;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.data.AuthResponse;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.dorvenia.sadakplay.network.p2p.wifi.hotspot.ClientScanResult;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.customviews.radar_view.RadarScanView;
import com.dorvenia.sadakplay.ui.customviews.radar_view.RandomTextView;
import com.dorvenia.sadakplay.ui.customviews.radar_view.ViewActionListener;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.RetrofitError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class DeviceSearchActivity extends AppCompatActivity {
    static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("DeviceSearchActivity");
    TextView headingText;
    TextView timerText;
    TextView retryLabel;
    TextView extraInfoText;
    /**
     * Set on the first peer-scan result, so the scan-end analytics event is sent once per activity
     * instance however many scans run.
     */
    boolean scanEndReported;
    View retryButton;
    private ProgressBar progressBar;
    @Inject
    DownloadManager downloadManager;
    RelativeLayout radarLayout;
    RadarScanView radarScanView;
    long startTime;
    /**
     * Agent name returned by getAgentName while no auth response is held.
     */
    String defaultAgentName = "";
    /**
     * Created when the activity object is constructed, so runnable posts run on the thread that
     * built it, which is the main thread for an activity.
     */
    Handler handler = new Handler();
    @Inject
    WalletHandler mWalletHandler;
    @Inject
    P2PController p2PController;
    Video video;
    @Inject
    ClientRestHandler clientRestHandler;
    @Inject
    ContentManager mContentManger;
    /**
     * True from the moment an auth request is sent until its callback returns. Repeated
     * authenticate calls from onConnected, startStoreAuth or a second attempt therefore send no
     * second request.
     */
    AtomicBoolean authInProgress = new AtomicBoolean(false);
    ConnectivityManager connectivityManager;
    /**
     * Filtered scan results, replaced wholesale by each scan callback on a worker thread and read
     * by the timers and click handlers. selectHotspot shrinks it in place to the chosen entry, so
     * position 0 then means that entry.
     */
    List<ClientScanResult> hotspots;
    /**
     * Set only when a connection attempt starts. authenticate refuses to run while it is false,
     * and onPause and failed attempts clear it.
     */
    boolean connecting = false;
    RandomTextView randomTextView;
    /**
     * Read from the isSpot intent extra. It chooses the spot wording and the spot-failed dialog on
     * timeout.
     */
    boolean isSpot;
    /**
     * Whole seconds left on the search timer, or -1 once the timer has finished.
     */
    int secondsLeft;
    /**
     * Read from the receive_credits intent extra. It switches the hotspot filter to coin senders,
     * changes analytics names and waiting text, and makes onDestroy turn Wi-Fi off.
     */
    boolean receiveCredits;
    /**
     * Written by creditWallet before processPayment reads it, so the success toast is dropped
     * after a failed wallet credit.
     */
    private boolean creditFailed;

    /**
     * Periodic scan loop: each run starts one discovery and schedules itself again 5000 ms later.
     * Removing pending copies first keeps a single scheduled instance, even when startScanning
     * also posts it.
     */
    Runnable runnable = new Runnable() {

        public void run() {
            LOG.info("Runnable Run Called");
            discoverPeers();
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 5000);

        }
    };

    private boolean sheetShown = false;
    /**
     * Declared above autoConnectTimer because field initializers run top to bottom, and the timer
     * takes this length when it is built.
     */
    private long autoConnectDelayMs = 3000;

    private boolean pendingRestart = false;
    /**
     * The data-warning sheet opened by showReceiveSheet, kept so a new one is not stacked on a
     * sheet that is still showing.
     */
    private MyBottomSheetDialogFragment bottomSheet;



    /**
     * Overall search window of 31 s with one-second ticks. It starts as soon as the activity
     * object is built, and showReceiveSheet (when mobile data is off) and resetSearch start it
     * again. Each tick polls hotspots, which the scan thread fills.
     */
    CountDownTimer searchTimer = new CountDownTimer(31000, 1000) {
        public void onTick(long millisUntilFinished) {
            LOG.info(" time elapsed so far: " + millisUntilFinished);
            // Example: 30500 ms left gives secondsLeft 30, and the label shows 29.
            secondsLeft = (int) (millisUntilFinished / 1000);
            timerText.setText(String.valueOf(secondsLeft - 1));
            // The first tick that sees any filtered result shows the spots, hides retry and the
            // countdown, may start auto-connect, and cancels this timer so onFinish does not
            // report failure.
            if (hotspots != null && hotspots.size() > 0) {
                showHotspots(hotspots);
                retryButton.setVisibility(View.GONE);
                retryLabel.setVisibility(View.GONE);
                radarLayout.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);
                onOneDeviceFound();
                searchTimer.cancel();
            }
        }

        // Runs only if no tick found a result: it stops scanning and the radar and offers a retry.
        public void onFinish() {
            secondsLeft = -1;
            timerText.setText("");
            stopSearching();
            handler.removeCallbacks(runnable);
            radarScanView.stop();
            timerText.setText("");
            retryButton.setVisibility(View.VISIBLE);
            retryLabel.setVisibility(View.VISIBLE);
            // The spot dialog itself appears only after a retry; see showSpotSearchFailed.
            if (isSpot) {
                showSpotSearchFailed();
                headingText.setText(R.string.no_nearby_spot_found);
            } else {
                headingText.setText(R.string.no_nearby_sender_found);
            }
            PosterBinder.highlight(headingText);
        }
    }.start();

    /**
     * Countdown before connecting automatically to a single found hotspot; onOneDeviceFound starts
     * it.
     */
    CountDownTimer autoConnectTimer = new CountDownTimer(autoConnectDelayMs, 1000) {
        public void onTick(long millisUntilFinished) {
            LOG.info("mCountDownTimer " + millisUntilFinished);
            if (timerText.getVisibility() != View.VISIBLE) {
                timerText.setVisibility(View.VISIBLE);
            }
            // Example: with 2500 ms left timeLeft is 1, shown as a number with the shrink
            // animation. With 1500 ms left it is 0, and the auto-connecting text appears.
            final int timeLeft = (int) (millisUntilFinished / 1000) - 1;
            if (timeLeft == 0) {
                timerText.setText(R.string.auto_connecting);
            } else {
                if (!AppHelper.isAnimationDisabled()) {
                    animateTimerText(timerText, true);
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000 - 1));
            }
            // A connection already started elsewhere, such as by a tap, ends the countdown and
            // shows the connecting text instead.
            if (connecting) {
                if (!AppHelper.isAnimationDisabled()) {
                    animateTimerText(timerText, false);
                }
                timerText.setText(R.string.connecting);
                autoConnectTimer.cancel();
            }
            // More results arriving during the countdown cancel auto-connect, leaving the user to
            // choose a spot.
            if (hotspots.size() > 1) {
                animateTimerText(timerText, false);
                autoConnectTimer.cancel();
                timerText.setText("");
            }
        }

        // Connects only if exactly one hotspot is still listed and no data-warning sheet had to be
        // shown.
        public void onFinish() {
            LOG.info("mCountDownTimer onFinish " + String.valueOf(hotspots));
            animateTimerText(timerText, false);
            if (hotspots != null && hotspots.size() == 1) {
                if (!showReceiveSheet()) {
                    autoConnect(0);
                }

            }
        }
    };


    /**
     * Tap handler for a spot drawn by randomTextView. It forwards the tapped position to
     * onItemClick with no adapter and records which mode the tap was made in.
     */
    ViewActionListener spotClickListener = new ViewActionListener() {

        @Override
        public void onAction(View v, int position, String macAddress, String userDefinedName) {
            LOG.info("Item Clicked " + macAddress);
            onItemClick(null, v, position, v.getId());
            if (receiveCredits) {
                AnalyticsTracker.trackEvent(DeviceSearchActivity.this, "app_sender_credits_clicked", new ArrayList<NameValuePair>());
            } else {
                AnalyticsTracker.trackEvent(DeviceSearchActivity.this, "app_sender_video_clicked", new ArrayList<NameValuePair>());

            }


        }
    };
    private boolean isDirect;
    private Toolbar toolbar;
    StoragePermissionHelper storagePermissionHelper;


    /**
     * Sets up the screen before any search starts. Injection fills the injected fields that later
     * callbacks use, and the activity registers on the default EventBus, paired with the
     * unregister in onDestroy. Searching itself begins in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DaggerUtil.inject(this);
        setContentView(R.layout.activity_device_search_layout);
        EventBus.getDefault().register(this);
        storagePermissionHelper = new StoragePermissionHelper(this);

        isDirect = getIntent().getBooleanExtra("isDirect", false);

        isSpot = getIntent().getBooleanExtra("isSpot", false);
        AnalyticsTracker.trackScreenView(this, "app_store_search_screen_shown");
        startTime = System.currentTimeMillis();

        receiveCredits = getIntent().getBooleanExtra("receive_credits", false);
        // Marks the app as manually receiving while this screen is in front. onPause clears the
        // flag and onResume sets it again.
        AppPreferences.setManuallyReceivingVideo(this, true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView) findViewById(R.id.toolbar_title);

        if (isSpot) {

            title.setText(getString(R.string.searching_nearby_spot));

        } else {
            title.setText(getString(R.string.device_search_title));
        }

        setTitle(null);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        radarLayout = (RelativeLayout) findViewById(R.id.radar_layout);

        radarScanView = (RadarScanView) findViewById(R.id.radar_scan_view);
        // The radar stays still until scanning starts through ensureRadarRunning or a retry.
        radarScanView.stop();

        randomTextView = (RandomTextView) findViewById(R.id.random_text_view);
        randomTextView.setOnRippleViewClickListener(spotClickListener);
        retryLabel = (TextView) findViewById(R.id.retry_label);
        extraInfoText = (TextView) findViewById(R.id.extra_info);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        headingText = (TextView) findViewById(R.id.device_search_heading);
        timerText = (TextView) findViewById(R.id.timer_count);
        if (isSpot) {
            headingText.setText(getString(R.string.you_should_be_near));
        } else {
            headingText.setText(receiveCredits ? R.string.msg_store_search_click_send_for_credits : R.string.msg_store_search_click_send);
        }


        retryButton = findViewById(R.id.retry_btn);

        // The retry label is a second tap target for the retry button, so both run resetSearch.
        retryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryButton.performClick();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
            }
        });

    }

    /**
     * Set by the first retry, and needed before the spot-search-failed dialog can appear on a
     * later timeout.
     */
    private boolean retried;

    /**
     * Restarts the 31-second window, hides retry, restarts the radar and runs the same search path
     * as onResume.
     */
    final void resetSearch() {
        LOG.info("Reset after retry");
        searchTimer.start();
        retryButton.setVisibility(View.GONE);
        retryLabel.setVisibility(View.GONE);
        retried = true;
        radarLayout.setVisibility(View.VISIBLE);
        radarScanView.start();

        proceedToSearch();
    }

    /**
     * Runs the full search decision on every return to the screen, including when the user comes
     * back from the location settings opened by proceedToSearch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LOG.info("onResume Called");
        if (AppPreferences.isSettingOn(this)) {
            AppPreferences.setSettingOn(getApplicationContext(), false);
            p2PController.stopServer();
        }
        proceedToSearch();

        if (pendingRestart) {
            pendingRestart = false;
        }
        AppPreferences.setManuallyReceivingVideo(this, true);
    }


    /**
     * Stops the hotspot and the scan loop but not the timers. Clearing connecting means a peer
     * callback arriving while paused cannot start authentication.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopSearching();
        AppPreferences.setManuallyReceivingVideo(this, false);
        connecting = false;
    }


    /**
     * Shown only after the user has retried at least once, and never in coin mode. A positive
     * answer closes this screen and opens the store info screen.
     */
    final void showSpotSearchFailed() {
        if (retried && !receiveCredits) {
            AppHelper.showOkayDialog(this, "Search Spot Failed", "You must be near a Public Spot\nor a friend doing Spot Share", "Public Spots", new SeekableListener() {
                @Override
                public void onSeekableChanged(boolean yes) {
                    if (yes) {
                        finish();
                        startActivity(new Intent(getApplicationContext(), SadakStoreInfoActivity.class));
                    }

                }
            }, true);
        }

    }


    /**
     * Starts auto-connect only when exactly one hotspot was found; with more than one, the user
     * must tap a spot.
     */
    final void onOneDeviceFound() {
        if (hotspots.size() == 1) {
            timerText.setTextColor(ContextCompat.getColor(this, R.color.dark_green));
            animateTimerText(timerText, true);
            autoConnectTimer.start();
        }
    }

    /**
     * Only the animator from the latest enable call is kept here, so only that one can be
     * cancelled.
     */
    ValueAnimator va = null;

    /**
     * Enabling shrinks the text size from 44 to 26 over 200 ms. Disabling stops any running
     * animation and fixes the size at 26.
     */
    final void animateTimerText(View view, boolean enable) {
        if (enable) {
            va = ValueAnimator.ofFloat(44f, 26f);
            int mDuration = 200; //in millis
            va.setDuration(mDuration);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    ((TextView) view).setTextSize(value);
                }
            });
            va.start();
        } else {
            if (va != null && va.isRunning()) {
                va.cancel();
                va.end();
            }
            ((TextView) view).setTextSize(26f);
        }


    }


    /**
     * Rebuilds the spot view from scratch. Entries whose titles fail isSadakNetworkSsid for the
     * current mode are left out, and the rest are shown with their title decorations stripped. A
     * null or empty list only clears the view.
     */
    final void showHotspots(List<ClientScanResult> hotspots) {

        randomTextView.removeAll();
        if (hotspots != null && hotspots.size() > 0) {
            for (ClientScanResult clientScanResult : hotspots) {
                if (NetworkUtils.isSadakNetworkSsid(getApplicationContext(), receiveCredits, (clientScanResult.getTitle()))) {
                    randomTextView.addSpot(clientScanResult.getId(), NetworkUtils.stripSsidDecorations(clientScanResult.getTitle()));
                }
            }
            randomTextView.show();
        }
    }

    /**
     * Starts one scan on a new thread; the runnable calls this every five seconds. Results are
     * only stored: the search timer's next tick reads hotspots and updates the screen, so no view
     * is touched in the scan callback.
     */
    public void discoverPeers() {
        LOG.info("Discovering peers");
        new Thread(new Runnable() {
            @Override
            public void run() {
                p2PController.scanForPeers(new PeerListener() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onPeersFound(List<ClientScanResult> results) {
                        // Each callback replaces the list, so an empty scan clears earlier
                        // results.
                        hotspots = filterHotspots(results, receiveCredits);
                        LOG.info("Got Results " + String.valueOf(hotspots));
                        if (!scanEndReported) {
                            scanEndReported = true;
                            AnalyticsTracker.trackEventValue(DeviceSearchActivity.this, "app_store_scan_end", "scanCount", hotspots.size());
                        }
                    }

                });
            }
        }).start();

    }


    /**
     * Makes sure the radar runs and spot taps are handled, calls startHotspot, and runs the scan
     * loop at once. Callers use it both to start a search and to restart one after a failed or
     * declined connection.
     */
    public void startScanning() {
        LOG.info("Start Scanning");
        ensureRadarRunning();
        p2PController.startHotspot();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 0);
    }


    /**
     * Keeps scan results by title for the current mode and returns a new list, empty for null
     * input. Coin mode keeps the exact sender title (ignoring case), plus titles with the app-name
     * text that also contain the coin marker or begin with the dash prefix. Video mode keeps
     * titles with the app-name text that have neither marker. The exact sender title has neither
     * marker, so it passes in both modes.
     */
    final List<ClientScanResult> filterHotspots(List<ClientScanResult> results, boolean receiveCredits) {
        List<ClientScanResult> filterResults = new ArrayList<>();
        if (receiveCredits) {
            if (results != null && results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    final String foundValue = results.get(i).getTitle();

                    if (foundValue.equalsIgnoreCase("SadakPlay (Sender)") || (foundValue.contains("SadakPlay") && (foundValue.contains("Coins") || foundValue.startsWith("SadakPlay (-")))) {
                        filterResults.add(results.get(i));
                    }
                }
            }
        } else {
            if (results != null && results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    final String foundValue = results.get(i).getTitle();
                    LOG.info("FoundSSID " + foundValue);

                    if (foundValue.contains("SadakPlay") && !foundValue.contains("Coins") && !foundValue.startsWith("SadakPlay (-")) {
                        filterResults.add(results.get(i));
                    }
                }
            }
        }
        return filterResults;
    }


    /**
     * Used when the device is already on a matching network: no scan is needed, so it starts the
     * consumer server and authenticates against the current SSID. The null hotspot id makes a
     * successful auth mark the first listed hotspot, if any, as connected.
     */
    public void startStoreAuth() {
        headingText.setText("");
        headingText.setVisibility(View.VISIBLE);
        connecting = true;
        p2PController.startConsumerServer();
        authenticate(NetworkUtils.getSsid(this), null);
    }


    /**
     * Returns true only when it has just opened the data-warning sheet, which needs mobile data on
     * and no sheet from here showing; it then pauses the search timer. With mobile data off it
     * restarts the search timer and returns false, so every caller that goes on also restarts the
     * 31-second window. With data on and a sheet already showing, it returns false and changes
     * nothing.
     */
    final boolean showReceiveSheet() {
        boolean showSheet = false;
        if (NetworkUtils.isMobileDataEnabled(getApplicationContext())) {
            if (bottomSheet == null || !bottomSheet.isShowing()) {
                showSheet = true;
                bottomSheet = new MyBottomSheetDialogFragment();
                bottomSheet.setBaseData(this, "Receive video like SHAREit", 17);
                bottomSheet.setBottomSheetListener(new SeekListener() {


                    @Override
                    public void onProgressStart(Object extra) {
                        AnalyticsTracker.trackEventValue(getApplicationContext(), "app_receiver_data_resolve", "select", "continue");
                        // Continue checks mobile data again: if it is now off the search goes
                        // ahead, otherwise the sheet is offered again.
                        if (!NetworkUtils.isMobileDataEnabled(getApplicationContext())) {
                            proceedToSearch();
                        } else {
                            showReceiveSheet();
                        }
                    }

                    // Stopping and dismissing the sheet both leave the screen.
                    @Override
                    public void onProgressStop(Object extra) {
                        finish();
                        AnalyticsTracker.trackEventValue(getApplicationContext(), "app_receiver_data_resolve", "select", "cancel");
                    }

                    @Override
                    public void onCancelled() {
                        finish();
                        AnalyticsTracker.trackEventValue(getApplicationContext(), "app_receiver_data_resolve", "select", "cancel");
                    }
                });
                bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
                searchTimer.cancel();
            }

        } else {
            searchTimer.start();
        }
        return showSheet;
    }


    /**
     * Search entry point, checked in order. First comes the mobile-data sheet. Then, outside coin
     * mode, an existing connection to a matching network goes straight to authentication. Then,
     * when isMarshmallowOrAbove is true and location is off, the user is asked to enable it and no
     * scan starts. Otherwise scanning begins. Declining the location prompt leaves the search idle
     * until the search timer ends or the screen resumes.
     */
    final void proceedToSearch() {
        if (!showReceiveSheet()) {
            if (!receiveCredits && NetworkUtils.isSadakNetworkSsid(getApplicationContext(), receiveCredits, null)) {
                startStoreAuth();
            } else {


                if (NetworkUtils.isMarshmallowOrAbove() && !SadakPlayLocationService.isLocationEnabled(this)) {
                    AppHelper.showChoiceDialogNew(this, "Enable GPS", "Android 6.0 requires turn on GPS to get nearest stores.", new SeekableListener() {
                        @Override
                        public void onSeekableChanged(boolean didYes) {
                            if (didYes) {
                                Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(i);
                            }
                        }
                    }, false, "Yes", "No");
                } else {
                    startScanning();
                }

            }
        }
    }


    /**
     * Stops the hotspot and the periodic scan. The timers keep running, so callers cancel them
     * separately when needed.
     */
    final void stopSearching() {
        p2PController.stopHotspot();
        handler.removeCallbacks(runnable);
    }


    /**
     * Cancels both timers so their callbacks stop touching this screen's views after it is gone.
     * It also stops searching, turns Wi-Fi off in coin mode, cancels accept and reject
     * notifications and leaves EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        autoConnectTimer.cancel();
        searchTimer.cancel();
        stopSearching();
        if (receiveCredits) {
            NetworkUtils.disableWifi(this);
        }
        new AppNotificationManager(this, null).cancelAcceptRejectNotifications();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Connects to the tapped hotspot. When isSdkAtLeast20 is true, the data warning can take over
     * and end the click. An index outside the current list, such as after a rescan shrank it,
     * drops the attempt and restarts scanning. Otherwise the list is narrowed to the choice, and
     * authentication runs once the peer connection reports onConnected.
     */
    public void onItemClick(AdapterView<?> adapter, View v, final int position, long id) {
        if (AppHelper.isSdkAtLeast20()) {
            sheetShown = showReceiveSheet();
            if (sheetShown) {
                sheetShown = true;
                return;
            }
        }

        if (hotspots == null || hotspots.size() == 0 || position >= hotspots.size() || position < 0) {
            LOG.info("Results are null so not doing auth");
            connecting = false;
            startScanning();

            return;
        }

        // Must be set before connectToPeer, because authenticate in the callback refuses to run
        // while it is false.
        connecting = true;

        final ClientScanResult hotspot = hotspots.get(position);
        LOG.info("Going for result " + hotspot);
        headingText.setText("Connecting to " + NetworkUtils.stripSsidDecorations(hotspot.getTitle()) + "...");
        headingText.setVisibility(View.VISIBLE);
        // Done before connecting, so the removed listeners keep a second tap from starting another
        // connection.
        selectHotspot(position);
        p2PController.connectToPeer(hotspot.getId(), new PeerListener() {
            @Override
            public void onConnected() {
                LOG.info("Connected to Selected going for auth");
                authenticate(hotspot.getTitle(), hotspot.getId());
            }

            @Override
            public void onPeersFound(List<ClientScanResult> results) {

            }
        });

    }

    /**
     * Same connection path as onItemClick without the SDK check; the auto-connect countdown calls
     * it with position 0. Any exception while connecting is logged, clears connecting and falls
     * back to scanning.
     */
    final void autoConnect(final int position) {
        try {
            if (!showReceiveSheet()) {
                if (hotspots == null || hotspots.size() == 0 || position >= hotspots.size() || position < 0) {
                    connecting = false;

                    startScanning();
                    return;
                }

                connecting = true;

                showHotspots(hotspots);
                final ClientScanResult hotspot = hotspots.get(position);
                headingText.setText("Connecting to " + NetworkUtils.stripSsidDecorations(hotspot.getTitle()) + "...");
                headingText.setVisibility(View.VISIBLE);

                selectHotspot(position);
                p2PController.connectToPeer(hotspot.getId(), new PeerListener() {
                    @Override
                    public void onConnected() {
                        LOG.info("Onconnection called....");
                        authenticate(hotspot.getTitle(), hotspot.getId());
                    }

                    @Override
                    public void onPeersFound(List<ClientScanResult> results) {
                    }
                });

            }

        } catch (Exception e) {
            LOG.error(" error in auto connect: ", e);
            connecting = false;
            startScanning();
        }

    }


    /**
     * Sends one auth request to the peer from the device's current IP, but only when the title
     * passes isSadakNetworkSsid and a connection attempt is active. On success, a spot network or
     * a response without a SKU id opens SellerCatalogueActivity with the title and the time since
     * the screen opened. Otherwise the screen stops searching and shows the connected state with
     * the waiting text.
     */
    public void authenticate(final String title, final String hotspotId) {
        if (!NetworkUtils.isSadakNetworkSsid(this, receiveCredits, title)) {
            LOG.info("Can't Do auth right now");
            return;
        }
        String ip = NetworkUtils.getIpAddress2(this);
        LOG.info("Starting authentication process..." + ip);
        // The flag is cleared at the end of the callback on both success and failure, so a later
        // attempt can authenticate again.
        if (!authInProgress.get() && connecting) {
            authInProgress.set(true);
            clientRestHandler.authenticate(ip, new ResultListener() {

                @Override
                public void onResult(boolean success, Object result) {
                    LOG.info("Auth response: " + success);
                    if (success) {
                        AuthResponse authResponse = (AuthResponse) result;
                        if (receiveCredits) {
                            AnalyticsTracker.trackEvent(DeviceSearchActivity.this, "app_sender_credits_click_success", new ArrayList<NameValuePair>());
                        } else {
                            AnalyticsTracker.trackEvent(DeviceSearchActivity.this, "app_sender_video_click_success", new ArrayList<NameValuePair>());
                        }
                        // Example: opened at 10000 ms and authenticated at 14500 ms gives 4500 ms.
                        long timeTaken = System.currentTimeMillis() - startTime;
                        AppHelper.setDownloadStatus(DeviceSearchActivity.this, null);
                        AppHelper.resolveAppVersion(DeviceSearchActivity.this);
                        String ssid = NetworkUtils.getSsid(getApplicationContext());
                        if (NetworkUtils.isSpotNetwork(DeviceSearchActivity.this) || authResponse.getSkuId() == null) {
                            Intent intent = new Intent(getApplicationContext(), SellerCatalogueActivity.class);
                            intent.putExtra(AppConfig.titleKey, title);
                            intent.putExtra("timetaken", timeTaken);
                            startActivity(intent);
                            finish();
                        } else {

                            // Without an SSID, success leaves the screen unchanged, with searching
                            // and timers still running.
                            if (ssid != null) {

                                stopSearching();
                                autoConnectTimer.cancel();
                                searchTimer.cancel();
                                timerText.setTextColor(ContextCompat.getColor(DeviceSearchActivity.this, R.color.dark_green));
                                timerText.setVisibility(View.GONE);
                                showHotspots(hotspots);
                                // A tapped or auto-connected hotspot is marked by its own id.
                                // startStoreAuth passes none, so the first listed hotspot, if
                                // there is one, is marked instead.
                                if (hotspotId != null || (hotspots != null && hotspots.size() > 0 && hotspots.get(0) != null)) {
                                    if (hotspotId == null) {
                                        randomTextView.markConnected(hotspots.get(0).getId(), getAgentName());
                                    } else {
                                        randomTextView.markConnected(hotspotId, getAgentName());
                                    }
                                }
                                if (receiveCredits) {
                                    extraInfoText.setText(R.string.waiting_for_credits_to_receive);
                                } else {
                                    extraInfoText.setText(R.string.waiting_for_video_to_receive);
                                }

                                headingText.setText("Connected to " + getAgentName() + ".");
                                // Appends the sender name to the waiting text, falling back to the
                                // hotspot title when the auth response gives no agent name.
                                extraInfoText.setText(extraInfoText.getText() + " from " + NetworkUtils.stripSsidDecorations(StringUtils.isEmpty(getAgentName()) ? title : getAgentName()));
                            }
                        }

                    } else {
                        // On failure the result is used as an Exception for the analytics reason.
                        // The screen stays as it is, with connecting still true.
                        List<NameValuePair> nvps = new ArrayList<>();
                        nvps.add(new NameValuePair("storeName", clientRestHandler.getServerUsername()));
                        nvps.add(new NameValuePair("reason", ((Exception) result).getMessage()));

                        if (receiveCredits) {
                            AnalyticsTracker.trackEvent(DeviceSearchActivity.this, "app_sender_credits_click_failure", nvps);
                        } else {
                            AnalyticsTracker.trackEvent(DeviceSearchActivity.this, "app_sender_video_click_failure", nvps);
                        }
                        CrashReporter.reportLog(1, "Agent connection issue.", "Error connecting to Sadak Play Store", DeviceSearchActivity.this);
                        LOG.info("Wifi connecting error: " + result);
                    }

                    authInProgress.set(false);
                }
            });
        } else {
            LOG.info(" Call Auth returning " + authInProgress.get() + " " + connecting);
        }
    }


    /**
     * Locks in one choice. Both tap listeners are removed so other spots cannot be picked, the
     * radar stops, and the shared hotspots list is cut to the chosen entry, which then sits at
     * position 0. ensureRadarRunning restores the ripple listener when scanning restarts.
     */
    private void selectHotspot(int position) {
        randomTextView.setOnClickListener(null);
        randomTextView.setOnRippleViewClickListener(null);
        final ClientScanResult hotspot = hotspots.get(position);
        radarScanView.stop();
        if (hotspot != null) {
            hotspots.clear();
            hotspots.add(hotspot);
            showHotspots(hotspots);
        }
    }

    private void ensureRadarRunning() {
        if (!radarScanView.isStarted()) {
            radarScanView.start();
        }
        if (randomTextView.getOnRippleViewClickListener() == null) {
            randomTextView.setOnRippleViewClickListener(spotClickListener);
        }
    }


    /**
     * The up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Fetches the offered video's details after the user accepts. An already downloaded video is
     * reported as SAME_EXISTS. Too little space offers a storage switch when
     * hasSpaceOnCurrentStorage passes, and otherwise reports NOT_ENOUGH_SPACE; with enough space
     * the download starts. In each reporting case the consumer server stops only when the status
     * post's callback fires, while the screen finishes at once.
     */
    public void fetchSharedContent() {
        clientRestHandler.fetchSharedContent(new ResultListener() {
            @Override
            public void onResult(boolean isSuccess, final Object result) {
                if (isSuccess) {
                    video = (Video) result;
                    LOG.info(" received shared content: " + video.getSkuId() + " " + video.getTitle());
                    if (new DownloadEligibiltyManager().isDownloaded(video.getSkuId())) {
                        AppHelper.showShortToast(DeviceSearchActivity.this, "Same content exists.");
                        clientRestHandler.postDownloadStatus("SAME_EXISTS", new ResultCallback() {
                            @Override
                            public void onResult(Object result, Exception e) {
                                stopP2pSession();
                            }
                        });
                        finish();
                    } else if (!StorageUtils2.hasSpaceForVideo(DeviceSearchActivity.this, video.getSize())) {

                        if (StorageUtils2.hasSpaceOnCurrentStorage(DeviceSearchActivity.this, video.getSize())) {

                            AppHelper.showStorageSwitchDialog(DeviceSearchActivity.this, new SeekableListener() {
                                @Override
                                public void onSeekableChanged(boolean yes) {
                                    if (yes) {
                                        // Accepting the switch fetches again, so the space checks
                                        // run again after the switch.
                                        fetchSharedContent();
                                    } else {
                                        AppHelper.showShortToast(DeviceSearchActivity.this, "No space left on selected storage. Clean storage and try again");
                                        clientRestHandler.postDownloadStatus("NOT_ENOUGH_SPACE", new ResultCallback() {
                                            @Override
                                            public void onResult(Object result, Exception e) {
                                                stopP2pSession();
                                            }
                                        });
                                        finish();
                                    }
                                }
                            }, true);
                        } else {
                            AppHelper.showShortToast(DeviceSearchActivity.this, "No space left on selected storage. Clean storage and try again");
                            clientRestHandler.postDownloadStatus("NOT_ENOUGH_SPACE", new ResultCallback() {
                                @Override
                                public void onResult(Object result, Exception e) {
                                    stopP2pSession();
                                }
                            });
                            finish();

                        }

                    } else {
                        startVideoDownload();
                    }
                } else {
                    // On failure the result is treated as a RetrofitError.
                    RetrofitError retrofitError = (RetrofitError) result;
                    LOG.info(" error in shared content fetch: " + retrofitError.getMessage());
                    AppHelper.showShortToast(DeviceSearchActivity.this, "Could not receive the content. Please try again.");
                    stopP2pSession();
                    finish();
                }
            }
        });
    }


    /**
     * Stops the consumer server that startStoreAuth starts.
     */
    final void stopP2pSession() {
        p2PController.stopConsumerServer();
    }

    /**
     * A null request clears the stored coin-send flow. Otherwise the sender's username is stored,
     * and a payment sheet shows the formatted first name and amount, with no poster or size.
     */
    @Subscribe
    public void onEvent(PaymentRequest request) {
        LOG.info("onEvent " + request);
        if (request == null) {
            AppPreferences.setCoinsSendFlow(this, null);
        } else {
            AppPreferences.setCoinsSendFlow(this, request.getUsername());
            showTransferSheet(ParseUtil.formatAgentName(request.getFirstName()) + " is Sending Coins.", null, null, -1, true, request.getAmount(), request);
        }

    }

    /**
     * Handles only single-video offers whose extra_key is extra_key_video, both compared ignoring
     * case. An already downloaded SKU or too little space is reported to the sender; the screen
     * then rescans if more than one hotspot is listed, or else finishes. Otherwise the transfer
     * sheet is shown.
     */
    @Subscribe
    public void onEvent(Map<String, String> extras) {
        LOG.info("OnEvent Called " + extras);

        if (extras != null && extras.containsKey("type") && extras.containsKey("extra_key") && extras.get("extra_key").equalsIgnoreCase("extra_key_video") && extras.get("type").equalsIgnoreCase("single")) {
            if (new DownloadEligibiltyManager().isDownloaded(extras.get("extra_video_skuid"))) {
                AppHelper.showShortToast(this, "Same content exists.\n Which " + extras.get("sender") + " wanted to send to you.");
                clientRestHandler.postDownloadStatus("SAME_EXISTS", new ResultCallback() {
                    @Override
                    public void onResult(Object result, Exception e) {
                        stopP2pSession();
                    }
                });
                if (hotspots != null && hotspots.size() > 1) {
                    startScanning();
                } else {
                    finish();
                }
            } else if (!StorageUtils2.hasSpaceForVideo(this, ((int) Float.parseFloat(extras.get("extra_video_size"))))) {
                // Reached when the size extra, parsed as a float and truncated so that 12.7
                // becomes 12, fails the space check.
                AppHelper.showShortToast(this, "No space left on selected storage for " + extras.get("extra_video_title") + " by " + extras.get("sender"));
                clientRestHandler.postDownloadStatus("NOT_ENOUGH_SPACE", new ResultCallback() {
                    @Override
                    public void onResult(Object result, Exception e) {
                        stopP2pSession();
                    }
                });
                if (hotspots != null && hotspots.size() > 1) {
                    startScanning();
                } else {
                    finish();
                }
            } else {
                // Needs a held auth response for the session key. The poster URL joins the sender
                // base, the encoded poster path, the session key, the SKU and the current time in
                // ms. The int cast applies before the multiplication, so a size of 12.7 gives 12 *
                // 1024 * 1024 = 12582912; the int product stays in range only for sizes below
                // 2048.
                showTransferSheet(extras.get("sender") + " is sending a Video", PeerConfig.senderBase() + "/download?path=" + URLEncoder.encode(extras.get("extra_video_poater_path")) + "&sessionKey=" + clientRestHandler.getRestAuthResponse().getSessionKey() + "&skuid=" + extras.get("extra_video_skuid") + "&txnTime=" + new Date().getTime(), extras.get("extra_video_title"), (int) Float.parseFloat(extras.get("extra_video_size")) * 1024 * 1024, false, -1, null);
            }
        }
    }


    /**
     * Shows a fresh accept/reject sheet for each offer, but does not act on the choice itself.
     * Acceptance posts 1100 for payments (after sending the acceptance) or 900 for videos.
     * Rejection posts 1200 or 1000. onEvent(Integer) on this activity acts on those codes, and
     * dismissing the sheet does nothing.
     */
    private synchronized void showTransferSheet(final String title, String imageUrl, final String videoTitle, int videoSize, final boolean isPayment, final int amount, final PaymentRequest paymentRequest) {
        final CustomBottomSheetDialogFragment bottomSheet = new MyBottomSheetDialogFragment();
        ((MyBottomSheetDialogFragment) bottomSheet).setBaseData(this, title, 10);
        ((MyBottomSheetDialogFragment) bottomSheet).setBottomSheetListener(new SeekListener() {

            @Override
            public void onProgressStart(Object extra) {
                AnalyticsTracker.trackEventValue(DeviceSearchActivity.this, "app_receiver_sheet_accept", "isPayment", isPayment);
                if (isPayment) {
                    if (paymentRequest != null) {
                        processPayment(paymentRequest, true);
                    }

                    EventBus.getDefault().post(1100);
                } else {
                    EventBus.getDefault().post(900);
                }
            }

            @Override
            public void onProgressStop(Object extra) {
                AnalyticsTracker.trackEventValue(DeviceSearchActivity.this, "app_receiver_sheet_reject", "isPayment", isPayment);
                if (isPayment) {
                    if (paymentRequest != null) {
                        processPayment(paymentRequest, false);
                    }
                    EventBus.getDefault().post(1200);

                } else {
                    EventBus.getDefault().post(1000);
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        // Passes the display data to the sheet: a payment has no poster or size, and a video has a
        // price of -1.
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.titleKey, videoTitle);
        bundle.putString(AppConfig.posterPathKey, imageUrl);
        bundle.putBoolean(AppConfig.creditsKey, isPayment);
        bundle.putInt(AppConfig.sizeKey, videoSize);
        bundle.putInt(AppConfig.priceKey, amount);
        bundle.putString("agentName", getAgentName());
        ((MyBottomSheetDialogFragment) bottomSheet).setBundle(bundle);
        bottomSheet.show(getSupportFragmentManager(), "bottomSheet");


    }

    /**
     * Sends the accept or decline answer for a coin request. Only a delivered acceptance credits
     * the wallet. creditWallet sets creditFailed before returning, and the flag is read right
     * after to drop the success toast. A declined request shows no message, and the stored
     * coin-send flow is cleared in every case.
     */
    public void processPayment(final PaymentRequest paymentRequest, final boolean isSuccess) {
        LOG.info("Going to process payment " + paymentRequest + " with " + isSuccess);
        clientRestHandler.sendPaymentResponse(paymentRequest, isSuccess, new ResultListener() {
            @Override
            public void onResult(boolean success, Object result) {
                LOG.info("Payment result: " + success);
                final String msg;
                if (success) {
                    if (isSuccess) {
                        creditWallet(String.valueOf(paymentRequest.getAmount()), paymentRequest.getUsername(), paymentRequest.getFirstName(), paymentRequest.getTxnTime());
                        msg = creditFailed ? null : "Topup request for " + paymentRequest.getFirstName() + " successfully processed";
                    } else {
                        msg = null;
                    }

                } else {
                    msg = "Error processing topup request. Ask buyer to reinitialise";
                }
                if (msg != null) {
                    AppHelper.showShortToast(DeviceSearchActivity.this, msg);
                }
                AppPreferences.setCoinsSendFlow(DeviceSearchActivity.this, null);

            }
        });
    }

    /**
     * Records the received coins as a credit transaction, with the sender's username as source and
     * the first name as meta info. amount arrives as the decimal string of an int, so 50 becomes
     * 50.0. Success and failure both post 600, which makes onEvent(Integer) stop the server and
     * finish the screen.
     */
    public void creditWallet(final String amount, String from, String meta, long timestamp) {

        WalletTransaction wt = new WalletTransaction();
        wt.init();
        wt.setAmount(Double.parseDouble(amount));
        wt.setType("credit");
        wt.setFrom(from);
        wt.setParticulars("topup via cash");
        wt.setMetaInfo(meta);
        wt.setMetaImei("");
        wt.setTxnTime(timestamp);
        creditFailed = false;

        try {
            mWalletHandler.credit(wt);
            // A random notification id means a new credit notice does not normally replace an
            // earlier one.
            new AppNotificationManager(this, null).showAccountNotificationSimple("Coins Received", "Your Wallet is credited with " + amount + " coins.", new Random().nextInt());
            EventBus.getDefault().post(600);
            AnalyticsTracker.trackEvent(this, "app_receiver_credits_success", new ArrayList<NameValuePair>() {{
                add(new NameValuePair("amount", amount));
                add(new NameValuePair("balance", mWalletHandler.getWallet().getBalance()));
            }});


        } catch (WalletException e) {
            LOG.error(" error in wallet credit: ", e);
            // Read by processPayment to skip its success toast.
            creditFailed = true;
            AppHelper.showShortToast(getApplicationContext(), "Payment credited failed. " + e.getMessage());
            EventBus.getDefault().post(600);

            AnalyticsTracker.trackEvent(this, "app_receiver_credits_failure", new ArrayList<NameValuePair>() {{
                add(new NameValuePair("amount", amount));
                add(new NameValuePair("balance", mWalletHandler.getWallet().getBalance()));
                add(new NameValuePair("reason", e.getMessage()));
            }});
        }
    }


    /**
     * Dispatches the integer codes posted by the sheets and creditWallet. 400 shows a video sheet
     * built from the video field, which must be set. 900 fetches the shared content, 1000 tells
     * the sender DONTWANT, 1100 only shows a toast, 1200 stops the server, 600 stops and finishes,
     * and 800 finishes after a toast. After 1000 or 1200 the screen rescans if more than one
     * hotspot is listed, else it finishes. Other codes are ignored.
     */
    @Subscribe
    public void onEvent(Integer code) {
        LOG.info("event bus received: " + code);

        if (code == 400) {
            // Size is getSdSize times 1024 * 1024 as an int, so 100 gives 104857600.
            showTransferSheet(getAgentName() + " is sending a Video", PeerConfig.senderBase() + "/download?path=" + URLEncoder.encode(video.getPosterPath()) + "&sessionKey=" + clientRestHandler.getRestAuthResponse().getSessionKey() + "&skuid=" + video.getSkuId() + "&txnTime=" + new Date().getTime(), video.getTitle(), video.getSdSize() * 1024 * 1024, false, -1, null);

        } else if (code == 900) {
            AppHelper.showLongToast(getApplicationContext(), "Receiving ");
            fetchSharedContent();
        } else if (code == 1000) {
            LOG.info("Something going on");

            clientRestHandler.postDownloadStatus("DONTWANT", new ResultCallback() {
                @Override
                public void onResult(Object result, Exception e) {
                    stopP2pSession();
                }
            });
            if (hotspots != null && hotspots.size() > 1) {
                startScanning();
            } else {
                finish();
            }
        } else if (code == 1100) {
            AppHelper.showShortToast(this, "Coins will be credited soon.");
        } else if (code == 1200) {
            LOG.info("Something going on");
            stopP2pSession();
            if (hotspots != null && hotspots.size() > 1) {
                startScanning();
            } else {
                finish();
            }
        } else if (code == 600) {
            stopP2pSession();
            finish();
        } else if (code == 800) {
            AppHelper.showShortToast(this, "Cancelled by sender");
            finish();
        }
    }


    /**
     * Falls back to defaultAgentName until an auth response is held.
     */
    final String getAgentName() {
        return clientRestHandler.getRestAuthResponse() != null ? ParseUtil.formatAgentName(clientRestHandler.getRestAuthResponse().getServerFirstname()) : defaultAgentName;
    }



    /**
     * When canWriteToPath returns true for the stored external storage location, the authorize
     * dialog is shown and the download is left to onActivityResult. Otherwise the download service
     * starts at once. Denial does nothing.
     */
    public void startVideoDownload() {

        if (StorageUtils2.canWriteToPath(this, AppPreferences.getExternalStorageUri(this), true)) {
            storagePermissionHelper.showAuthorizeDialog(new AuthorizeCallback() {
                @Override
                public void onDenied() {

                }
            });
        } else {
            startDownloadService();
        }
    }


    /**
     * Queues the single fetched video, passes it to downloadManager.setDownloadFirst and starts
     * DownloadService. It then opens DownloadManagerActivity with the same video and closes this
     * screen. video must already be set by fetchSharedContent.
     */
    public void startDownloadService() {
        AppHelper.showLongToast(getApplicationContext(), "Download started!");
        LOG.debug("Starting queued videos download....");
        Intent serviceIntent = new Intent(getApplicationContext(), DownloadService.class);
        ArrayList<Video> videos = new ArrayList<Video>();
        videos.add(video);
        serviceIntent.putExtra("video_t_d", videos);

        serviceIntent.putExtra("d_s_k", DownloadCommand.ADD_NEW.getCode());
        serviceIntent.putExtra("dn", true);
        serviceIntent.putExtra("an", getAgentName());
        downloadManager.setDownloadFirst(new ArrayList<Video>() {{
            add(video);
        }});
        startService(serviceIntent);
        Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
        intent.putExtra("list_to_show_ui", new ArrayList<Video>() {{
            add(video);
        }});
        startActivity(intent);
        finish();
    }


    /**
     * Every result delivered here goes through the storage helper, and the download starts only
     * when the helper returns true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultData) {
        if (storagePermissionHelper.onActivityResult(requestCode, resultCode, resultData)) {
            startDownloadService();
        } else {
            AppHelper.showLongToast(getApplicationContext(), "Download Failed, Sdcard Authorization required.");
        }

    }
}
