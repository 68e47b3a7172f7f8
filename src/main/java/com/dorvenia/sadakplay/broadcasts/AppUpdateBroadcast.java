/*
 * Handles the app update broadcast. It logs the intent's data URI, refreshes the stored app
 * vendor, app version and on-board user metadata through ProfileHandler, and reports an
 * app_update_request_end analytics event with the new version name and the version previously
 * recorded on the current Parse user.
 */
package com.dorvenia.sadakplay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.parse.ParseUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/**
 * This class receives the app update broadcast.
 */
public class AppUpdateBroadcast extends BroadcastReceiver {

    private Logger LOG = LoggerFactory.getLogger(AppUpdateBroadcast.class);


    @Override
    public void onReceive(final Context context, final Intent intent) {
        Uri referrer = intent.getData();
        LOG.info("App update: " + referrer);
        final ParseUser currentUser = ParseUser.getCurrentUser();
        // Read before the profile saves below run. With no logged-in user, or no stored value, it
        // stays null and is reported as the string NULL.
        final String userAppVersion = currentUser == null ? null : currentUser.getString("userAppVersion");
        ProfileHandler.saveAppVendor(context, NetworkUtils.getAppVendor(context));
        ProfileHandler.saveAppVersion(context, AppHelper.getAppVersionName(context));
        ProfileHandler.saveUserMetaDataOnBoard(context);
        AnalyticsTracker.trackEvent(context, "app_update_request_end", new ArrayList<NameValuePair>() {{
            add(new NameValuePair("Version", AppHelper.getAppVersionName(context)));
            add(new NameValuePair("prevVersion", userAppVersion == null ? "NULL" : userAppVersion));
        }});
    }
}
