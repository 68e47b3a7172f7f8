/*
 * Drives coin transfers through two NanoServers and the app's own screens in one Robolectric
 * process, switching the Android id so each step runs as the phone that acts. sendCoins tops the
 * sender up, has the receiver authenticate, offers the coins from SendDetailFragment and answers
 * as the receiver through CommonActionBroadcast. It then waits for the send screen's progress view
 * to hide and returns both balance changes. The test's own EventBus subscribers record the joined
 * clients and the payment offer. Other tests cover the referral bonus endpoint, the send buttons'
 * balance limit and the receiving screen's waiting text.
 */
package com.dorvenia.sadakplay.network.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvenia.sadakplay.LoopbackPeers;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.api.ClientRestHandler;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.dorvenia.sadakplay.network.p2p.server.NanoServer;
import com.dorvenia.sadakplay.ui.DeviceSearchActivity;
import com.dorvenia.sadakplay.ui.MyAccountsActivity;
import com.dorvenia.sadakplay.ui.SendModeActivity;
import com.dorvenia.sadakplay.ui.fragments.SendDetailFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

/**
 * Coins from the sender's wallet to the receiver's over loopback: the sender's NanoServer (the
 * receiver joined it) and the receiver's NanoServer (/startPayment), the receiver's answer back
 * to the sender's /paymentResponse. One process plays both phones: the Android id (the wallet's
 * username) is switched to the side that acts.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCoinsTest {
    private Application app;
    private NanoServer senderServer, receiverServer;
    private ClientRestHandler client;
    private WalletManager wallets;
    ConnectedClientDetails receivers;
    PaymentRequest offer;

    @Subscribe
    public void onEvent(ConnectedClientDetails details) {
        receivers = details;
    }

    @Subscribe
    public void onEvent(PaymentRequest request) {
        offer = request;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoopbackPeers.onFreePorts();
        senderServer = new NanoServer(app, PeerConfig.agentPort);
        senderServer.start();
        receiverServer = new NanoServer(app, PeerConfig.consumerPort);
        receiverServer.start();
        client = new ClientRestHandler(app, null, null);
        wallets = new WalletManager(app, null, null);
        // Registration makes the two onEvent methods receive events. Unregistering in tearDown
        // stops a finished test from catching events posted during later ones.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        senderServer.stop();
        receiverServer.stop();
    }

    private void actAs(String phone) {
        // Every wallet and server call after this reads the new id. A missing actAs before a step
        // makes it act for whichever phone was set last.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, phone);
    }

    /**
     * Switches the current phone as a side effect, so callers call actAs again when they need
     * another side.
     */
    private double balance(String phone) {
        actAs(phone);
        return wallets.getWallet().getBalance();
    }

    /** The receiver joins the sender; the sender picks it and offers the coins; the receiver answers. */
    private double[] sendCoins(int amount, boolean accept) throws Exception {
        double receiverBefore = balance("receiver");
        actAs("sender");
        new File("/sdcard/.sfuisystem/messagedigestp.txt").delete();
        WalletTransaction topUp = new WalletTransaction();
        topUp.init();
        topUp.setAmount(100);
        topUp.setType("credit");
        // A credit of 100 coins, enough for the 30 the tests send.
        wallets.credit(topUp);
        // Read after the top-up, so the returned difference counts only the transfer. For example,
        // accepting 30 leaves the sender 30 below this value.
        double senderBefore = balance("sender");

        actAs("receiver");
        authenticateWithSender();
        // receivers is set by onEvent. The assertion right after the wait expects the event to
        // have arrived already, with the receiver as the first client.
        assertEquals("receiver", receivers.getClientDetails().get(0).getUsername());

        actAs("sender");
        SendDetailFragment detail = new SendDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isCredit", true);
        // The arguments carry the picked client and the amount. Committing the fragment starts the
        // offer, which reaches this test as a PaymentRequest.
        args.putSerializable("metaData", receivers.getClientDetails().get(0));
        args.putInt("amount", amount);
        detail.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when its progress
        // view is looked up later.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        ParseAwait.idleUntil(() -> offer != null);
        assertEquals(amount, offer.getAmount());

        // the receiver's own session with the sender, in the client the app's screens share (a phone has one)
        actAs("receiver");
        java.lang.reflect.Field shared = SendDetailFragment.class.getDeclaredField("clientRestHandler");
        shared.setAccessible(true);
        // The test's client is replaced with the fragment's own ClientRestHandler, so the
        // receiver's answer goes through the same object the screens use.
        client = (ClientRestHandler) shared.get(detail);
        authenticateWithSender();
        // accept chooses the answer, and the action intent carries the offer and the sender's
        // first name back.
        app.sendBroadcast(CommonActionBroadcast.createActionIntent(app, accept, offer.getFirstName(), "coins", offer, null));
        if (accept) {
            // An accepted offer is awaited through its toast. A refused one goes straight to the
            // sender-side wait below.
            ParseAwait.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }

        // the answer reaches the sender's /paymentResponse, and its send screen
        actAs("sender");
        View progress = detail.getView().findViewById(R.id.send_progress);
        ParseAwait.idleUntil(() -> {
            // Each poll advances the main looper by 100 ms, so delayed UI work runs and can hide
            // the progress view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return progress.getVisibility() == View.GONE;
        });
        // balance switches phones, so the sender's balance is read first and the receiver's last.
        // For 30 accepted coins the result is {-30, 30}.
        return new double[]{balance("sender") - senderBefore, balance("receiver") - receiverBefore};
    }

    private void authenticateWithSender() throws Exception {
        final Object[] done = new Object[1];
        // The callback stores the boxed success flag, so even a false result ends the wait.
        client.authenticate("127.0.0.1", (success, result) -> done[0] = success);
        ParseAwait.idleUntil(() -> done[0] != null);
    }

    @Test
    public void acceptedCoinsLeaveTheSenderAndReachTheReceiver() throws Exception {
        double[] moved = sendCoins(30, true);
        assertEquals(-30.0, moved[0], 0);
        assertEquals(30.0, moved[1], 0);
    }

    @Test
    public void aRefusedOfferMovesNothing() throws Exception {
        double[] moved = sendCoins(30, false);
        assertEquals(0.0, moved[0], 0);
        assertEquals(0.0, moved[1], 0);
    }

    // a friend's referral pays the referrer's bonus once, however often it is asked for
    @Test
    public void aReferrersBonusIsPaidOncePerReferredFriend() throws Exception {
        // A nanoTime suffix gives a fresh Android id and wallet for each run, so earlier credits
        // do not affect the starting balance.
        actAs("referrer-" + System.nanoTime());
        new File("/sdcard/.sfuisystem/messagedigestp.txt").delete();
        double before = wallets.getWallet().getBalance();
        authenticateWithSender();
        // The URL is built once, so both requests below send the same referId, skuId and txnTime.
        String bonus = PeerConfig.senderBase() + "/referbonus?sessionKey=" + client.getRestAuthResponse().getSessionKey()
                + "&referId=friend-1&skuId=KN-MOV-0001&imei=356938035643809&txnTime=" + System.currentTimeMillis();
        assertEquals(200, ((HttpURLConnection) new URL(bonus).openConnection()).getResponseCode());
        // Polls up to 100 times, 50 ms apart (about five seconds), for the Referrer Bonus
        // transaction for friend-1, with each check run off the main thread. Running out of tries
        // does not fail the test by itself; the balance assertion below decides.
        for (int i = 0; i < 100 && !ParseAwait.offMainThread(() -> wallets.hasTransactionMatching("Referrer Bonus", "friend-1")); i++) {
            Thread.sleep(50);   // the credit reaches the server in the background
        }
        // The second request for the same friend must still answer 200 but add nothing.
        assertEquals(200, ((HttpURLConnection) new URL(bonus).openConnection()).getResponseCode());
        // Across both requests the wallet gains exactly one referralAmount, with zero tolerance.
        assertEquals(AppConfig.referralAmount, wallets.getWallet().getBalance() - before, 0);
    }

    // the wallet's send buttons offer no more than the balance
    @Test
    public void moreCoinsThanTheBalanceAreRefused() throws Exception {
        actAs("poor-" + System.nanoTime());
        new File("/sdcard/.sfuisystem/messagedigestp.txt").delete();
        WalletTransaction topUp = new WalletTransaction();
        topUp.init();
        // With 60 coins the 100 button is over the balance and the 50 button fits, so the two
        // clicks test both sides of the limit.
        topUp.setAmount(60);
        topUp.setType("credit");
        wallets.credit(topUp);
        MyAccountsActivity accounts = Robolectric.buildActivity(MyAccountsActivity.class).setup().get();
        accounts.findViewById(R.id.button_100).performClick();
        assertEquals("Insufficient Coins", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(accounts).getNextStartedActivity());
        // Runs pending main-thread work from the refused click before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        accounts.findViewById(R.id.button_50).performClick();
        // The started activity's amount extra must equal the button's value. The -1 default would
        // expose a missing extra.
        assertEquals(50, shadowOf(accounts).getNextStartedActivity().getIntExtra("amount", -1));
    }

    // Wallet > receive coins, the sender in send-coins mode: the receiver waits for the coins
    @Test
    public void receivingCoinsWaitsForTheSendersCoins() throws Exception {
        actAs("sender");
        // The sender's send-coins screen is set up first, so a sender is already offering coins
        // when the receiver searches.
        ActivityController<SendModeActivity> sendMode = Robolectric.buildActivity(SendModeActivity.class,
                new Intent(app, SendModeActivity.class).putExtra("isCredit", true).putExtra("amount", 30)).setup();
        actAs("receiver");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One scan result whose SSID matches the connection set below, so the receiver both sees
        // the sender's network and is already joined to it at 127.0.0.1.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("SadakPlay (Coins Robolectr)", "00:11:22:33:44:55", "", -40, 2412)));
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("SadakPlay (Coins Robolectr)");
        shadowOf(joined).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(joined);
        ActivityController<DeviceSearchActivity> searchScreen = Robolectric.buildActivity(DeviceSearchActivity.class,
                new Intent(app, DeviceSearchActivity.class).putExtra("receive_credits", true)).setup();
        DeviceSearchActivity search = searchScreen.get();
        TextView waiting = search.findViewById(R.id.extra_info);
        // Each poll broadcasts a scan-results event and runs 500 ms of main-looper time, because
        // the search screen reacts to scans. The wait stops once waiting text appears or an
        // activity is started, and the next assertion requires that none was started.
        ParseAwait.idleUntil(() -> {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return waiting.getText().length() > 0 || shadowOf(search).peekNextStartedActivity() != null;
        });
        assertNull(shadowOf(search).peekNextStartedActivity());
        assertEquals("Waiting for the coins… from Robolectric", waiting.getText().toString());
        sendMode.destroy();
        searchScreen.destroy();   // left, it would still hear the later tests' coin offers
    }
}
