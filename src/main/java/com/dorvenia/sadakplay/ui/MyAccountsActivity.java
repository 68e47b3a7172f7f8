/*
 * Runs the coin wallet screen. It shows the wallet balance, switches between the free, online,
 * offline and redeem panels, and opens the send, receive, history and bottom-sheet flows. It also
 * credits coins earned from offer and video rewards. Dagger fills walletHandler and
 * referralHandler in onCreate before they are used, and ButterKnife binds the annotated buttons
 * and click methods once the layout is set. onResume shows the cached balance at once and then
 * refreshes it from the server on a worker thread. Rewards take two steps: offerWallListener or
 * videoOfferListener starts the Intent it receives for result with code 1099 or 1100.
 * onActivityResult then makes a further call, given the listener that credits the reward through
 * creditOfferReward and skips transaction ids the wallet already has.
 */
package com.dorvenia.sadakplay.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.dorvenia.sadakplay.MyApplication;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.data.parse.Wallet;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.WalletCallback;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.ui.activities.SendChooserActivity;
import com.dorvenia.sadakplay.ui.activities.TransactionHistoryActivity;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

public class MyAccountsActivity extends AppCompatActivity implements View.OnClickListener {
    final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(MyAccountsActivity.class);
    /**
     * Amounts for the four send buttons, read by index 0 to 3 in sendTenCoins through
     * sendHundredCoins; each is checked against the wallet balance before the send screen opens.
     */
    private final int[] coinAmounts = {10, 20, 50, 100};
    private final String fyberAppId = "YOUR_FYBER_APP_ID";
    private final String fyberSecurityToken = "YOUR_FYBER_SECURITY_TOKEN";
    private final String APP_ID = "YOUR_ADMOB_APP_ID";
    TextView balanceText;
    @BindView(R.id.button_20)
    Button button_20;
    @BindView(R.id.button_50)
    Button button_50;
    @BindView(R.id.button_100)
    Button button_100;
    @BindView(R.id.play_bonus_button)
    Button playBonusButton;
    /**
     * A new dialog replaces this on every showProgressDialog call, so dismissProgressDialog only
     * acts on the latest one.
     */
    ProgressDialog progressDialog;
    LinearLayout balanceLayout;
    /**
     * Holds the Intent last delivered to offerWallListener or videoOfferListener; their error
     * callbacks reset it to null.
     */
    Intent offerIntent = null;
    /**
     * The sheet most recently opened by showBottomSheetDialog, which only ever stores a
     * MyBottomSheetDialogFragment here; onActivityResult relies on that cast.
     */
    CustomBottomSheetDialogFragment bottomSheet;
    private Unbinder unbinder;
    private ProgressBar walletProgressBar;
    private Button topUpButton;
    private Button topUpSendButton;
    private Button onlineRechargeButton, offlineRechargeButton;
    private Button freeButton;
    private Button offerButton;
    private Button redeemButton;
    private LinearLayout onlineRechargeLayout, offlineRechargeLayout, freeLayout, redeemLayout;
    private View sendCoinsOptions, googlePayView, paytmCashView;
    private Button referEarnButton;
    private Button couponButton;
    private Button bonusButton;
    /**
     * Null until DaggerUtil.inject runs in onCreate, so no code may read it earlier.
     */
    @Inject
    WalletManager walletHandler;
    @Inject
    ReferralHandler referralHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Injection must come before the referralHandler call below and before onResume reads
        // walletHandler.
        DaggerUtil.inject(this);
        setContentView(R.layout.activity_myaccount);
        // Binding needs the inflated layout, so it follows setContentView; the returned Unbinder
        // is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        AnalyticsTracker.trackScreenView(this, "app_myaacount_screen_shown");
        referralHandler.validatePending(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Looked up here because initViews makes it visible, and updateBalance later hides it
        // again while showing balanceLayout.
        walletProgressBar = (ProgressBar) findViewById(R.id.wallet_progressBar);
        balanceLayout = (LinearLayout) findViewById(R.id.balancelayout);
        balanceLayout.setOnClickListener(this);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar once setSupportActionBar has run, so this
        // order is required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.sadak_play_coins);
        // Clears the activity title so that only the toolbar_title text appears.
        setTitle(null);
        // initViews must run before setClickListeners, which dereferences every button it looks
        // up.
        initViews();
        setClickListeners();
    }

