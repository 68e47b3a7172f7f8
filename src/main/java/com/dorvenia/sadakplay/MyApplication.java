/*
 * Application subclass that sets up the app's services when the process starts. In order, it
 * starts crash reporting and runs Dagger injection, then initialises Parse, foreground tracking,
 * analytics and Facebook. It then restores the wallet file, starts a background delete of stores
 * and the server pulls, and starts P2P send mode if the setting is on. Last, it passes the
 * Firebase token to the profile and subscribes to messaging topics. It also implements its own
 * activity lifecycle callbacks to keep a static foreground flag.
 */
package com.dorvenia.sadakplay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import kits.sdk.android.core.KitSetup;

import com.facebook.FacebookSdk;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.model.sync.PullSyncHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.inject.Inject;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {


    /**
     * Reads the static flag kept by this class's own callbacks, which switches with no delay,
     * unlike ForegroundTracker's 500 ms check.
     */
    public static boolean isInForeground() {

        return inForeground;
    }

    /**
     * Starts true, so the flag reads as foreground before any activity event arrives.
     */
    private static boolean inForeground = true;
    Logger LOG = LoggerFactory.getLogger(MyApplication.class);
    @Inject
    protected P2PController p2PController;
    @Inject
    protected WalletHandler walletHandler;
    @Inject
    protected SadakPlayStoreHandler sadakPlayStoreHandler;
    @Inject
    protected PullSyncHandler mPullSyncHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        LOG.info("oncreate myaplication....");
        KitSetup.start(this, new com.crashkit.android.CrashKit());
        //----Init Dagger----------//
        DaggerUtil.init(this);
        // Must run before the injected fields are used further down; until it runs,
        // sadakPlayStoreHandler, mPullSyncHandler and p2PController are null.
        DaggerUtil.inject(this);
        LOG.info("Dagger Initialized");

        //---Init Parse------------//
        new ParseUtil().init(this);
        LOG.info("Parse Initialized");


        //----- Init activity tracking---------//
        ForegroundTracker.init(this);

        //---Init Segment.io-------//
        AnalyticsTracker.init(this);
        LOG.info("Segment Init");

        FacebookSdk.sdkInitialize(this);
        StorageUtils.restoreWalletFromFile(this);

        LOG.info("updating bonus");

        // Registers this object as a second lifecycle listener next to ForegroundTracker; each one
        // keeps its own flag.
        registerActivityLifecycleCallbacks(this);
        inForeground = true;
        sadakPlayStoreHandler.deleteSadakStoresInBackGround();
        syncFromServer();
        LOG.info("Sync From Server Done");
        // P2P send mode starts only when the stored setting is on.
        if (AppPreferences.isSettingOn(this)) {
            p2PController.startSendMode();
        }
        LOG.info("Facebook initFirstDownloadableItemInQueue done");
        FirebaseApp.initializeApp(getApplicationContext());
        // Logs only whether a token exists, never the token itself.
        LOG.info("FIREBASE TOKEN " + (FirebaseInstanceId.getInstance().getToken() != null ? "available" : "missing"));
        String token = FirebaseInstanceId.getInstance().getToken();
        // A null token skips the profile update.
        if (null != token) {
            ProfileHandler.updateUserFcmToken(getApplicationContext(), token);
        }
        String packageName = "com.dorvenia.sadakplay";
        // Topics use the _integ names when the package name contains "integ", and the _prod names
        // otherwise.
        if(packageName.toLowerCase().contains("integ")){
            String topics[] = {"notifications_integ",String.valueOf(69) , "3.0", "topic_sync_highlighted_integ"};

            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            if (null != firebaseMessaging) {
                // Subscribes from the last array entry to the first, logging each topic; the other
                // branch does not log.
                for (int i = topics.length - 1; i >= 0; i--) {
                    firebaseMessaging.subscribeToTopic(topics[i]);
                    LOG.info("FIREBASE Subscribing to "+topics[i]);
                }
            }
        }else {
            String topics[] = {"notifications_prod", String.valueOf(69), "3.0", "topic_sync_highlighted_prod"};
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            if (null != firebaseMessaging) {
                for (int i = topics.length - 1; i >= 0; i--)
                    firebaseMessaging.subscribeToTopic(topics[i]);
            }
        }
    }

    /**
     * Runs the full pull and then the remaining pull, in that order; other code can call it again
     * because it is public.
     */
    public void syncFromServer() {
        mPullSyncHandler.pullFromServer();
        mPullSyncHandler.pullRemainingFromServer();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation, start and resume each set the flag to true.
        inForeground = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        inForeground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        inForeground = true;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on every pause; the next activity's start or resume sets it back to true.
        inForeground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
