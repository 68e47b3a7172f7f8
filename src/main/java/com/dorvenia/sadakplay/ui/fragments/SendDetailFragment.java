/*
 * Shows one outgoing transfer and drives it to an end. onCreate reads the receiver and item from
 * the arguments and registers on the default EventBus, and onCreateView fills the screen; for
 * coins it also starts a two-step chain once, a session with the receiver and then the offer.
 * onEvent reacts only to the answer that matches the mode. showStatus alone writes the status text
 * and progress bar and sets the finished flag, and onEvent drops events while that flag is set.
 * The bus registration made in onCreate is removed in onDestroy.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.server.AuthSessionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import javax.inject.Inject;

/**
 * The transfer to the receiver picked in SendModeActivity. Coins: the payment is offered to the
 * receiver's server ("/startPayment"); when the receiver's answer comes back through this
 * phone's "/paymentResponse" (an EventBus map "send_payment_response"), an accepted payment is
 * debited from this wallet and a refused one moves nothing. Video: the receiver fetches the
 * shared video itself; its "/completedownload" status (an EventBus map "download_complete")
 * ends the transfer.
 */
public class SendDetailFragment extends Fragment {
    static final Logger LOG = LoggerFactory.getLogger(SendDetailFragment.class);

    @Inject
    ClientRestHandler clientRestHandler;
    @Inject
    WalletHandler walletHandler;

    /**
     * Chooses the path: true runs the coin offer and waits for "send_payment_response", false
     * waits for "download_complete".
     */
    boolean isCredit;
    AuthSessionData receiver;
    String receiverName;
    int amount;
    String title;
    String posterPath;
    /**
     * Set only by showStatus: true after a final status, false after a waiting one.
     */
    boolean finished;
    /**
     * Keeps onCreateView from offering the coins a second time when it runs again on the same
     * instance.
     */
    boolean paymentStarted;

    private TextView statusText;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerUtil.inject(this);
        Bundle args = getArguments();
        isCredit = args.getBoolean("isCredit");
        receiver = (AuthSessionData) args.getSerializable("metaData");
        // Prefers the first name from the session data and falls back to the "receiver_name"
        // argument when the session data or its first name is null.
        receiverName = receiver != null && receiver.getFirstname() != null ? receiver.getFirstname() : args.getString("receiver_name");
        amount = args.getInt("amount");
        title = args.getString("title");
        posterPath = args.getString("posterImageView");
        // The registration lasts until onDestroy, not only while a view exists, so an answer that
        // arrives without a view still sets the finished flag.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_detail, container, false);
        ((TextView) view.findViewById(R.id.receiver_name)).setText(receiverName);
        ((TextView) view.findViewById(R.id.send_title)).setText(isCredit ? amount + " coins" : title);
        if (!isCredit && posterPath != null) {
            ImageView poster = (ImageView) view.findViewById(R.id.send_poster);
            // BitmapFactory.decodeFile returns null for an unreadable file, which leaves the
            // poster empty.
            poster.setImageBitmap(BitmapFactory.decodeFile(posterPath));
        }
        statusText = (TextView) view.findViewById(R.id.send_status);
        progressBar = (ProgressBar) view.findViewById(R.id.send_progress);
        if (isCredit) {
            // Both checks must pass: paymentStarted covers a view rebuilt on this instance, and a
            // non-null savedInstanceState covers a restored fragment, so neither offers the same
            // coins again.
            if (!paymentStarted && savedInstanceState == null) {
                paymentStarted = true;
                startPayment();
            }
        } else {
            // No call is made for video; the receiver fetches the file and this screen only waits
            // for its status event.
            showStatus("Waiting for " + receiverName + " to accept", false);
        }
        return view;
    }

    /** Gets a session on the receiver's server, then offers it the coins. */
    final void startPayment() {
        // Read once so that the session and the offer both go to the same host.
        final String ip = receiver.getIp();
        showStatus("Connecting to " + receiverName, false);
        // The offer is only sent after a successful session. Either failure shows a final status,
        // so a late answer is then ignored; an accepted offer only shows a waiting status.
        clientRestHandler.authenticateWithHost(ip, new ResultListener() {
            @Override
            public void onResult(boolean success, Object result) {
                if (!success) {
                    showStatus("Could not reach " + receiverName + ". Try again.", true);
                    return;
                }
                clientRestHandler.startPayment(ip, new ResultListener() {
                    @Override
                    public void onResult(boolean offered, Object result) {
                        if (offered) {
                            showStatus("Waiting for " + receiverName + " to accept", false);
                        } else {
                            showStatus("Could not reach " + receiverName + ". Try again.", true);
                        }
                    }
                }, amount);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Map<String, String> event) {
        if (finished) return;
        // Maps with no key, another key, or the key of the other mode fall through both branches
        // and change nothing.
        String key = event.get("event_data_key");
        if (isCredit && "send_payment_response".equals(key)) {
            // Boolean.parseBoolean is true only for "true" in any letter case; a missing or other
            // value takes the refusal branch.
            if (Boolean.parseBoolean(event.get("send_payment_response_result"))) {
                debitWallet(event);
            } else {
                AnalyticsTracker.trackEventValue(getContext(), "app_sender_credits_rejected", "amount", amount);
                showStatus(receiverName + " refused the coins", true);
            }
        } else if (!isCredit && "download_complete".equals(key)) {
            String status = event.get("download_complete_status");
            AnalyticsTracker.trackEventValue(getContext(), "app_send_video_status", "status", status);
            // Any status not matched below, null included, ends with "Sending failed".
            if ("SUCCESSFUL".equals(status)) {
                showStatus(title + " sent to " + receiverName, true);
            } else if ("SAME_EXISTS".equals(status)) {
                showStatus(receiverName + " already has this video", true);
            } else if ("NOT_ENOUGH_SPACE".equals(status)) {
                showStatus(receiverName + " has not enough space for this video", true);
            } else if ("DONTWANT".equals(status)) {
                showStatus(receiverName + " refused the video", true);
            } else {
                showStatus("Sending failed", true);
            }
        }
    }

    /** The receiver has credited itself with the coins; this wallet gives them up. */
    final void debitWallet(Map<String, String> event) {
        // The debit record is built from this fragment's own amount and receiver, not from values
        // in the answer, except for the time.
        WalletTransaction transaction = new WalletTransaction();
        transaction.init();
        transaction.setAmount(amount);
        transaction.setType("debit");
        transaction.setTo(receiver.getUsername());
        transaction.setParticulars("topup via cash");
        transaction.setMetaInfo(receiverName);
        transaction.setMetaImei(receiver.getImei());
        try {
            // Uses the receiver's transaction time when it parses; a missing value makes parseLong
            // throw NumberFormatException, so the local time is used.
            transaction.setTxnTime(Long.parseLong(event.get("send_payment_response_payment_txn_time")));
        } catch (NumberFormatException e) {
            transaction.setTxnTime(System.currentTimeMillis());
        }
        try {
            walletHandler.debit(transaction);
            AnalyticsTracker.trackEventValue(getContext(), "app_sender_credits_success", "amount", amount);
            showStatus(amount + " coins sent to " + receiverName, true);
        } catch (WalletException e) {
            LOG.error("error in wallet debit: ", e);
            showStatus("Sending coins failed. " + e.getMessage(), true);
        }
    }

    /**
     * end = true hides the progress bar and marks the transfer finished; end = false shows the bar
     * and clears the flag. The null checks cover calls before onCreateView.
     */
    final void showStatus(String status, boolean end) {
        finished = end;
        if (statusText != null) statusText.setText(status);
        if (progressBar != null) progressBar.setVisibility(end ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