    private void initViews() {
        topUpButton = (Button) findViewById(R.id.make_topup);
        topUpSendButton = (Button) findViewById(R.id.make_topup_send);
        freeButton = (Button) findViewById(R.id.free_button);
        // The free tab starts out activated, so a first tap on it leaves the flag as it is.
        freeButton.setActivated(true);
        redeemButton = (Button) findViewById(R.id.redeem);
        offerButton = (Button) findViewById(R.id.offer_button);
        bonusButton = (Button) findViewById(R.id.bonus_button);
        referEarnButton = (Button) findViewById(R.id.refer_earn);
        couponButton = (Button) findViewById(R.id.enter_coupon_code);
        googlePayView = findViewById(R.id.google_pay);
        paytmCashView = findViewById(R.id.paytm_cash);
        sendCoinsOptions = findViewById(R.id.send_coins_options);
        // The spinner stays up until the first updateBalance call swaps it for the balance layout.
        walletProgressBar.setVisibility(View.VISIBLE);

        balanceText = (TextView) findViewById(R.id.balance);
        onlineRechargeButton = (Button) findViewById(R.id.online_recharge);
        offlineRechargeButton = (Button) findViewById(R.id.offline_recharge);

        onlineRechargeLayout = (LinearLayout) findViewById(R.id.online_recharge_layout);
        offlineRechargeLayout = (LinearLayout) findViewById(R.id.offline_recharge_layout);

        freeLayout = (LinearLayout) findViewById(R.id.free_layout);
        redeemLayout = (LinearLayout) findViewById(R.id.redeem_layout);
    }

    private void setClickListeners() {
        referEarnButton.setOnClickListener(this);
        bonusButton.setOnClickListener(this);
        offerButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        couponButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        topUpButton.setOnClickListener(this);
        topUpSendButton.setOnClickListener(this);
        googlePayView.setOnClickListener(this);
        paytmCashView.setOnClickListener(this);
        // This view is not kept in a field; its clicks reach the paytm_redeem case of onClick.
        findViewById(R.id.paytm_redeem).setOnClickListener(this);

        offlineRechargeButton.setOnClickListener(this);
        onlineRechargeButton.setOnClickListener(this);
    }


    @OnClick(R.id.play_bonus_button)
    void showBottomSheet() {
        String title = "Play & Earn";
        String info = "Earn bonus coins in surprise lottery everyday for watching videos offline daily";
        String okay = "OK";
        AppHelper.showOkayDialog(this, title, info, okay, new SeekableListener() {
            @Override
            public void onSeekableChanged(boolean canSeek) {

            }
        }, true);
    }

    @OnClick(R.id.video_offer_button)
    void showVideoOffer() {
        // The dialog opens before the call so that each of videoOfferListener's three callbacks
        // can close it.
        showProgressDialog();
        com.fyber.h.h.b(videoOfferListener).bV(this);
    }


