package com.dorvenia.sadakplay.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.dorvenia.sadakplay.LoopbackPeers;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.DownloadState;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.server.NanoAgentService;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityBroadcastTest {

    // Robolectric calls no @Resetter of a shadow named in robolectric.properties: without this the
    // next test's receivers would be injected from this test's graph
    // with internet, the change starts the syncs, the config fetch from the server among them
    @Test
    public void internetStartsTheSyncsAndFetchesTheConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device always has an id; the app's user records are keyed by it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ReflectionHelpers.setStaticField(ConnectivityBroadcast.class, "lastSyncTime", 0L);   // the throttle outlives a test
        AppConfig.playTimeLottery = null;   // so are the config's statics

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ParseAwait.idleUntil(() -> AppConfig.playTimeLottery != null);
        assertEquals(Arrays.asList(5, 10, 20), AppConfig.playTimeLottery);   // the seeded config's playTimeLottery
    }

    private static Intent downloadIntent(Application app) {
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null && DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    // on a spot's Wi-Fi the change tells the user, authenticates with the spot's server and hands
    // its catalogue to the auto-download, which fetches a video queued here from that spot before
    @Test
    public void aSpotNetworkAuthenticatesFetchesTheCatalogueAndAutoDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackPeers.onFreePorts();
        Robolectric.buildService(NanoAgentService.class).create();   // the spot's server, with a downloaded video
        File folder = Files.createTempDirectory("spot").resolve("SadakPlay/SKU_SPOT").toFile();
        folder.mkdirs();
        Files.write(new File(folder, "poster.fim").toPath(), new byte[1_000]);
        Files.write(new File(folder, "movie.fvi").toPath(), new byte[50_000]);
        Video video = new Video();
        video.setSkuId("SKU_SPOT");
        video.setTitle("At the spot");
        video.setPosterPath(new File(folder, "poster.fim").getPath());
        video.setContentPathsnoEncryption(new String[]{new File(folder, "movie.fvi").getPath()});
        video.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
        new ContentRepository(app, null).insertOrUpdateVideos(Collections.singletonList(video), true);
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class).create();
        DownloadManager manager = ReflectionHelpers.getField(downloads.get(), "downloadManager");
        manager.updateQueuedVideoObject(true, video);   // as the spot's catalogue screen queues it

        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("SadakPlay (Spot)");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ParseAwait.idleUntil(() -> downloadIntent(app) != null);   // the auto-download, after auth and catalogue
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Connected to \"SadakPlay (Spot)\"", shadowOf(shown).getContentTitle());
        downloads.withIntent(downloadIntent(app)).startCommand(0, 1);
        ParseAwait.idleUntil(() -> EventBus.getDefault().getStickyEvent(DownloadState.class) != null);
        DownloadState done = EventBus.getDefault().getStickyEvent(DownloadState.class);
        assertTrue(done.isDownloadStatus());
        long received = new File(done.getMVideo().getContentPaths()[0]).length();
        assertTrue(String.valueOf(received), received >= 50_000);   // the whole movie, then the DRM's mark
    }
}
