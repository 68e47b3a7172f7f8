/*
 * Answers GET /referbonus by crediting a referral bonus to this wallet. processRequest copies
 * referId, skuId, imei and txnTime from the query string into fields, which creditAmount and
 * trackinSegment then read, so those fields hold the latest request's values. creditAmount skips
 * crediting when a matching "Referrer Bonus" transaction exists for the referId. Otherwise it
 * credits AppConfig.referralAmount and reports success or failure to analytics; on success it also
 * records that a bonus was given and shows a notification. The reply is 200 "success" whether the
 * bonus was credited, skipped or failed.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.dorvenia.sadakplay.ui.AppNotificationManager;
import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ReferBonusHandler {

    public static final String URI = "/referbonus";
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ReferBonusHandler.class);
    Context mContext;
    String referId;
    String skuId;
    String imei;
    long txnTime;

    /**
     * Injected by DaggerUtil.inject in the constructor, which creates gson afterwards.
     */
    @Inject
    protected WalletHandler mWalletHandler;

    Gson gson;

    public ReferBonusHandler(Context context) {
        mContext = context;
        DaggerUtil.inject(this);
        gson = new Gson();
    }

    public Response processRequest(IHTTPSession session) {
        Response response;
        if (Method.GET != session.getMethod()) {
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
        } else {
            Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());

            referId = params.get("referId");
            skuId = params.get("skuId");
            imei = params.get("imei");
            // Long.parseLong throws NumberFormatException for a non-numeric txnTime, and nothing
            // here catches it; a missing one becomes 0, the epoch.
            txnTime = params.containsKey("txnTime") ? Long.parseLong(params.get("txnTime")) : new Date(0).getTime();

            creditAmount();

            response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", "success");
        }
        return response;
    }

    public void creditAmount(){
        // A referred user's bonus is credited once, however often it is asked for.
        if (mWalletHandler.hasTransactionMatching("Referrer Bonus", referId)) {
            return;
        }
        WalletTransaction txn  = new WalletTransaction();
        txn.init();

        txn.setAmount(AppConfig.referralAmount);
        txn.setType("credit");
        txn.setFrom("SadakPlay");
        txn.setParticulars("Referrer Bonus");
        txn.setTag("Referral");
        // The particulars and referId set here are the same two values passed to
        // hasTransactionMatching above.
        txn.setMetaInfo(referId);
        txn.setMetaImei(imei);
        txn.setTxnTime(txnTime);

        AppNotificationManager notificationManager = new AppNotificationManager(mContext, null);

        try {
            mWalletHandler.credit(txn);

            // The balance is read after credit returns.
            trackinSegment(AppConfig.referralAmount + "", referId, mWalletHandler.getWallet().getBalance() + "", null, "app_referrer_credit_success");
            // Set only on a successful credit; a WalletException skips it and the notification.
            StorageUtils.saveBonusGiven(true, mContext);

            notificationManager.showAccountNotification("Congrats!", AppConfig.referralAmount + " Coin(s) added to your account. Keep referring to earn more.", 10013);
        } catch (WalletException e) {
            LOG.error("Error in wallet credit: ", e);
            trackinSegment(AppConfig.referralAmount + "", referId, mWalletHandler.getWallet().getBalance() + "", e.getMessage(), "app_referrer_credit_failure");
        }
    }

    /**
     * The event gets balance for the success name and reason for the failure name, but neither for
     * other names. It then always gets amount, referId and skuId. The referId parameter shadows
     * the field, while skuId comes from the field set by processRequest.
     */
    public void trackinSegment(String amount, String referId, String balance, String reason, String eventName){
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        if(eventName.equals("app_referrer_credit_success"))
            nameValuePairs.add(new NameValuePair("balance", balance));
        else if(eventName.equals("app_referrer_credit_failure"))
            nameValuePairs.add(new NameValuePair("reason", reason));
        nameValuePairs.add(new NameValuePair("amount", amount));
        nameValuePairs.add(new NameValuePair("referId", referId));
        nameValuePairs.add(new NameValuePair("skuId", this.skuId));
        LOG.info("ReferId: " + referId);
        AnalyticsTracker.trackEvent(mContext, eventName, nameValuePairs);
    }
}
