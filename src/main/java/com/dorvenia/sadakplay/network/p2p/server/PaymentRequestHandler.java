/*
 * Serves an incoming peer payment request over the embedded NanoHTTPD server and replies with this
 * device's own user details as JSON. processRequest reads amount, username, firstname, callback,
 * txnTime and paymentVersion from the query string. A request with paymentVersion 2 is posted on
 * the default EventBus for subscribers to act on. Any other request is credited to the local
 * wallet at once through creditWallet, which reports the outcome by notification or toast, an
 * EventBus post and an analytics event. The WalletManager and Context given to the constructor are
 * shared by both paths.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.dorvenia.sadakplay.ui.AppNotificationManager;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class PaymentRequestHandler {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PaymentRequestHandler.class.getSimpleName());
    Gson gson = new Gson();

    Context appContext;

    WalletManager mWalletHandler;

    public PaymentRequestHandler(Context mContext, WalletManager walletHandler) {
        this.appContext = mContext;
        mWalletHandler = walletHandler;
    }

    /**
     * Non-POST requests get 405 before any parameter is read; every POST ends in a 200 JSON reply
     * unless a number fails to parse, in which case the NumberFormatException leaves this method.
     * The authSession argument is not read here.
     */
    public NanoHTTPD.Response processRequest(NanoHTTPD.IHTTPSession session, AuthSessionData authSession) {

        if (NanoHTTPD.Method.POST != session.getMethod()) {
            return NanoHTTPD.newFixedLengthResponse(Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
        } else {
            // Parameters come from the query string only, so a POST body is ignored.
            Map<String, String> decodedQueryParameters = RequestParser.parseQueryString(session.getQueryParameterString());
            String amount = decodedQueryParameters.get("amount");
            String username = decodedQueryParameters.get("username");
            String firstName = decodedQueryParameters.get("firstname");
            // The fallback is 0, the epoch instant, kept whenever txnTime is absent or not a valid
            // long; for example "txnTime=abc" leaves it at 0.
            long txnTime = new Date(0).getTime();
            String cbUrl = null;
            if (decodedQueryParameters.containsKey("callback")) {
                cbUrl = decodedQueryParameters.get("callback");
            }

            if (decodedQueryParameters.containsKey("txnTime")) {
                try {
                    txnTime = Long.parseLong(decodedQueryParameters.get("txnTime"));
                } catch (NumberFormatException e) {
                    // keep the default time
                }
            }
            LOG.info("Got Request: " + decodedQueryParameters);

            // The && short-circuit sends a request with no paymentVersion to the older branch,
            // while a non-numeric value throws here.
            if (decodedQueryParameters.containsKey("paymentVersion") && Integer.parseInt(decodedQueryParameters.get("paymentVersion")) == 2) {

                LOG.info("Got New Type Request " + decodedQueryParameters);
                PaymentRequest paymentRequest = new PaymentRequest();
                paymentRequest.setAmount(Integer.parseInt(amount));
                paymentRequest.setFirstName(firstName);
                paymentRequest.setUsername(username);
                paymentRequest.setCallbackUrl(cbUrl);
                paymentRequest.setTxnTime(txnTime);
                paymentRequest.setPaymentVersion(Integer.parseInt(decodedQueryParameters.get("paymentVersion")));
                // This branch only announces the incoming request; crediting or any other handling
                // is left to whatever subscribes to PaymentRequest events.
                EventBus.getDefault().post(paymentRequest);

                // Now return YOUR DETAILS..
                paymentRequest = new PaymentRequest();
                // The reply carries this device's username, first name and device id rather than
                // echoing the caller, so the sender learns who received the request.
                paymentRequest.setAmount(-2);
                paymentRequest.setUsername(ParseUtil.getUsername(appContext));
                paymentRequest.setFirstName(ParseUtil.getUserFirstName(appContext));
                paymentRequest.setImei(NetworkUtils.getDeviceId(appContext));
                paymentRequest.setTxnTime(new Date().getTime());
                paymentRequest.setPaymentVersion(2);
                Gson gson = new Gson();
                String result = gson.toJson(paymentRequest);
                LOG.info("Returning " + result);
                return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json", result);
            } else {
                // The reply is built from local user details before the credit runs, so it is the
                // same whether the credit succeeds or fails.
                PaymentRequest paymentRequest = new PaymentRequest();
                paymentRequest.setAmount(Integer.parseInt(amount));
                paymentRequest.setUsername(ParseUtil.getUsername(appContext));
                paymentRequest.setFirstName(ParseUtil.getUserFirstName(appContext));
                paymentRequest.setImei(NetworkUtils.getDeviceId(appContext));
                paymentRequest.setPaymentVersion(2);
                paymentRequest.setTxnTime(new Date().getTime());
                Gson gson = new Gson();
                String result = gson.toJson(paymentRequest);
                LOG.info("Returning old style " + result);
                // A WalletException is caught inside creditWallet, so a failed credit still
                // returns 200; a non-numeric amount has already thrown at the Integer.parseInt
                // above.
                creditWallet(amount, username, firstName, txnTime);
                return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json", result);
            }
        }
    }

    /**
     * Builds a "credit" WalletTransaction from the caller's values, with the sender's first name
     * stored as meta info and an empty meta device id, then hands it to the WalletManager.
     */
    public void creditWallet(final String amount, final String username, final String firname, final long txnTime) {
        WalletTransaction transaction = new WalletTransaction();
        transaction.init();
        // The amount is parsed again as a double here, so a value such as "10" is credited as
        // 10.0.
        transaction.setAmount(Double.parseDouble(amount));
        transaction.setType("credit");
        transaction.setFrom(username);
        transaction.setParticulars("topup via cash");
        transaction.setMetaInfo(firname);
        transaction.setMetaImei("");
        transaction.setTxnTime(txnTime);
        try {
            mWalletHandler.credit(transaction);
            AppNotificationManager appNotificationManager = new AppNotificationManager(appContext, null);
            // A random notification id means repeated credits show as separate notifications
            // instead of replacing one another.
            appNotificationManager.showAccountNotificationSimple("Coins Received", "Your Wallet is credited with " + amount + " coins.", new Random().nextInt());
            // The same value is posted on both success and failure, so subscribers are told a
            // credit attempt finished but not how it ended.
            EventBus.getDefault().post(600);
            AnalyticsTracker.trackEvent(appContext, "app_receiver_credits_success", new ArrayList<NameValuePair>() {{
                add(new NameValuePair("amount", amount));
                // The balance is read after credit returned, so it already includes this amount.
                add(new NameValuePair("balance", mWalletHandler.getWallet().getBalance()));
            }});
        } catch (WalletException walletException) {
            LOG.error(" error in wallet credit: ", walletException);
            AppHelper.showShortToast(appContext, "Payment credited failed. " + walletException.getMessage());
            EventBus.getDefault().post(600);
            AnalyticsTracker.trackEvent(appContext, "app_receiver_credits_failure", new ArrayList<NameValuePair>() {{
                add(new NameValuePair("amount", amount));
                add(new NameValuePair("balance", mWalletHandler.getWallet().getBalance()));
                add(new NameValuePair("reason", walletException.getMessage()));
            }});
        }
    }
}
