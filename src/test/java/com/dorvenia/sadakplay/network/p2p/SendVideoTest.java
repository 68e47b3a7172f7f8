/*
 * Runs a whole video send in one process through the app's activities and services. sendVideo sets
 * a shared Wi-Fi connection, inserts the sender's video, walks the chooser and send screen, and
 * starts each service the app asked for. It then joins as the receiver, taps it, answers the
 * notification and returns the send screen's final status. Because both phones share one database,
 * the sender's share handler gets a repository that still finds the video after the row is
 * deleted. The two tests check what an accepted and a refused offer leave behind.
 */
package com.dorvenia.sadakplay.network.p2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvenia.sadakplay.LoopbackPeers;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentTransaction;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.server.NanoAgentService;
import com.dorvenia.sadakplay.network.p2p.server.NanoConsumerService;
import com.dorvenia.sadakplay.ui.SendModeActivity;
import com.dorvenia.sadakplay.ui.activities.SendChooserActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

/**
 * A downloaded video sent to a nearby receiver over loopback: the sender picks it
 * (SendChooserActivity, SendModeActivity, its NanoAgentService), the receiver joins the sender's
 * network (ConnectivityBroadcast authenticates and starts its NanoConsumerService), the sender
 * taps the receiver, and the receiver answers the offer's notification. One process plays both
 * phones, with one database: the receiver does not have the video, so once the sender's
 * "/sharecontent" has its row the row is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SendVideoTest {
    static final String SKU = "SKU_SEND_VIDEO";
    private Application app;

    /**
     * Set by sendVideo and destroyed in tearDown after each test.
     */
    private ActivityController<SendModeActivity> sendMode;

    // leaving the send screen turns send mode off; the process-wide bus drops this test's phones
    @After
    public void tearDown() {
        sendMode.destroy();
    }

    /** Runs the service the app asked for (with this extra, if given), as Android would. */
    private <T extends Service> T start(Class<T> service, String extra) throws Exception {
        // Robolectric only records startService intents. This helper waits for a matching intent
        // and then runs the service's onCreate and onStartCommand itself.
        final Intent[] started = new Intent[1];
        ParseAwait.idleUntil(() -> {
            for (Intent intent : shadowOf(app).getAllStartedServices()) {
                // Matches by component class name and, when extra is given, by that extra, which
                // tells the download start apart from other starts. With several matches, the last
                // one in the list is used.
                if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())
                        && (extra == null || intent.hasExtra(extra))) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        return Robolectric.buildService(service, started[0]).create().startCommand(0, 1).get();
    }

    private void actAs(String phone) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, phone);
    }

    private String sendVideo(boolean accept, byte[] movie) throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoopbackPeers.onFreePorts();
        // both phones on the sender's hotspot, the receiver at 127.0.0.1
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("SadakPlay (Sender)");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // the sender's downloaded video
        actAs("sender");
        // The sender's files sit in a sender subfolder of the app's files folder, apart from the
        // receiver's folder, because both phones share one filesystem.
        File dir = new File(app.getFilesDir(), "sender/SadakPlay/" + SKU);
        dir.mkdirs();
        File poster = new File(dir, "poster.fim");
        File content = new File(dir, "movie.fvi");
        Files.write(poster.toPath(), new byte[]{1, 2, 3});
        Files.write(content.toPath(), movie);
        final Video video = new Video();
        video.setSkuId(SKU);
        video.setTitle("Sent Movie");
        video.setPosterPath(poster.getPath());
        video.setContentPathsnoEncryption(new String[]{content.getPath()});
        video.setSdSize(1);
        video.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
        ContentRepository db = new ContentRepository(app, null);
        // Inserted before the chooser opens, so its list shows this single video.
        db.insertOrUpdateVideos(java.util.Collections.singletonList(video), true);

        SendChooserActivity chooser = Robolectric.buildActivity(SendChooserActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(R.id.downloaded_content_list);
        ParseAwait.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // A measure and layout pass gives the RecyclerView a child to click; without it
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        chooser.findViewById(R.id.send_btn).performClick();
        // The intent the send button started is passed to a SendModeActivity that is built and set
        // up.
        sendMode = Robolectric.buildActivity(SendModeActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        SendModeActivity sender = sendMode.get();
        NanoAgentService agent = start(NanoAgentService.class, null);
        // from here the sender's database is the sender's own; the receiver's has no such video
        Object shareContent = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "nanoServer"), "mSharedContentHandler");
        ReflectionHelpers.setField(shareContent, "mContentManager", new ContentRepository(app, null) {
            @Override
            public Video findVideo(String skuId) {
                return SKU.equals(skuId) ? video : null;
            }
        });
        // After this the shared database has no row for the SKU, so a later find returns null
        // unless the receiver stores the video.
        db.getDatabaseHelper().getVideoRuntimeDao().delete(db.findVideo(SKU));

        // the receiver, with its storage chosen (as its splash does) and room on it, joins the sender's network
        actAs("receiver");
        File storage = new File(app.getFilesDir(), "receiver");
        // The receiver's saved storage setting points at its own folder, the one the rejection
        // test checks stays empty.
        AppPreferences.setSavedSettingString(app, storage.getPath());
        // Stats are registered for the first two path segments. For a files folder /a/b/c/..., the
        // third slash is found and the substring is /a/b. Total, free and available blocks are all
        // 1000.
        ShadowStatFs.registerStats(storage.getPath().substring(0, storage.getPath().indexOf('/', 1 + storage.getPath().indexOf('/', 1))), 1000, 1000, 1000);
        // Sent as the receiver, so the authentication and consumer start it triggers happen under
        // the receiver's id.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        android.view.ViewGroup receivers = sender.findViewById(R.id.random_text_view);
        // One child in this view group means the sender shows one joined receiver.
        ParseAwait.idleUntil(() -> receivers.getChildCount() == 1);
        start(NanoConsumerService.class, null);

        // the sender taps the receiver; the offer reaches the receiver's notification
        actAs("sender");
        receivers.getChildAt(0).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ParseAwait.idleUntil(() -> shadowOf(notifications).getNotification(1002) != null);
        assertEquals("Robolectric is sending a Video", shadowOf(notifications).getNotification(1002).extras.getString("android.title"));

        actAs("receiver");
        // The answer names the sender and the kind of content. No payment offer is attached for a
        // video.
        app.sendBroadcast(CommonActionBroadcast.createActionIntent(app, accept, "Robolectric", "video", null, null));
        if (accept) {
            // Only the accepted path waits for a DownloadService start that carries the
            // downloadable-content extra.
            start(DownloadService.class, DownloadService.EXTRA_DOWNLOADABLE_CONTENT);
        }
        TextView status = sender.findViewById(R.id.send_status);
        View progress = sender.findViewById(R.id.send_progress);
        // The hidden progress view marks the end of the send on the sender's side, whether the
        // offer was accepted or refused. status then holds the outcome.
        ParseAwait.idleUntil(() -> progress.getVisibility() == View.GONE);
        return status.getText().toString();
    }

    @Test
    public void anAcceptedVideoArrivesAtTheReceiver() throws Exception {
        byte[] movie = new byte[50_000];
        for (int i = 0; i < movie.length; i++) {
            // A repeating pattern (i times 7, wrapped to a byte) instead of zeros, so a misplaced
            // or missing chunk changes the bytes compared below.
            movie[i] = (byte) (i * 7);
        }
        assertEquals("Sent Movie sent to robolectric", sendVideo(true, movie));
        // The row was deleted before the send, so this find succeeds only because the receiver
        // stored the video.
        Video received = new ContentRepository(app, null).findVideo(SKU);
        assertArrayEquals(movie, Files.readAllBytes(new File(received.getContentPaths()[0]).toPath()));
        // the sender logged what it sent
        ParseQuery<ContentTransaction> sent = ParseQuery.getQuery(ContentTransaction.class).whereEqualTo("skuId", SKU).whereEqualTo("type", "SENT");
        // Polls the server up to 100 times, 100 ms apart, for a SENT transaction for this SKU. The
        // assertion fails the test after about ten seconds.
        for (int tries = 0; ParseAwait.offMainThread(sent::count) == 0; tries++) {
            assertTrue(tries < 100);
            Thread.sleep(100);
        }
    }

    @Test
    public void aRejectedVideoMovesNothing() throws Exception {
        assertEquals("robolectric refused the video", sendVideo(false, new byte[]{9}));
        assertNull(new ContentRepository(app, null).findVideo(SKU));
        assertFalse(new File(app.getFilesDir(), "receiver/SadakPlay/" + SKU).exists());
    }
}
