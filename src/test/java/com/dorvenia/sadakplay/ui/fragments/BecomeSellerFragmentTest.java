/*
 * Robolectric test of the seller request form. It resets the sync time and sends a connectivity
 * broadcast so the app signs a user up, then waits for a session that is not anonymous. It fills
 * and saves the store form in ProfileActivity, and polls the server with a ParseQuery run off the
 * main thread until the store profile appears. Finally it checks the profile was stored inactive
 * with the PAN that was entered.
 */
package com.dorvenia.sadakplay.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.StoreProfile;
import com.dorvenia.sadakplay.ui.ProfileActivity;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BecomeSellerFragmentTest {

    // the seller form stores a request on the server, not yet approved
    @Test
    public void aSellerRequestIsStoredInactive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // lastSyncTime is set to 0 through reflection before the broadcast, so no sync time left
        // by an earlier test in the same process carries over.
        ReflectionHelpers.setStaticField(com.dorvenia.sadakplay.broadcasts.ConnectivityBroadcast.class, "lastSyncTime", 0L);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the app signs up when online
        // Both a session token and a non-anonymous user are required, so the form is saved under a
        // user who has signed up.
        ParseAwait.idleUntil(() -> ParseUser.getCurrentUser().getSessionToken() != null
                && !ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));

        // The suffix, System.nanoTime modulo 100000, keeps store names apart between runs against
        // the same server, so the query below matches this run's record.
        String name = "Test Mobiles " + System.nanoTime() % 100000;
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra(ProfileActivity.FRAGMENT_STORE, true)).setup().get();
        ((CompoundButton) activity.findViewById(R.id.seller_checkbox)).setChecked(true);
        ((TextView) activity.findViewById(R.id.storename_field)).setText(name);
        ((TextView) activity.findViewById(R.id.mobile_number_field)).setText("5550003001");
        ((TextView) activity.findViewById(R.id.storeaddress_field)).setText("7 Temple Road");
        ((TextView) activity.findViewById(R.id.storepincode_field)).setText("560041");
        ((TextView) activity.findViewById(R.id.store_city_field)).setText("Bengaluru");
        ((TextView) activity.findViewById(R.id.store_state_field)).setText("Karnataka");
        ((TextView) activity.findViewById(R.id.pan_details_field)).setText("ABCDE1234F");
        activity.findViewById(R.id.save_button).performClick();

        List<StoreProfile> stored = null;
        // Up to 100 polls, stopping as soon as the query returns a record; if none ever does, the
        // size check below fails.
        for (int i = 0; i < 100 && (stored == null || stored.isEmpty()); i++) {   // the save goes out in the background
            // find blocks while it waits for the server, so ParseAwait runs it away from the main
            // thread.
            stored = ParseAwait.offMainThread(
                    () -> ParseQuery.getQuery(StoreProfile.class).whereEqualTo("storename", name).find());
        }
        assertEquals(1, stored.size());
        // Parse's getBoolean also returns false when the key was never set, so this check holds
        // both for an explicit false and for an unset flag.
        assertEquals(false, stored.get(0).getBoolean("isActive"));
        assertEquals("ABCDE1234F", stored.get(0).getPan());
    }
}
