/*
 * Checks end to end that the profile form saves its first name to the Parse server. The test first
 * triggers the app's sign-up with a connectivity broadcast and waits for a real, non-anonymous
 * session. It then fills the form in ProfileActivity and presses save. Once the current user has
 * no unsaved changes, it reads the user back from the server and compares the first name.
 */
package com.dorvenia.sadakplay.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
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

@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {

    // a signed-up user changes the first name; the server holds the new name
    @Test
    public void aNameChangeIsSavedToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the device id in the emulated secure settings before the broadcast below starts the
        // sign-up.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The receiver's last sync time is a static, which outlives a single test in the same JVM,
        // so it is reset here before the broadcast.
        ReflectionHelpers.setStaticField(com.dorvenia.sadakplay.broadcasts.ConnectivityBroadcast.class, "lastSyncTime", 0L);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the app signs up when online
        ParseAwait.idleUntil(() -> ParseUser.getCurrentUser().getSessionToken() != null
                && !ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));

        // The modulo keeps at most five digits while still varying between runs, for example
        // nanoTime 123456789 gives "Asha56789", so the assertion cannot pass on a name left from
        // an earlier run.
        String name = "Asha" + System.nanoTime() % 100000;
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.first_name_field)).setText(name);
        ((TextView) activity.findViewById(R.id.contact_field)).setText("");
        ((TextView) activity.findViewById(R.id.pin_code_field)).setText("560041");
        activity.findViewById(R.id.save_button).performClick();

        String id = ParseUser.getCurrentUser().getObjectId();
        // Parse's isDirty stays true while a changed field is not yet saved, so this waits for the
        // save to complete.
        ParseAwait.idleUntil(() -> !ParseUser.getCurrentUser().isDirty());
        // The blocking get runs off the main thread and fetches the stored user from the server,
        // not the local copy.
        assertEquals(name, ParseAwait.offMainThread(() -> ParseQuery.getQuery(ParseUser.class).get(id)).getString("firstName"));
    }
}
