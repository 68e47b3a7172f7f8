package com.dorvenia.sadakplay.network.p2p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvenia.sadakplay.LoopbackPeers;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.StorageScanTest;
import com.dorvenia.sadakplay.network.p2p.client.CdnDownloadTest;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.server.NanoServer;
import com.dorvenia.sadakplay.ui.DeviceSearchActivity;
import com.dorvenia.sadakplay.ui.SellerCatalogueActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A receiver in a spot: the search screen joins a spot on this machine and opens its catalogue, whose videos the receiver taps to download. */
public abstract class SpotCatalogue {

    protected Application app;
    protected NanoServer spot;
    protected ContentRepository db;
    protected List<Video> videos;
    protected final RecyclerView[] list = new RecyclerView[1];
    protected ServiceController<DownloadService> downloads;
    protected DownloadManager manager;

    /** Spot download on a receiver with room on its storage: the search screen joins a spot with these videos and opens its catalogue. */
    protected void openSpotCatalogue(Video... spotVideos) throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoopbackPeers.onFreePorts();
        spot = new NanoServer(app, PeerConfig.agentPort);
        spot.start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("SadakPlay (Spot)");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // the spot's videos
        db = new ContentRepository(app, null);
        videos = Arrays.asList(spotVideos);
        for (int i = 0; i < videos.size(); i++) {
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

        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class, new Intent(app, DeviceSearchActivity.class).putExtra("isSpot", true)).setup().get();
        ParseAwait.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        SellerCatalogueActivity catalogue = Robolectric.buildActivity(SellerCatalogueActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ParseAwait.idleUntil(() -> (list[0] = catalogue.findViewById(R.id.list)) != null && list[0].getAdapter().getItemCount() == videos.size());
        // from here the receiver has none of them (one process, one database)
        for (Video video : videos) {
            db.getDatabaseHelper().getVideoRuntimeDao().delete(db.findVideo(video.getSkuId()));
        }
        downloads = Robolectric.buildService(DownloadService.class).create();
        manager = ReflectionHelpers.getField(downloads.get(), "downloadManager");
    }

    /** The first video left in the catalogue, laid out. */
    protected View first() {
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1000, 1000);
        return list[0].getChildAt(0);
    }

    /** Taps the download button of the first video left in the catalogue (the tap takes it off the list). */
    protected void tapFirst(int startId) {
        first().findViewById(R.id.btn_content_state).performClick();
        CdnDownloadTest.runStartedServices(app, downloads, startId);
    }

    /** Whether the receiver has the spot's video, stored as downloaded with its files. */
    protected boolean received(Video video) {
        Video row = db.findVideo(video.getSkuId());
        return row != null && row.isRealyDownloaded();
    }

    protected int received() {
        int done = 0;
        for (Video video : videos) {
            done += received(video) ? 1 : 0;
        }
        return done;
    }

    /** The spot's video shown first in the catalogue. */
    protected Video firstVideo() {
        String title = ((TextView) first().findViewById(R.id.placeName)).getText().toString();
        for (Video video : videos) {
            if (video.getTitle().equals(title)) {
                return video;
            }
        }
        return null;
    }

    /** The clock runs on as fast as the app gives it work (its restarts come 120 ms after a download ends) until nothing has downloaded for a second. */
    protected void untilQuiet() throws InterruptedException {
        long[] busy = {System.nanoTime()};
        ParseAwait.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            busy[0] = manager.isDownloading() ? System.nanoTime() : busy[0];
            return System.nanoTime() - busy[0] > 1_000_000_000L;
        });
    }
}
