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
import android.os.Environment;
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

import org.junit.After;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** A failed spot download. */
@RunWith(RobolectricTestRunner.class)
public class SpotDownloadFailureTest extends SpotCatalogue {

    // a video whose movie the spot does not have ends as a failed download, with another queued
    // behind it, and the app lives on to receive the next one the user taps (issue 25.2: a download
    // thread left waiting began on the video the failed download had reset, and ended the app)
    @Test(timeout = 120_000)
    public void aVideoWhoseMovieTheSpotLacksFailsAndTheNextStillArrives() throws Exception {
        openSpotCatalogue(new Video(), new Video(), new Video(), new Video());
        tapFirst(1);
        ParseAwait.idleUntil(() -> received() == 1 && !manager.isDownloading());
        Video lacking = firstVideo();
        new File(lacking.getContentPaths()[0]).delete();   // the spot no longer has its movie
        tapFirst(2);
        tapFirst(3);
        untilQuiet();
        assertFalse(db.findVideo(lacking.getSkuId()) != null && db.findVideo(lacking.getSkuId()).isRealyDownloaded());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the user looks, then taps again
        Video next = firstVideo();
        tapFirst(4);
        ParseAwait.idleUntil(() -> db.findVideo(next.getSkuId()) != null && db.findVideo(next.getSkuId()).isRealyDownloaded());
        untilQuiet();   // the queue tries the failed video again
        spot.stop();
    }
}
