package com.dorvenia.sadakplay.network.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dorvenia.sadakplay.LoopbackPeers;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.StorageScanTest;
import com.dorvenia.sadakplay.model.WakeupManager;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.client.CdnDownloadTest;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.server.NanoAgentService;
import com.dorvenia.sadakplay.network.p2p.server.NanoServer;
import com.dorvenia.sadakplay.ui.DeviceSearchActivity;
import com.dorvenia.sadakplay.ui.SellerCatalogueActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Spot Share ON starts the sender's server (NanoAgentService), OFF stops it. */
@RunWith(RobolectricTestRunner.class)
public class SpotShareTest {

    private static boolean answers() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PeerConfig.senderBase() + "/").openConnection();
            connection.setConnectTimeout(2000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200;
        } catch (Exception e) {
            return false;
        }
    }

    private static Intent agentIntent(List<Intent> intents) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && NanoAgentService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("NanoAgentService not started: " + intents);
    }

    @Test
    public void spotShareOnStartsTheServerAndOffStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackPeers.onFreePorts();
        SendModeController controller = new P2PController(app, new WakeupManager(app), new ConnectedClientDetails());

        controller.startSendModeWithMessage("Spot Share is ON", "Nearby users can download your videos");
        Intent started = agentIntent(shadowOf(app).getAllStartedServices());
        ServiceController<NanoAgentService> service = Robolectric.buildService(NanoAgentService.class, started).create().startCommand(0, 1);
        assertTrue(controller.isServerRunning());
        assertTrue(answers());

        controller.stopServer();
        Intent stopped = shadowOf(app).getNextStoppedService();
        while (stopped.getComponent() == null || !NanoAgentService.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = shadowOf(app).getNextStoppedService();
        }
        service.destroy();
        assertFalse(controller.isServerRunning());
        assertFalse(answers());
    }

    // a spot's catalogue: one video received, then another (issue 21.5: the second started on the
    // first one's file list, failed, and its restarts deadlocked the app)
    @Test(timeout = 120_000)
    public void twoVideosFromASpotsCatalogueArriveOneAfterTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackPeers.onFreePorts();
        NanoServer spot = new NanoServer(app, PeerConfig.agentPort);
        spot.start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("SadakPlay (Spot)");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // the spot's two videos
        ContentRepository db = new ContentRepository(app, null);
        List<Video> videos = Arrays.asList(new Video(), new Video());
        for (int i = 0; i < 2; i++) {
            Video video = videos.get(i);
            File dir = StorageScanTest.placeVideo(app, "SKU_SPOT_" + i);
            video.setSkuId("SKU_SPOT_" + i);
            video.setTitle("Spot Movie " + i);
            video.setType("Movie");
            video.setPosterPath(new File(dir, "poster.fim").getPath());
            video.setContentPathsnoEncryption(new String[]{new File(dir, "movie.fvi").getPath()});
            video.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
        }
        db.insertOrUpdateVideos(videos, true);
        // the receiver, with its storage chosen and room on it
        File storage = new File(app.getFilesDir(), "receiver");
        AppPreferences.setSavedSettingString(app, storage.getPath());
        ShadowStatFs.registerStats(storage.getPath().substring(0, storage.getPath().indexOf('/', 1 + storage.getPath().indexOf('/', 1))), 1000, 1000, 1000);

        // Spot download: the search screen joins the spot and opens its catalogue
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class, new Intent(app, DeviceSearchActivity.class).putExtra("isSpot", true)).setup().get();
        ParseAwait.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        SellerCatalogueActivity catalogue = Robolectric.buildActivity(SellerCatalogueActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        ParseAwait.idleUntil(() -> (list[0] = catalogue.findViewById(R.id.list)) != null && list[0].getAdapter().getItemCount() == 2);
        // from here the receiver has neither (one process, one database)
        for (Video video : videos) {
            db.getDatabaseHelper().getVideoRuntimeDao().delete(db.findVideo(video.getSkuId()));
        }
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class).create();
        DownloadManager manager = ReflectionHelpers.getField(downloads.get(), "downloadManager");
        for (int received = 1; received <= 2; received++) {
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1000, 1000);
            list[0].getChildAt(0).findViewById(R.id.btn_content_state).performClick();
            CdnDownloadTest.runStartedServices(app, downloads, received);
            final int count = received;
            ParseAwait.idleUntil(() -> {
                int done = 0;
                for (Video video : videos) {
                    Video row = db.findVideo(video.getSkuId());
                    done += row != null && row.isRealyDownloaded() ? 1 : 0;
                }
                return done == count && !manager.isDownloading();
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the user looks, then taps again
        }
        spot.stop();
    }
}
