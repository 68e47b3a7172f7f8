/*
 * Lets the user send either a video or a coin amount to receivers on the peer-to-peer network,
 * with the choice taken from the launching intent's isCredit extra. onCreate injects its
 * dependencies, reads the extras, registers with EventBus, builds the radar view of receivers and
 * calls beginSending. beginSending starts send mode through the P2PController unless mobile data
 * is on or send mode is already running. Updated receiver lists arrive through onEvent. Tapping a
 * receiver opens SendDetailFragment; for a video, it first posts a "single" ack to that receiver's
 * IP. Back asks for confirmation, cancelSending posts "cancel" acks to every receiver, and
 * onDestroy stops the server and resets the stored flags.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.server.AuthSessionData;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.dorvenia.sadakplay.ui.customviews.RoundedImageView;
import com.dorvenia.sadakplay.ui.customviews.radar_view.RandomTextView;
import com.dorvenia.sadakplay.ui.customviews.radar_view.RippleViewSender;
import com.dorvenia.sadakplay.ui.customviews.radar_view.ViewActionListener;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.fragments.SendDetailFragment;
import com.dorvenia.sadakplay.ui.listeners.ActionListener;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendModeActivity extends AppCompatActivity implements ActionListener {

    static final Logger LOG = LoggerFactory.getLogger(SendModeActivity.class);


    @Inject
    protected ConnectedClientDetails mConnectedClientDetails;
    @Inject
    protected WalletHandler mWalletHandler;

    /**
     * True while the receiver radar layout is shown. openDetailFragment sets it to false when it
     * hides that layout for the detail fragment.
     */
    public boolean listVisible = true;
    /**
     * Set when a detail fragment opens. cancelSending subtracts it from the current time, so it
     * stays 0 until a receiver has been picked.
     */
    long startTime = 0;
    @Inject
    protected P2PController p2PController;
    String skuId;
    @Inject
    ClientRestHandler clientRestHandler;
    String videoTitle;
    int videoSize;
    String posterPath;
    int price;
    MyBottomSheetDialogFragment bottomSheet;
    ImageView receiveIcon;
    private RelativeLayout mainLayout;
    private RandomTextView randomTextView;
    private RippleViewSender rippleView;
    private TextView videoTitleText;
    private RoundedImageView profilePic;
    private TextView headerText;
    private Button stopButton;
    private TextView toolbarTitle;
    private TextView networkTitle;
    /**
     * Comes from the intent's isCredit extra. True means coins are sent, false means a video is
     * sent.
     */
    boolean isCredit;
    /**
     * Read from the intent only in coin mode and otherwise left at 0. It is shown in the toolbar
     * title and passed to the detail fragment.
     */
    private int amount = 0;
    /**
     * Set only on the coin path, when a receiver is tapped. onBackPressed reads it.
     */
    boolean receiverSelected;
    private String receiverName;

    /**
     * Handles a tap on a receiver in the radar view. The position is used as an index into the
     * current client list, which relies on the list being in the same order refreshReceivers added
     * the names.
     */
    ViewActionListener rippleListener = new ViewActionListener() {
        @Override
        public void onAction(View view, int position, String deviceId, String ip) {

            AuthSessionData authSessionData = mConnectedClientDetails.getClientDetails()
                    .get(position);

            if (isCredit) {
                AnalyticsTracker.trackEventValue(SendModeActivity.this, "app_receiver_credits_select", "receiverId", authSessionData.getUsername());
            } else {
                AnalyticsTracker.trackEventValue(SendModeActivity.this, "app_receiver_video_select", "receiverId", authSessionData.getUsername());
            }
            LOG.info("ClickedOn position: " + position + " " + authSessionData.getFirstname());

            // A receiver without an IP cannot be reached by postAck, so the tap is dropped after a
            // toast.
            if (StringUtils.isEmpty(authSessionData.getIp())) {
                AppHelper.showShortToast(SendModeActivity.this, "Client IP not available, update client app and try again.");
                return;
            }

            // Coins need no handshake, so the detail fragment opens at once. A video first needs
            // the receiver to accept a "single" ack that carries the video metadata.
            if (isCredit) {
                receiverSelected = true;
                openDetailFragment(authSessionData, deviceId, true);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("extra_key", "extra_key_video");
                map.put("extra_video_skuid", skuId);
                map.put("extra_video_title", videoTitle);
                map.put("extra_video_size", String.valueOf(videoSize));
                map.put("extra_video_poater_path", posterPath);
                map.put("extra_video_price", String.valueOf(price));


                clientRestHandler.postAck("single", map, authSessionData.getIp(), new ResultListener() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        LOG.info("post ack info " + success);

                        // On a failed ack nothing changes on screen, and the user stays on the
                        // receiver list.
                        if (success) {
                            openDetailFragment(authSessionData, deviceId, false);
                        }
                    }
                });
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView, so they apply to the window from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Injection runs before any use of p2PController or mConnectedClientDetails below. Those
        // fields are null until it does.
        DaggerUtil.inject(this);

        setContentView(R.layout.activity_send_mode);

        isCredit = getIntent().getBooleanExtra("isCredit", false);
        if (isCredit)
            amount = getIntent().getIntExtra("amount", 0);

        // Coin mode is set here and again in initP2P. This call covers the case where send mode is
        // already running and initP2P is skipped.
        p2PController.setCoinsMode(isCredit);

        EventBus.getDefault().register(this);
        LOG.info("event bus registered...");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_titletext);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The video extras are read only in video mode. In coin mode skuId stays null, and that is
        // what selects the coin title below.
        if (getIntent() != null
                && getIntent().getExtras() != null
                && !isCredit) {
            videoTitle = getIntent().getExtras().getString("title");
            skuId = getIntent().getExtras().getString("skuid");
            videoSize = getIntent().getExtras().getInt("size");
            posterPath = getIntent().getExtras().getString("poster");
            price = getIntent().getExtras().getInt("price");

            LOG.info("Got Things " + videoTitle + " " + posterPath + " " + skuId);
        }

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        videoTitleText = (TextView) findViewById(R.id.video_title_text);
        headerText = (TextView) findViewById(R.id.header_text);
        rippleView = (RippleViewSender) findViewById(R.id.ripple);
        stopButton = (Button) findViewById(R.id.stop_btn);
        profilePic = (RoundedImageView) findViewById(R.id.profile_pic);
        randomTextView = (RandomTextView) findViewById(R.id.random_text_view);
        receiveIcon = (ImageView) findViewById(R.id.receive_icon);

        randomTextView.setOnRippleViewClickListener(rippleListener);

        if (skuId != null) {
            toolbarTitle.setText(R.string.sending_video);
            AppPreferences.setShareContentSkuid(this, skuId);
        } else {
            // Inserts the amount around every space in the title string. For example, with amount
            // 50, a title with one space gets " 50 " in that space's place.
            toolbarTitle.setText(getString(R.string.sending_coins).replace(" ", " " + amount + " "));
            receiveIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_coins_white));
        }
        profilePic.bringToFront();

        updateUiState(false);
        networkTitle = (TextView) findViewById(R.id.network_title);
        // Shows the local user's first name, as shortened by RequestParser.truncateName, as the
        // network name.
        networkTitle.setText(RequestParser.truncateName(ParseUtil.getUserFirstName(getApplicationContext())));

        // Fills the radar view with any receivers already connected before the first EventBus
        // update arrives.
        refreshReceivers();

        if (isCredit) {
            videoTitleText.setVisibility(View.GONE);
        } else if (videoTitle != null) {
            videoTitleText.setText(videoTitle);
        }
        // If send mode is already on from before, this activity is registered with the
        // notification broadcast even though beginSending will skip doing so.
        if (AppPreferences.isSettingOn(getApplicationContext()))
            NotificationClickBroadCast.setStoreListener(this);

        beginSending();
    }


    public void setToolbarTitle(String title) {
        if (toolbarTitle != null)
            toolbarTitle.setText(title);
    }

    /**
     * Switches the screen between the running state (ripple on, button "Stop", waiting text for
     * coins or video) and the stopped state (ripple off, button "Start", tap-to-start text).
     */
    private void updateUiState(boolean isConnected) {
        if (isConnected) {
            rippleView.startRipple();
            stopButton.setText("Stop");
            if (isCredit) {
                headerText.setText(getString(R.string.waiting_for_receiver_for_credits));
            } else {
                headerText.setText(getString(R.string.waiting_for_receiver));
            }

        } else {
            rippleView.stopRipple();
            stopButton.setText("Start");
            headerText.setText(getString(R.string.tap_on_start));
        }
    }

    /**
     * Shows a dialog only when mobile data is enabled and no sheet is already showing, and returns
     * true when it does. beginSending stops on true, so sending never starts while mobile data is
     * on.
     */
    final boolean showBottomSheet() {
        if (NetworkUtils.isMobileDataEnabled(getApplicationContext())
                && (bottomSheet == null || !bottomSheet.isShowing())) {
            bottomSheet = new MyBottomSheetDialogFragment();
            bottomSheet.setBaseData(this, "Send video like SHAREit", Gravity.CENTER);
            bottomSheet.setBottomSheetListener(new SeekListener() {
                @Override
                public void onProgressStart(Object object) {
                    // On the sheet's confirm action, mobile data is checked again. If it is now
                    // off, sending starts; otherwise the sheet is shown again.
                    if (!NetworkUtils.isMobileDataEnabled(getApplicationContext()))
                        beginSending();
                    else
                        showBottomSheet();
                }

                @Override
                public void onProgressStop(Object object) {
                    // Clearing the field lets a later showBottomSheet build a new sheet. The
                    // activity then closes, so nothing is sent.
                    bottomSheet = null;
                    finish();
                }

                @Override
                public void onCancelled() {
                    bottomSheet = null;
                    finish();
                }
            });

            bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
            return true;
        }
        return false;
    }

    /**
     * Send mode is started only once. When the stored setting is already on, only the UI is
     * switched to running. Otherwise the start time is stored, P2P send mode is started from the
     * intent, the notification listener is set and the setting is turned on.
     */
    final void beginSending() {
        if (showBottomSheet()) return;
        if (AppPreferences.isSettingOn(this)) {
            updateUiState(true);
        } else {
            // Stored so that cleanUp can work out how long send mode ran.
            AppPreferences.setStoreStartTime(this, System.currentTimeMillis());
            AnalyticsTracker.trackEventValue(getApplicationContext(), "APP_SADAK_STORE_ON", "source", "content");
            initP2P();
            NotificationClickBroadCast.setStoreListener(this);
            AppPreferences.setSettingOn(getApplicationContext(), true);
            updateUiState(true);
        }
    }

    private void initP2P() {
        p2PController.setCoinsMode(isCredit);
        // The whole launching intent is passed on, so the controller reads the video or coin
        // extras itself.
        p2PController.startSendModeWithIntent(getIntent());
    }

    /**
     * Rebuilds the radar from scratch so that receivers no longer in the list disappear.
     * receiverName ends up holding the first name of the last receiver in the list, or keeps its
     * old value if the list is empty.
     */
    public void refreshReceivers() {
        randomTextView.removeAll();
        for (AuthSessionData authSessionData : mConnectedClientDetails.getClientDetails()) {
            randomTextView.add(authSessionData.getUsername(), authSessionData.getFirstname());
            receiverName = authSessionData.getFirstname();
        }
        randomTextView.show();
    }

    /**
     * Hides the radar layout and replaces the container with SendDetailFragment. The fragment gets
     * the receiver's session data and name, plus the amount for coins or the title and poster path
     * for a video.
     */
    final void openDetailFragment(AuthSessionData authSessionData, String deviceId, boolean isCredit) {
        mainLayout.setVisibility(View.GONE);
        listVisible = false;
        SendDetailFragment detailFragment = new SendDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCredit", isCredit);
        bundle.putSerializable("metaData", authSessionData);
        bundle.putString("receiver_name", authSessionData.getFirstname());
        if (isCredit) {
            bundle.putInt("amount", amount);
        } else {
            bundle.putString("title", videoTitle);
            bundle.putString("posterImageView", posterPath);
        }
        detailFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.container_view, detailFragment).commit();
        startTime = System.currentTimeMillis();

    }

    /**
     * Callback from ActionListener that puts the screen back into the stopped state. Any exception
     * from the view updates is printed and not thrown.
     */
    @Override
    public void onAction() {
        try {
            updateUiState(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation goes through onBackPressed, so it gets the same stop confirmation as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Runs on the main thread because it touches views. The list from the event replaces the
     * injected one, so later taps and cancelSending use the newest receivers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectedClientDetails connectedClientDetails) {
        LOG.info("onEvent for client details... " + connectedClientDetails.getClientDetails().size());
        mConnectedClientDetails = connectedClientDetails;
        refreshReceivers();
        headerText.setText("Select friend to start sending");
        receiveIcon.setVisibility(View.GONE);

    }


    /**
     * Turns coin mode off, stops the server, clears the stored setting and logs how long send mode
     * ran. The duration is measured from the start time stored in beginSending, and that time is
     * then set to -1.
     */
    public void cleanUp() {
        p2PController.setCoinsMode(false);
        p2PController.stopServer();

        AppPreferences.setSettingOn(getApplicationContext(), false);

        long storeStartTime = AppPreferences.getStoreStartTime(this);
        long duration = TimeUtils.currentTime() - storeStartTime;

        finish();

        AppPreferences.setStoreStartTime(this, -1);

        AnalyticsTracker.trackEventValue(this, "app_sadak_store_off", "storeDuration", duration);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.info("ondestroy");
        EventBus.getDefault().unregister(this);
        AppPreferences.setShareContentSkuid(this, null);
        // Calls cleanUp on every destroy, so the server is stopped and the setting cleared however
        // the activity ends.
        cleanUp();
        // Wi-Fi is turned on again after the P2P server stops.
        NetworkUtils.setWifiEnabled(this, true);
        p2PController.setCoinsMode(false);

    }

    @Override
    public void onBackPressed() {
        // The same as receiverSelected || listVisible. It is false only after a video receiver has
        // been picked, because openDetailFragment clears listVisible and receiverSelected stays
        // false.
        boolean isOnSendActivityScreen = !(!receiverSelected && !listVisible);
        boolean isReceiverListEmpty = mConnectedClientDetails.getClientDetails().size() <= 0;

        // Back closes the activity with no dialog only when the radar view or a coin receiver is
        // in use and no receivers are connected. Every other case asks the user first.
        if ((isOnSendActivityScreen) && (isReceiverListEmpty)) {
            super.onBackPressed();
            return;
        }

        String message = "Your sending will stop. Do you want to continue?";

        AppHelper.showChoiceDialogNew((Context) this, "Stop Send", message, new SeekableListener() {
            @Override
            public void onSeekableChanged(boolean stopConfirmed) {
                if (stopConfirmed) cancelSending();
            }
        }, false, "Yes", "No");

    }

    /**
     * Logs how long passed since the detail fragment opened, with "canceled by user". It then
     * posts a "cancel" ack carrying the video sku and title to every connected receiver and closes
     * the activity without waiting for the replies.
     */
    public void cancelSending() {
        final long duration = System.currentTimeMillis() - startTime;
        // The anonymous ArrayList subclass fills itself in its initializer block with the two
        // analytics pairs.
        AnalyticsTracker.trackEvent(this, "app_send_video_status", new ArrayList<NameValuePair>() {
            {
                add(new NameValuePair("status", "canceled by user"));
                add(new NameValuePair("timetaken", duration));
            }
        });


        for (AuthSessionData authSessionData : mConnectedClientDetails.getClientDetails()) {

            Map<String, String> map = new HashMap<>();
            map.put("extra_key", "extra_key_video");
            map.put("extra_video_skuid", skuId);
            map.put("extra_video_title", videoTitle);

            clientRestHandler.postAck("cancel", map, authSessionData.getIp(), new ResultListener() {
                @Override
                public void onResult(boolean success, Object result) {
                    LOG.info("post ack info " + success);
                }
            });

        }
        // Calls the parent's onBackPressed directly, so the confirmation dialog in this class's
        // override does not appear again.
        super.onBackPressed();
    }

}
