/*
 * Runs the sender's NanoServer and the receiver's client code against each other in one process,
 * over HTTP to PeerConfig.senderBase(). setUp starts a fresh server and client for every test, and
 * tearDown stops the server. Most tests first call authenticate() to get a session key, because
 * the catalogue and download requests are checked with and without one. Callbacks write into
 * one-slot arrays, and ParseAwait.idleUntil polls until a slot is filled. ClientsSeen listens on
 * the default EventBus for the ConnectedClientDetails that the server posts when a receiver
 * authenticates.
 */
package com.dorvenia.sadakplay.network.p2p.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorvenia.sadakplay.LoopbackPeers;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.api.ApiClient;
import com.dorvenia.sadakplay.external.api.ClientRestHandler;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.network.p2p.PeerConfig;
import com.dorvenia.sadakplay.network.p2p.connect.AutoConnectService;
import com.dorvenia.sadakplay.network.p2p.data.AuthResponse;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.server.NanoServer;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The sender's NanoServer on 127.0.0.1 (PeerConfig) and the receiver's client code against it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFromPeerTest {
    private Application app;
    private NanoServer server;
    private ClientRestHandler client;

    /**
     * An EventBus subscriber that keeps only the most recent ConnectedClientDetails. Its field
     * stays null until an event arrives, which is what the waits poll on.
     */
    public static class ClientsSeen {
        ConnectedClientDetails details;

        @Subscribe
        public void onEvent(ConnectedClientDetails details) {
            this.details = details;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Called before PeerConfig.agentPort is read on the next line, so whatever it sets up is
        // in place before the server binds.
        LoopbackPeers.onFreePorts();
        server = new NanoServer(app, PeerConfig.agentPort);
        server.start();
        // The client gets null for both of its other arguments. These tests only use its
        // authenticate and postDownloadStatus calls, plus a DownloadManager built on it.
        client = new ClientRestHandler(app, null, null);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so stopping it here frees the port for the
        // next test.
        server.stop();
    }

    private AuthResponse authenticate() throws Exception {
        // The slots are set from inside the callback, so a final array holds them. result[0] stays
        // null until onResult runs, and the wait below keys on that.
        final Object[] result = new Object[2];
        client.authenticate("127.0.0.1", new ResultListener() {
            @Override
            public void onResult(boolean success, Object data) {
                result[0] = success;
                result[1] = data;
            }
        });
        ParseAwait.idleUntil(() -> result[0] != null);
        // The failure message is the returned data, so a refused login shows why it was refused.
        assertEquals(String.valueOf(result[1]), true, result[0]);
        return (AuthResponse) result[1];
    }

    private int get(String pathAndQuery) throws Exception {
        // Only the status code is returned. The body is never read, and the connection is dropped
        // right after.
        HttpURLConnection connection = (HttpURLConnection) new URL(PeerConfig.senderBase() + pathAndQuery).openConnection();
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    @Test
    public void authIssuesASessionThatOpensTheCatalogueAndAWrongKeyIsRefused() throws Exception {
        ClientsSeen seen = new ClientsSeen();
        // Registered before authenticating so that the ConnectedClientDetails posted during the
        // handshake is caught. The finally block unregisters it, because the default bus is shared
        // by every test.
        EventBus.getDefault().register(seen);
        try {
            AuthResponse auth = authenticate();
            assertNotNull(auth.getSessionKey());
            // the sender's list of receivers got this one, with the address to call it back at
            assertEquals(1, seen.details.getClientDetails().size());
            assertEquals("127.0.0.1", seen.details.getClientDetails().get(0).getIp());

            // The session key opens the catalogue (200). The same key with a prefix added is
            // refused (401), and so is a wrong secretKey on /auth.
            assertEquals(200, get("/catalogue?sessionKey=" + auth.getSessionKey()));
            assertEquals(401, get("/catalogue?sessionKey=not-" + auth.getSessionKey()));
            assertEquals(401, get("/auth?secretKey=WRONG&username=someone"));
        } finally {
            EventBus.getDefault().unregister(seen);
        }
    }

    // an empty value (imei= on Android 6+, clientIp= from ConnectManager) used to drop the rest
    @Test
    public void anEmptyValueKeepsTheParametersAfterIt() throws Exception {
        // imei and clientIp are both empty. A 200 means the secretKey between them was still read.
        assertEquals(200, get("/auth?imei=&secretKey=YOUR_APP_KEY&clientIp="));
    }

    // a share acknowledgement whose extras (sent as the map's text) hold an empty value
    @Test
    public void anAcknowledgementWithAnEmptyExtraValueIsTaken() throws Exception {
        // The extras map is sent as its text form, URL-encoded, with note holding an empty value.
        // The request is a POST with no body, and it must be accepted with 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(PeerConfig.senderBase() + "/shareack?type=accept&extra="
                + URLEncoder.encode("{extra_key=shared, note=}", "UTF-8")).openConnection();
        connection.setRequestMethod("POST");
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void theCatalogueLeavesOutWhatTheReceiverHas() throws Exception {
        // Both SKUs are stored on the sender as unlocked videos. The receiver then reports that it
        // has SKU_HAVE and SKU_OTHER, and SKU_OTHER does not exist on the sender. The answer must
        // keep SKU_NEW and leave out SKU_HAVE.
        List<Video> videos = new ArrayList<>();
        for (String sku : new String[]{"SKU_HAVE", "SKU_NEW"}) {
            Video video = new Video();
            video.setSkuId(sku);
            video.setTitle(sku);
            video.setPosterPath("/sdcard/SadakPlay/" + sku + "/poster.fim");
            video.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
            videos.add(video);
        }
        new ContentRepository(app, null).insertOrUpdateVideos(videos, true);
        AuthResponse auth = authenticate();

        // This is a generic array holder, so its element stays null until the Retrofit success
        // callback fills it.
        final List<Video>[] catalogue = new List[1];
        ApiClient.shareService.getCatalogue(auth.getSessionKey(), Arrays.asList("SKU_HAVE", "SKU_OTHER"), new Callback<List<Video>>() {
            @Override
            public void success(List<Video> list, Response response) {
                catalogue[0] = list;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        ParseAwait.idleUntil(() -> catalogue[0] != null);
        List<String> skus = new ArrayList<>();
        for (Video video : catalogue[0]) {
            skus.add(video.getSkuId());
        }
        assertTrue(skus.contains("SKU_NEW"));
        assertFalse(skus.contains("SKU_HAVE"));
    }

    // the background auto-connect: a scan finds a spot, joins it and authenticates with its server
    @Test
    public void startingAutoConnectScansConnectsAndAuthenticates() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A single scan result with that SSID, a signal level of -40 dBm and a frequency of 2412
        // MHz, which is the spot the service should pick.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("SadakPlay (Spot)", "00:11:22:33:44:55", "", -40, 2412)));
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("SadakPlay (Spot)");
        // The connection info already reports that SSID as joined, so the service can move on to
        // authenticating without a real Wi-Fi join.
        shadowOf(wifi).setConnectionInfo(joined);
        final ClientsSeen seen = new ClientsSeen();
        EventBus.getDefault().register(seen);
        try {
            // create() and then onStartCommand with flags 0 and startId 1, the same order the
            // system would use.
            Robolectric.buildService(AutoConnectService.class).create().startCommand(0, 1);
            ParseAwait.idleUntil(() -> {
                // The scan broadcast is sent again on every poll, so a receiver registered at any
                // point during the wait still gets one.
                app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                return seen.details != null;
            });
            assertEquals(1, seen.details.getClientDetails().size());
        } finally {
            EventBus.getDefault().unregister(seen);
        }
    }

    // a paused download asks for the rest of the file from the bytes it already has
    @Test
    public void aResumedDownloadGetsTheRestOfTheFile() throws Exception {
        // Each byte is (byte)(i * 31), which depends on its position. For example, i = 9 gives
        // 279, which wraps to 23. A range taken from the wrong offset would therefore not match.
        byte[] content = new byte[100_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        File file = new File(app.getFilesDir(), "SadakPlay/SKU_RESUME/movie.dat");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        AuthResponse auth = authenticate();
        DownloadManager downloadManager = new DownloadManager(app, client, null);

        // The second argument asks for the bytes from 40_000 on. The stream should carry the last
        // 60_000 bytes, while getDownloadingFileSize still reports the whole 100_000.
        InputStream input = downloadManager.getInputStream(PeerConfig.senderBase() + "/download?path="
                + URLEncoder.encode(file.getPath(), "UTF-8") + "&sessionKey=" + auth.getSessionKey(), 40_000);
        byte[] rest;
        try {
            rest = readAll(input);
        } finally {
            input.close();
        }
        assertEquals(content.length, downloadManager.getDownloadingFileSize());
        assertTrue(Arrays.equals(Arrays.copyOfRange(content, 40_000, content.length), rest));
    }

    // only a video's files are served: a path that climbs out of its folder finds nothing
    @Test
    public void aFileOutsideTheVideoFoldersIsNotServed() throws Exception {
        File other = new File(app.getFilesDir(), "private.txt");
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        // The video folder exists, so the path below climbs out of a real folder.
        new File(app.getFilesDir(), "SadakPlay/SKU_RESUME").mkdirs();
        AuthResponse auth = authenticate();
        // The two ".." steps resolve to filesDir/private.txt, outside SadakPlay/SKU_RESUME, and
        // the server must answer 404 even with a valid session.
        String path = app.getFilesDir() + "/SadakPlay/SKU_RESUME/../../private.txt";
        assertEquals(404, get("/download?path=" + URLEncoder.encode(path, "UTF-8") + "&sessionKey=" + auth.getSessionKey()));
    }

    /**
     * Reads until read returns -1 and returns every byte read. It does not close the stream; the
     * caller does that in its finally block.
     */
    private static byte[] readAll(InputStream input) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    // a POST without a body (/completedownload) reaches the sender, which tells its send screen
    @Test
    public void theReceiversDownloadStatusReachesTheSender() throws Exception {
        final Object[] posted = new Object[1];
        // The slot gets the result when error is null and the error otherwise, so the wait ends
        // either way and the assertions tell the two apart.
        client.postDownloadStatus("SUCCESSFUL", (result, error) -> posted[0] = error == null ? result : error);
        ParseAwait.idleUntil(() -> posted[0] != null);
        assertTrue(String.valueOf(posted[0]), posted[0] instanceof Response);
        assertEquals(200, ((Response) posted[0]).getStatus());
    }
}