    /**
     * Each call builds a new indeterminate dialog and overwrites the reference to any earlier one.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Watch Video Ad Fully\nEarn Free Coin(s)");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or the current one has already closed.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null)
            if (progressDialog.isShowing()) progressDialog.cancel();
    }

    @OnClick(R.id.paytm_icon)
    void startPaytm() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This chain runs on every resume with the app id, the device model and the security
        // token, before the balance refresh.
        com.fyber.a_2.a(fyberAppId, this)
                .ep(AppHelper.getDeviceModel(this))
                .eq(fyberSecurityToken)
                .wB();
        // Shows the locally held balance straight away, so the spinner goes away even if the
        // server fetch below fails.
        updateBalance(walletHandler.getWallet().getBalance().intValue());
        // A new thread is started on each resume; the callback returns to the main thread through
        // runOnUiThread because views may only change there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                walletHandler.fetchWalletFromServer(new WalletCallback() {
                    @Override
                    public void onWalletFetched(final Wallet wallet) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateBalance(wallet.getBalance().intValue());
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        }).start();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {

            case android.R.id.home:

                // Closes the screen for the toolbar back arrow, then still passes the item to the
                // base class for its result.
                finish();
                result = super.onOptionsItemSelected(item);
                break;


            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    /**
     * Hides the wallet spinner, shows the balance layout and writes the balance as plain digits.
     * It is called with the cached balance, with the server balance after a fetch, and from
     * refreshBalance.
     */
    final void updateBalance(int balance) {
        if (this != null || !MyApplication.isInForeground()) {
            walletProgressBar.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.VISIBLE);

            balanceText.setText("" + balance);
        }
    }

    @OnClick(R.id.button_10)
    void sendTenCoins() {
        // Example: with a balance of 15, this handler passes 10 to startSendCoins, while the
        // button_20 handler shows Insufficient Coins.
        if (walletHandler.getWallet().getBalance() >= coinAmounts[0]) {
            startSendCoins(coinAmounts[0]);
        } else
            AppHelper.showShortToast(this, "Insufficient Coins");
    }

    @OnClick(R.id.button_20)
    void sendTwentyCoins() {
        if (walletHandler.getWallet().getBalance() >= coinAmounts[1]) {
            startSendCoins(coinAmounts[1]);
        } else
            AppHelper.showShortToast(this, "Insufficient Coins");
    }

    @OnClick(R.id.button_50)
    @Optional
    void sendFiftyCoins() {
        if (walletHandler.getWallet().getBalance() >= coinAmounts[2]) {
            startSendCoins(coinAmounts[2]);
        } else
            AppHelper.showShortToast(this, "Insufficient Coins");
    }

    @OnClick(R.id.button_100)
    @Optional
    void sendHundredCoins() {
        if (walletHandler.getWallet().getBalance() >= coinAmounts[3]) {
            startSendCoins(coinAmounts[3]);
        } else
            AppHelper.showShortToast(this, "Insufficient Coins");
    }

    /**
     * Closes any open MyBottomSheetDialogFragment before making a new one, so this method tracks
     * at most one sheet at a time. sheetChoice goes to setBaseData unchanged, and the listener is
     * attached only when it is non-null.
     */
    public void showBottomSheetDialog(String title, int sheetChoice, SeekListener seekListener) {
        if (bottomSheet != null)
            if (bottomSheet instanceof MyBottomSheetDialogFragment)
                ((MyBottomSheetDialogFragment) bottomSheet).close();
        bottomSheet = new MyBottomSheetDialogFragment();
        ((MyBottomSheetDialogFragment) bottomSheet).setBaseData(this, title, sheetChoice);
        if (seekListener != null) {
            ((MyBottomSheetDialogFragment) bottomSheet).setBottomSheetListener(seekListener);
        }
        bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
    }

    @Override
    public void onClick(View view) {
        // In the four tab cases the tapped button is activated and the other three are cleared;
        // its layout fades in and the other three layouts are hidden.
        switch (view.getId()) {
            case R.id.free_button:
                // The flag is set only if it is missing, but the other buttons and layouts are
                // reset on every tap.
                if (!freeButton.isActivated())
                    freeButton.setActivated(true);
                onlineRechargeButton.setActivated(false);
                offlineRechargeButton.setActivated(false);
                redeemButton.setActivated(false);

                showView(freeLayout);

                hideView(redeemLayout);
                hideView(onlineRechargeLayout);
                hideView(offlineRechargeLayout);
                // topUpSendButton's activated flag tracks whether sendCoinsOptions is expanded, so
                // the two are always cleared together.
                if (topUpSendButton.isActivated()) {
                    topUpSendButton.setActivated(false);
                    PosterBinder.collapse(sendCoinsOptions);
                }
                break;
            case R.id.refer_earn:
                AnalyticsTracker.trackEvent(this, "app_refer_earn_sheet", new ArrayList<NameValuePair>());
                // The numbers 5, 6, 15 and 12 in these cases go to the sheet as sheetChoice.
                showBottomSheetDialog(getString(R.string.refer_earn), 5, null);
                break;
            case R.id.enter_coupon_code:
                showBottomSheetDialog(getString(R.string.coupon), 6, null);
                break;
            case R.id.bonus_button:
                startSendVideoActivity();
                break;
            case R.id.offer_button:
                showOfferWall();
                AnalyticsTracker.trackScreenValue(this, "app_offerwall_screen_shown", "Click", new ArrayList<NameValuePair>());
                break;
            case R.id.offline_recharge:
                // Unlike the other tab cases, this one does nothing when the tab is already active
                // and leaves the send panel as it is.
                if (!offlineRechargeButton.isActivated()) {
                    onlineRechargeButton.setActivated(false);
                    offlineRechargeButton.setActivated(true);
                    freeButton.setActivated(false);
                    redeemButton.setActivated(false);

                    hideView(onlineRechargeLayout);
                    hideView(freeLayout);
                    hideView(redeemLayout);

                    showView(offlineRechargeLayout);
                }
                break;

            case R.id.make_topup_send:
                // Toggles the panel: the first tap expands it and sets the flag, and the second
                // tap collapses it and clears the flag.
                if (!topUpSendButton.isActivated()) {
                    topUpSendButton.setActivated(true);
                    PosterBinder.expand(sendCoinsOptions);
                } else {
                    topUpSendButton.setActivated(false);
                    PosterBinder.collapse(sendCoinsOptions);
                }
                break;
            case R.id.make_topup:
                // Collapses the panel before leaving for the receive flow; the button's activated
                // flag is left unchanged here.
                PosterBinder.collapse(sendCoinsOptions);
                startDeviceSearchActivity();
                break;
            case R.id.online_recharge:
                if (topUpSendButton.isActivated()) {
                    topUpSendButton.setActivated(false);
                    PosterBinder.collapse(sendCoinsOptions);
                }
                if (!onlineRechargeButton.isActivated()) {
                    onlineRechargeButton.setActivated(true);
                    offlineRechargeButton.setActivated(false);
                    freeButton.setActivated(false);
                    redeemButton.setActivated(false);

                    showView(onlineRechargeLayout);

                    hideView(offlineRechargeLayout);
                    hideView(freeLayout);
                    hideView(redeemLayout);
                }
                break;
            case R.id.google_pay:
                AnalyticsTracker.trackEvent(getApplicationContext(), "app_google_pay_clicked", new ArrayList<NameValuePair>());
                showBottomSheetDialog("Pay using Google", 15, null);
                break;
            case R.id.paytm_cash:
                AnalyticsTracker.trackEvent(getApplicationContext(), "app_paytm_pay_clicked", new ArrayList<NameValuePair>());
                // Only records the tap and shows a toast; no payment starts.
                AppHelper.showShortToast(getApplicationContext(), "Coming soon!");
                break;
            case R.id.redeem:
                if (topUpSendButton.isActivated()) {
                    topUpSendButton.setActivated(false);
                    PosterBinder.collapse(sendCoinsOptions);
                }
                // Same tab pattern as free_button, and it also closes the send panel if it was
                // open.
                if (!redeemButton.isActivated())
                    redeemButton.setActivated(true);
                onlineRechargeButton.setActivated(false);
                freeButton.setActivated(false);
                offlineRechargeButton.setActivated(false);

                showView(redeemLayout);

                hideView(freeLayout);
                hideView(onlineRechargeLayout);
                hideView(offlineRechargeLayout);
                break;
            case R.id.paytm_redeem:
                AnalyticsTracker.trackEvent(this, "app_redeem_coins", new ArrayList<NameValuePair>());
                showBottomSheetDialog(getString(R.string.claim), 12, null);
                break;
        }
    }

    void startSendVideoActivity() {
        startActivity(new Intent(getApplicationContext(), SendChooserActivity.class));
    }

    private void showOfferWall() {
        // The offer wall is requested only when NetworkUtils.isConnectedToOtherNetwork returns
        // true; otherwise the user only sees a toast.
        if (NetworkUtils.isConnectedToOtherNetwork(this))
            com.fyber.h.d.a(offerWallListener)
                    .bV(this);
        else AppHelper.showShortToast(this, "Please connect to Internet!");
    }

    /**
     * m stores the Intent and starts it with request code 1099, which onActivityResult later
     * matches. Both error callbacks drop the stored Intent and show the same toast.
     */
    com.fyber.h.e offerWallListener = new com.fyber.h.e() {
        @Override
        public void m(Intent result) {
            offerIntent = result;
            startActivityForResult(offerIntent, 1099);
            LOG.info("-----Offers are available");
        }

        @Override
        public void a(com.fyber.ads.b_2 adError) {
            offerIntent = null;
            LOG.info(" ----- No ad available " + adError);
            AppHelper.showShortToast(MyAccountsActivity.this, "No Ads Available Currently, Please Try Again Later.");
        }

        @Override
        public void a(com.fyber.h.f requestError) {
            offerIntent = null;
            LOG.error("----Something went wrong with the request: " + requestError.getDescription());
            AppHelper.showShortToast(MyAccountsActivity.this, "No Ads Available Currently, Please Try Again Later.");
        }
    };
    /**
     * Credits video rewards. When ye() is positive, yf() serves as the transaction id, and the
     * credit happens only if the wallet has no transaction with that id, so a repeated callback
     * for the same id adds nothing.
     */
    com.fyber.h.j videoAdsListener = new com.fyber.h.j() {
        @Override
        public void a(com.fyber.d.c_2 vcsResponse) {

            // Example: a ye() of 5.0 becomes the string 5.0, which creditOfferReward parses back
            // to 5.0 and shows as 5 coins. A value of 0 or less skips the credit and only logs.
            double currencyPurchased = vcsResponse.ye();
            if (currencyPurchased > 0) {
                LOG.info("-----VC " + vcsResponse.yf() + " "
                        + currencyPurchased + " " + vcsResponse.yg() + " " + vcsResponse.yh());
                try {
                    if (!walletHandler.transactionExists(vcsResponse.yf())) {
                        creditOfferReward("" + currencyPurchased, "Video Ads", "Video Ads", "Video Ads", new Date().getTime(), vcsResponse.yf());
                    }
                } catch (Exception e) {
                    LOG.error("Exception on offer wall credit " + e);
                }
            }
            LOG.info("--- on Success " + currencyPurchased + " : " + vcsResponse.isDefault()
                    + "\nid " + vcsResponse.yf() + "\ncurr name " + vcsResponse.yh());
        }

        @Override
        public void a(com.fyber.h.f fyberError) {
            LOG.error("---request error: " + fyberError.getDescription());
        }

        @Override
        public void a(com.fyber.d.a_2 fyberError) {
            // This callback shows a toast to the user, while the com.fyber.h.f one only logs.
            AppHelper.showShortToast(MyAccountsActivity.this, "Please try again later!");
            LOG.error("---VCS error received - " + fyberError.fT());
        }
    };
    /**
     * Same flow as videoAdsListener, but credits are labelled App Offers; onActivityResult uses it
     * after request code 1099.
     */
    com.fyber.h.j appOffersListener = new com.fyber.h.j() {
        @Override
        public void a(com.fyber.d.c_2 vcsResponse) {

            double currencyPurchased = vcsResponse.ye();
            if (currencyPurchased > 0) {
                LOG.info("-----VC " + vcsResponse.yf() + " "
                        + currencyPurchased + " " + vcsResponse.yg() + " " + vcsResponse.yh());
                try {
                    if (!walletHandler.transactionExists(vcsResponse.yf())) {
                        creditOfferReward("" + currencyPurchased, "App Offers", "App Offers", "App Offers", new Date().getTime(), vcsResponse.yf());
                    }
                } catch (Exception e) {
                    LOG.error("Exception on offer wall credit " + e);
                }
            }
            LOG.info("--- on Success " + currencyPurchased + " : " + vcsResponse.isDefault()
                    + "\nid " + vcsResponse.yf() + "\ncurr name " + vcsResponse.yh());
        }

        @Override
        public void a(com.fyber.h.f fyberError) {
            LOG.error("---request error: " + fyberError.getDescription());
        }

        @Override
        public void a(com.fyber.d.a_2 fyberError) {
            AppHelper.showShortToast(MyAccountsActivity.this, "Please try again later!");
            LOG.error("---VCS error received - " + fyberError.fT());
        }
    };
    /**
     * Like offerWallListener, but with request code 1100, and every callback also closes the
     * progress dialog opened by showVideoOffer.
     */
    com.fyber.h.e videoOfferListener = new com.fyber.h.e() {
        @Override
        public void m(Intent result) {
            offerIntent = result;
            dismissProgressDialog();
            startActivityForResult(offerIntent, 1100);
            LOG.info("-----Offers are available");
        }

        @Override
        public void a(com.fyber.ads.b_2 adError) {
            offerIntent = null;
            LOG.info(" ----- No ad available " + adError);
            dismissProgressDialog();
            AppHelper.showShortToast(MyAccountsActivity.this, "No Ads Available Currently, Please Try Again Later.");
        }

        @Override
        public void a(com.fyber.h.f requestError) {
            offerIntent = null;
            dismissProgressDialog();
            LOG.error("----Something went wrong with the request: " + requestError.getDescription());
            AppHelper.showShortToast(MyAccountsActivity.this, "No Ads Available Currently, Please Try Again Later.");
        }
    };

    /**
     * Builds a credit transaction tagged OfferWall and passes it to walletHandler.credit.
     * campaignName goes to from, campaignId to particulars and campaignNetwork to meta info.
     * amount arrives as a string and is parsed with Double.parseDouble, so a non-numeric value
     * throws NumberFormatException, which this method does not catch. Both callers wrap the call
     * in a catch of Exception.
     */
    public void creditOfferReward(String amount, String campaignName, String campaignNetwork, String campaignId, long timestamp, String transactionId) {
        WalletTransaction transaction = new WalletTransaction();
        transaction.init();
        transaction.setAmount(Double.parseDouble(amount));
        transaction.setType("credit");
        transaction.setTag("OfferWall");
        transaction.setFrom(campaignName);
        transaction.setParticulars(campaignId);
        transaction.setMetaInfo(campaignNetwork);
        transaction.setMetaImei("");
        transaction.setTransactionId(transactionId);
        transaction.setTxnTime(timestamp);
        try {
            // Only a WalletException from credit is handled here. On one, the balance text and
            // dialog are skipped, a toast carries the exception message and a failure event is
            // tracked.
            walletHandler.credit(transaction);
            // UI work is skipped once the activity is finishing, but the success event below is
            // still tracked.
            if (!isFinishing()) {
                // Reads the balance after the credit, so the text already includes the new amount.
                balanceText.setText("" + walletHandler.getWallet().getBalance().intValue());

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                // The amount is truncated for display, so 2.9 shows as 2 coins.
                AppHelper.showOkayAlertDialog(this, "Congrats!", null, (int) Double.parseDouble(amount) + " coins added as Offer credits ", "OKAY", new SeekableListener() {
                    @Override
                    public void onSeekableChanged(boolean canSeek) {

                    }
                }, true);
            }
            // The list is an anonymous ArrayList subclass filled in its initializer block; it
            // records amount and the balance after the credit.
            AnalyticsTracker.trackEvent(MyAccountsActivity.this, "app_offerwall_credits_success", new ArrayList<NameValuePair>() {
                {
                    add(new NameValuePair("amount", amount));
                    add(new NameValuePair("balance", walletHandler.getWallet().getBalance()));
                }
            });
        } catch (WalletException ws) {
            LOG.error(" error in wallet credit: ", ws);
            AppHelper.showShortToast(this, "Payment credited failed. " + ws.getMessage());
            AnalyticsTracker.trackEvent(MyAccountsActivity.this, "app_offerwall_credits_failure", new ArrayList<NameValuePair>() {
                {
                    add(new NameValuePair("amount", amount));
                    add(new NameValuePair("balance", walletHandler.getWallet().getBalance()));
                    add(new NameValuePair("reason", ws.getMessage()));
                }
            });
        }
    }

    /**
     * Makes the view visible at alpha 0 before animating to 1, so it fades in rather than
     * appearing at full opacity.
     */
    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        view.animate().alpha(1);
    }

    /**
     * Hides the view at once, with no animation, and frees its layout space.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The open sheet gets the result first, and if passActivityResult returns true the
        // activity does nothing more.
        if (bottomSheet != null)
            if (((MyBottomSheetDialogFragment) bottomSheet).passActivityResult(requestCode, resultCode, data)) {
                return;
            }
        super.onActivityResult(requestCode, resultCode, data);
        LOG.info("--req c " + requestCode + "  res C " + resultCode + " Data " + data);
        // 1099 comes from offerWallListener and 1100 from videoOfferListener. Each code leads to a
        // call given the listener that credits that source, App Offers or Video Ads. Any other
        // code only reaches the base class and the log line.
        if (requestCode == 1099) {
            com.fyber.h.k.a(appOffersListener)
                    .bV(this);
        } else if (requestCode == 1100) {
            com.fyber.h.k.a(videoAdsListener)
                    .bV(this);
        }

    }

    /**
     * Records the click, then opens DeviceSearchActivity with receive_credits set to true.
     */
    public void startReceiveCredits() {
        AnalyticsTracker.trackEvent(this, "app_receive_credits_clicked", new ArrayList<NameValuePair>());
        Intent searchIntent = new Intent(getApplicationContext(), DeviceSearchActivity.class);
        searchIntent.putExtra("receive_credits", true);
        startActivity(searchIntent);
    }

    /**
     * Opens SendModeActivity with isCredit true and the chosen amount; the screen view is tracked
     * after the start call.
     */
    public void startSendCoins(int amount) {
        Intent sendCoinsIntent = new Intent(getApplicationContext(), SendModeActivity.class);
        sendCoinsIntent.putExtra("isCredit", true);
        sendCoinsIntent.putExtra("amount", amount);
        startActivity(sendCoinsIntent);
        AnalyticsTracker.trackScreenView(this, "app_send_credits_screen_shown");
    }

    private void startDeviceSearchActivity() {
        // Only forwards the call; the make_topup case in onClick reaches the receive flow through
        // here.
        startReceiveCredits();
    }

    @OnClick(R.id.transaction_history_btn)
    void showTransactionHistory() {
        startActivity(new Intent(getApplicationContext(), TransactionHistoryActivity.class));
    }

    public void refreshBalance() {
        // Reads the locally held wallet again without fetching from the server.
        updateBalance(walletHandler.getWallet().getBalance().intValue());
    }
}
