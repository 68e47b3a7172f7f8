package com.dorvenia.sadakplay.broadcasts;

import static com.dorvenia.sadakplay.ParseAwait.idleUntil;
import static com.dorvenia.sadakplay.ParseAwait.offMainThread;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.CouponCodeReward;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.StorageScanTest;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // a card mounted with a video on it: the storage refresh finds the video's files
    @Test
    public void anSdCardChangeRefreshesTheStoredVideos() throws Exception {
        Video video = new Video();
        video.setSkuId("SKU_SD");
        video.setTitle("On the card");
        new ContentRepository(app, null).insertOrUpdateVideos(Collections.singletonList(video), true);
        StorageScanTest.placeVideo(app, "SKU_SD");
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory()))
                .putExtra("read-only", false);
        // Robolectric registers a manifest filter by its actions only, so an intent with data (as
        // Android sends this one) is handed to the receivers registered for its action
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(mounted)) {
            receiver.onReceive(app, mounted);
        }
        idleUntil(() -> new ContentRepository(app, null).findVideo("SKU_SD").getPosterPath() != null);
    }

    // while send mode runs, its alarm adds 10 to the beat and writes it to the user on the server
    @Test
    public void theAlarmSendsTheHeartbeatToParse() throws Exception {
        ParseUser user = offMainThread(() -> {
            ParseUser signedUp = new ParseUser();
            signedUp.setUsername(ParseUtil.getUsername(app));
            signedUp.setPassword(ParseUtil.getPassword(app));
            signedUp.signUp();
            return signedUp;
        });
        AppPreferences.setSettingOn(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));   // starts send mode, which sets the alarm
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        idleUntil(() -> blocking(() -> ParseUser.getQuery().get(user.getObjectId()).getLong("senderHeartBeat")) == 10);
    }

    // an install referrer's utm_source is kept as this user's unclaimed referral
    @Test
    public void anInstallReferrerIsKeptAsTheReferral() throws Exception {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=friend01&utm_medium=share"));
        idleUntil(() -> blocking(() -> CouponCodeReward.getQuery().fromLocalDatastore().count()) > 0);
        CouponCodeReward referral = offMainThread(() -> CouponCodeReward.getQuery().fromLocalDatastore().getFirst());
        assertEquals("referral", referral.getType());
        assertEquals("friend01", referral.getReferralCode());
        assertEquals("unclaimed", referral.getStatus());
    }

    /** A blocking Parse call, for a wait's condition. */
    private static <T> T blocking(Callable<T> call) {
        try {
            return offMainThread(call);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
