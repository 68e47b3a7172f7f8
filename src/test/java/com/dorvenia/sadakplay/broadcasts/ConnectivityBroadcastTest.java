package com.dorvenia.sadakplay.broadcasts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.app.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityBroadcastTest {

    // with internet, the change starts the syncs, the config fetch from the server among them
    @Test
    public void internetStartsTheSyncsAndFetchesTheConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device always has an id; the app's user records are keyed by it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ReflectionHelpers.setStaticField(ConnectivityBroadcast.class, "lastSyncTime", 0L);   // the throttle outlives a test
        AppConfig.pageSizes = null;   // so are the config's statics

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ParseAwait.idleUntil(() -> AppConfig.pageSizes != null);
        assertEquals(Arrays.asList(5, 10, 20), AppConfig.pageSizes);   // the seeded config's playTimeLottery
    }
}
