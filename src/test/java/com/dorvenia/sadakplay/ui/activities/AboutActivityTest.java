/*
 * Checks both outcomes of the About screen's update check. With the config statics cleared, it
 * loads the server's config and says in a toast that the build is current. With the statics preset
 * to a newer version, it opens the "bottomSheet" offer and shows no toast.
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.version)).getText().toString().startsWith("Version: "));
        return activity;
    }

    // the server's config names version 1: not newer than this build (69)
    @Test
    public void updateCheckAgainstTheServerSaysLatest() throws Exception {
        AppConfig.playTimeLottery = null;   // config statics outlive a test: make the check load the server's config
        AboutActivity activity = open();
        // A null view is passed because the check is called directly, not from a click.
        activity.checkForUpdate(null);
        // The server's answer arrives asynchronously, so the test polls until any toast has
        // appeared before reading its text.
        ParseAwait.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You already have latest", ShadowToast.getTextOfLatestToast());
    }

    // a loaded config naming a newer version offers the update in a sheet
    @Test
    public void aNewerVersionOffersTheUpdate() {
        // A non-null lottery list marks the config as already loaded, so the check compares
        // against latestVersionCode 70 with no server fetch.
        AppConfig.playTimeLottery = Arrays.asList(5, 10, 20);
        AppConfig.latestVersionCode = 70;
        AboutActivity activity = open();
        activity.checkForUpdate(null);
        // There is no server wait here: idling the main looper is enough for the sheet to be
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("bottomSheet"));
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
