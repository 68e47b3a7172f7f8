/*
 * Grants a one-time sign-on bonus to the wallet. checkSignOnBonusEligibility first looks for a
 * marker file on shared storage, whose path depends on the package name. If the file is absent and
 * a network is reported, it asks the wallet for an earlier transaction with the sign-on
 * particulars and meta info. Only when neither is found does creditReward post a credit of
 * AppConfig.referralAmount, report the outcome to analytics and post a sticky EventBus event.
 * Methods are synchronized on the instance, so two checks on one manager cannot run at the same
 * time.
 */
package com.dorvenia.sadakplay.model;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.api.ClientRestHandler;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.model.parse.ParsePushSyncHandler;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReferralBonusManager {

    Context mContext;
    ClientRestHandler clientRestHandler;
    public Logger LOG = LoggerFactory.getLogger(ReferralBonusManager.class);
    WalletManager mWalletHandler;
    /**
     * This text is used both in the wallet lookup and in creditReward's test that picks the
     * analytics event name, so the two must stay the same.
     */
    String MSG_SIGNON_BONUS_PARTICULARS="Sign-on Bonus";
    public static final String SIGN_ON_BONUS_META_INFO = "SignOn";
    ParsePushSyncHandler mParsePushSyncHandler;
    public ReferralBonusManager(Context context, ClientRestHandler clientRestHandler, WalletManager walletHandler ) {
        mContext = context;
        this.clientRestHandler = clientRestHandler;
        mWalletHandler = walletHandler;
    }
    public void setParsePushSyncHandler(ParsePushSyncHandler _ParsePushSyncHandler){
        mParsePushSyncHandler=_ParsePushSyncHandler;
    }
    private synchronized void creditReward(String particulars, String metaInfo){
        WalletTransaction walletTransaction = new WalletTransaction();
        walletTransaction.init();
        walletTransaction.setAmount(AppConfig.referralAmount);
        walletTransaction.setType("credit");
        walletTransaction.setFrom("SadakPlay");
        walletTransaction.setParticulars(particulars);
        walletTransaction.setMetaInfo(metaInfo);
        // A null server IMEI is stored as an empty string; the transaction time also comes from
        // the server handler.
        walletTransaction.setMetaImei(clientRestHandler.getServerImei() == null ? "" : clientRestHandler.getServerImei());
        walletTransaction.setTxnTime(clientRestHandler.getServerTxnTime());
        walletTransaction.setTag("Referral");
        try {
            mWalletHandler.credit(walletTransaction);
            // Particulars other than the sign-on text leave this empty, so the success event is
            // tracked under an empty name.
            String particularsIdentifier="";
            if(particulars.equalsIgnoreCase(MSG_SIGNON_BONUS_PARTICULARS)){
                particularsIdentifier = "app_signon_credit_success";
            }

            trackinSegment(AppConfig.referralAmount, clientRestHandler.getServerUsername(), ""+mWalletHandler.getWallet().getBalance(), null, "", particularsIdentifier);
            LOG.info("SIGN ON BONUS POSTING EVENT ");
            // Because the post is sticky, a subscriber that registers later still receives the
            // last 1700 value.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(1700);
        } catch (WalletException e) {
            LOG.error("error while giving bonus", e);
            CrashReporter.reportException(mContext, e);
            trackinSegment(AppConfig.referralAmount, clientRestHandler.getServerUsername(), ""+mWalletHandler.getWallet().getBalance(), e.getMessage(), "", "app_referred_credit_failure");
        }
    }

    public synchronized void  checkSignOnBonusEligibility() {

        // The main package and any other package use separate marker files, so each keeps its own
        // record.
        File sdcrd=null;
        if(mContext.getPackageName().equals("com.dorvenia.sadakplay")) {
            sdcrd = new File("/sdcard/.sfuisystem/messagedigestsp.txt");
        }else{
            sdcrd = new File("/sdcard/.sfuisystem/messagedigestsi.txt");

        }
        // The marker file alone counts as already credited, and no network lookup is made when it
        // exists.
        boolean isReferredOrSignUp = sdcrd.exists();

        if(!isReferredOrSignUp) {
            // With no marker and no reported network, the flag stays false, so the bonus is
            // credited without a server check.
            if (NetworkUtils.isConnectedToOtherNetwork(mContext)) {
                isReferredOrSignUp = mWalletHandler.hasTransactionMatching(MSG_SIGNON_BONUS_PARTICULARS, SIGN_ON_BONUS_META_INFO);
            }
        }

        if (!isReferredOrSignUp) {


            creditReward(MSG_SIGNON_BONUS_PARTICULARS, SIGN_ON_BONUS_META_INFO);

            // Runs after creditReward returns, including when the credit failed, because
            // creditReward catches WalletException itself.
            StorageUtils.getSystemDigestPath(mContext);



        }else if(!sdcrd.exists()) {
            // Reached when the server already has the bonus but no marker file exists: the same
            // storage call runs without any credit.
            StorageUtils.getSystemDigestPath(mContext);

        }

    }

    /**
     * Sends one analytics event named by particulars. The failure event carries the reason, and
     * every other event carries the balance. skuId, amount as a Double and referId are added in
     * both cases.
     */
    private synchronized void trackinSegment(double amount, String referId, String balance, String reason, String skuId, String particulars) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        if (particulars.equals("app_referred_credit_failure")) {
            nameValuePairs.add(new NameValuePair("reason", reason));
        } else {
            nameValuePairs.add(new NameValuePair("balance", balance));
        }
        nameValuePairs.add(new NameValuePair("skuId", skuId));
        nameValuePairs.add(new NameValuePair("amount", Double.valueOf(amount)));
        nameValuePairs.add(new NameValuePair("referId", referId));
        AnalyticsTracker.trackEvent(mContext, particulars, nameValuePairs);
    }
}
