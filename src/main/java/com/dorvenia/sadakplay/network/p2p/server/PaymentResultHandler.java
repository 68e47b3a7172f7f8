/*
 * Handles a POST that reports a coin payment to this device, crediting the wallet and showing a
 * notification. The query string selects one of two modes. With senderInit=true the sender pushed
 * the coins, and receiverUsername must match the signed-in user; otherwise orderId is read and the
 * accept flag decides. A sender-initiated or accepted payment is credited through the injected
 * WalletHandler, marks the store session paid and shows a success notification, while a refused
 * one only shows a rejection notification. A WalletException from the credit leaves processRequest
 * to its caller.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.dorvenia.sadakplay.ui.AppNotificationManager;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

public class PaymentResultHandler {
    public static final String URI = "/paymentResult";
    private static final org.slf4j.Logger LOG= org.slf4j.LoggerFactory.getLogger(PaymentResultHandler.class);
    /**
     * Filled by DaggerUtil.inject in the constructor; null until then.
     */
    @Inject
    protected WalletHandler mWalletHandler;

    @Inject
    protected P2PController p2PController;

    Context mContext;
    Gson gson;

    public PaymentResultHandler(Context context) {
        DaggerUtil.inject(this);
        mContext = context;
        gson = new Gson();
    }

    public Response processRequest(IHTTPSession session) throws WalletException {
        LOG.info("process requests....");
        Response response;
        if (Method.POST != session.getMethod()) {
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
        } else {

            Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());


            String name;
            String username;
            // Stays null in sender-initiated mode and is only logged.
            String orderId = null;
            String accept;
            String amount;
            String imei;
            long txnTime;

            // equalsIgnoreCase, so "TRUE" or "True" also selects sender-initiated mode.
            if(params.containsKey("senderInit") && params.get("senderInit").equalsIgnoreCase("true")){
                String receiver = params.get("receiverUsername");
                String currentUser = ParseUtil.getUsername(mContext);

                if(!receiver.equalsIgnoreCase(currentUser)){
                    // Rejects before anything is credited.
                    return NanoHTTPD.newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/html", "Sending credits to wrong friend");
                }
            }
            else {
                orderId = params.get("orderId");
            }
            accept = params.get("accept");
            amount = params.get("amount");
            username = params.get("username");
            name = params.get("name");
            imei = params.get("imei");

            try {
                // A missing or non-numeric txnTime falls back to 0 ms, the Unix epoch; for
                // example, "abc" gives 0.
                txnTime = params.containsKey("txnTime") ? Long.parseLong(params.get("txnTime")) : new Date(0).getTime();
            }
            catch (NumberFormatException e){
                txnTime = new Date(0).getTime();
            }

            LOG.info("Name: " + name + " Username: " + username + " OrderId: " + orderId + " Amount: " + amount);

            // && binds tighter than ||, so this reads (senderInit true) || (accept true); in
            // sender-initiated mode, accept is never read.
            if(params.containsKey("senderInit") && params.get("senderInit").equalsIgnoreCase("true") || accept.equalsIgnoreCase("true")){
                doCredit(amount, username, name, imei, txnTime);
                // Reached only after doCredit returned without throwing.
                AppPreferences.setStoreSessionPaid(mContext, true);
                if(params.containsKey("senderInit") && params.get("senderInit").equalsIgnoreCase("true")) {
                    notify("sent_by_sender", amount + " Coins received from " + name);
                }
                else {
                    notify("topupsuccess", amount + " " + mContext.getResources().getString(R.string.coins));
                }
            }
            else {
                notify("topuprejected", amount + " " + mContext.getResources().getString(R.string.coins));
            }

            // The same 200 with an empty body is sent for credited and rejected payments.
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", null);
        }
        return response;
    }

    private void notify(String type, String message) {
        new AppNotificationManager(mContext, MyHomeActivity.class).showClassNotification(type, message);
    }

    private void doCredit(String amount, String username, String name, String imei, long txnTime) throws WalletException {
        WalletTransaction txn = new WalletTransaction();
        txn.init();
        // Double.parseDouble throws NumberFormatException for text like "ten" and
        // NullPointerException for a missing amount, both before any wallet change.
        txn.setAmount(Double.parseDouble(amount));
        txn.setType("credit");
        txn.setFrom(username);
        txn.setParticulars("topup via cash");
        txn.setMetaInfo(name);
        txn.setMetaImei(imei);
        txn.setTxnTime(txnTime);
        // Both modes record the same "topup via cash" particulars; a WalletException here skips
        // the preference update and notification in processRequest.
        mWalletHandler.credit(txn);
    }


}
