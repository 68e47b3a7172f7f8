package com.dorvenia.sadakplay.network.p2p.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.dorvenia.sadakplay.LocalCatalogue;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast;
import com.dorvenia.sadakplay.data.PresignedUrlSigner;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.DownloadState;
import com.dorvenia.sadakplay.drm.DRMManager;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.ui.DownloadManagerActivity;
import com.dorvenia.sadakplay.ui.DownloadStatusActivity;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;

import fi.iki.elonen.SimpleWebServer;

/**
 * Online downloads of the seeded KN-MOV-0001 from a CDN on this machine: nanohttpd's
 * SimpleWebServer serving a folder laid out as PresignedUrlSigner builds its addresses, each file
 * held after its first bytes until the test lets it go on, so that a download is paused mid-way.
 */
@RunWith(RobolectricTestRunner.class)
public class CdnDownloadTest {
    private Application app;
    private SimpleWebServer cdn;
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch release = new CountDownLatch(1);
    private final byte[] movie = new byte[1 << 20];
    private ServiceController<DownloadService> service;
    private DownloadManager downloadManager;
    private Set<Thread> threadsBefore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        threadsBefore = Thread.getAllStackTraces().keySet();
        File root = Files.createTempDirectory("cdn").toFile();
        File dir = new File(root, "kannada/KN-MOV-0001");
        dir.mkdirs();
        for (int i = 0; i < movie.length; i++) {
            movie[i] = (byte) (i * 31);
        }
        Files.write(new File(dir, "full-360p.fvi").toPath(), movie);
        Files.write(new File(dir, "poster.fim").toPath(), new byte[]{1, 2, 3});
        cdn = new SimpleWebServer("127.0.0.1", 0, root, true) {
            @Override
            public Response serve(IHTTPSession session) {
                ranges.add(session.getHeaders().get("range"));
                Response response = super.serve(session);
                response.setData(new FilterInputStream(response.getData()) {
                    boolean started;

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        try {
                            if (started) {
                                release.await();
                            }
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        started = true;
                        return super.read(b, off, len);
                    }
                });
                return response;
            }
        };
        cdn.start();
        PresignedUrlSigner.baseUrl = "http://127.0.0.1:" + cdn.getListeningPort() + "/";
        service = Robolectric.buildService(DownloadService.class).create();
        downloadManager = service.get().downloadManager;
    }

    // the host keeps the download queue and the storage folder for the next test: a new phone for each
    @After
    public void tearDown() throws Exception {
        PresignedUrlSigner.baseUrl = null;
        release.countDown();
        cdn.stop();
        // the download, bonus and tracking threads the test set going end here, not while the next test restarts Parse
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /** KN-MOV-0001 as the app's first sync brings it from the seed, handed to DownloadService as its detail screen does. */
    private void startDownload() throws Exception {
        ArrayList<Video> videos = new ArrayList<>();
        videos.add(seededMovie());
        service.withIntent(new Intent(app, DownloadService.class).putExtra("video_t_d", videos)
                .putExtra("d_s_k", DownloadCommand.ADD_NEW.getCode()).putExtra("dn", true)).startCommand(0, 1);
        awaitContentStarted();
    }

    private Video seededMovie() throws Exception {
        ContentRepository repository = new ContentRepository(app, null);
        ParseAwait.idleUntil(() -> repository.findVideo("KN-MOV-0001") != null);
        return repository.findVideo("KN-MOV-0001");
    }

    // the poster is in, and the content has begun
    private void awaitContentStarted() throws Exception {
        ParseAwait.idleUntil(() -> downloadManager.getDownloadingFileSize() == movie.length && downloadManager.getDownloadedBytesSoFar() > 0);
    }

    /** The DownloadService starts the app made since, delivered to the one DownloadService as Android would. */
    public static void runStartedServices(Application app, ServiceController<DownloadService> service, int startId) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, startId);
            }
        }
    }

    public static class StatesSeen {
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

        @Subscribe
        public void onEvent(DownloadState state) {
            messages.add(state.getMessage());
        }
    }

    // once the last queued download is done, the manager tells the screens that all are finished
    @Test
    public void theLastDownloadDoneReportsAllFinished() throws Exception {
        StatesSeen seen = new StatesSeen();
        EventBus.getDefault().register(seen);
        try {
            startDownload();
            release.countDown();
            ParseAwait.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the next-download check waits 120 ms
                return seen.messages.contains(DownloadManager.FINISHED);
            });
        } finally {
            EventBus.getDefault().unregister(seen);
        }
    }

    // the status screen's Pause keeps the bytes on disk; Resume asks for the rest and completes the file
    @Test
    public void aDownloadPausedOnTheStatusScreenResumesToTheCompleteFile() throws Exception {
        startDownload();
        DownloadStatusActivity status = Robolectric.buildActivity(DownloadStatusActivity.class).setup().get();
        status.findViewById(R.id.pause_resume).performClick();
        release.countDown();
        ParseAwait.idleUntil(() -> !downloadManager.isDownloading());
        status.findViewById(R.id.pause_resume).performClick();
        runStartedServices(app, service, 2);
        ParseAwait.idleUntil(() -> EventBus.getDefault().getStickyEvent(DownloadState.class) != null);

        Video done = new ContentRepository(app, null).findVideo("KN-MOV-0001");
        assertTrue(done.isRealyDownloaded());
        new DRMManager(app).decryptFile(done.getContentPaths()[0]);   // as the player opens it
        byte[] file = Files.readAllBytes(new File(done.getContentPaths()[0]).toPath());
        assertArrayEquals(movie, Arrays.copyOf(file, movie.length));
        String resumedFrom = ranges.get(ranges.size() - 1);
        assertTrue(resumedFrom, resumedFrom.matches("bytes=[1-9][0-9]*-"));
    }

    // the download notification's PAUSE button sends CommonActionBroadcast "download", which pauses the download
    @Test
    public void theNotificationsPauseButtonPausesTheDownload() throws Exception {
        startDownload();
        PendingIntent pause = PendingIntent.getBroadcast(app, 0,   // the one the notification holds
                CommonActionBroadcast.createActionIntent(app, true, null, "download", null, null), PendingIntent.FLAG_NO_CREATE);
        pause.send();
        shadowOf(Looper.getMainLooper()).idle();
        release.countDown();
        ParseAwait.idleUntil(() -> downloadManager.isPaused("KN-MOV-0001"));
        assertTrue(downloadManager.getDownloadedBytesSoFar() < movie.length);
    }

    // a download handed over on the home screen (VideoActionListener code 62) opens DownloadManagerActivity,
    // which follows the live download; its status button opens DownloadStatusActivity
    @Test
    public void theProgressScreenFollowsTheHandedOverDownloadAndOpensTheStatusScreen() throws Exception {
        Video video = seededMovie();
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        home.onVideoAction(video, 62, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();   // "Mobile data charges will apply"
        runStartedServices(app, service, 2);
        awaitContentStarted();

        Parcel parcel = Parcel.obtain();   // the intent as Android hands it over
        shadowOf(home).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DownloadManagerActivity progress = Robolectric.buildActivity(DownloadManagerActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video.getTitle(), ((TextView) progress.findViewById(R.id.title)).getText().toString());
        String shown = ((TextView) progress.findViewById(R.id.download_progress_text)).getText().toString();
        assertTrue(shown, shown.startsWith("Downloading "));

        progress.findViewById(R.id.downloadstatus).performClick();
        assertEquals(DownloadStatusActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        release.countDown();   // the download ends here, not during the next test
        ParseAwait.idleUntil(() -> EventBus.getDefault().getStickyEvent(DownloadState.class) != null);
    }

    // a video downloaded from the detail screen of its Home card and deleted there leaves the phone
    @Test
    public void aDownloadDeletedOnItsDetailScreenFromTheHomeTabLeavesThePhone() throws Exception {
        seededMovie();
        new ContentRepository(app, null).saveHomeLists(Collections.singletonList(
                LocalCatalogue.list("kn-movies", "New Movies", "Movies", "Kannada", 1, "KN-MOV-0001")));
        AppPreferences.setSupportedLanguages(app, "Kannada");
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        ParseAwait.idleUntil(() -> home.findViewById(R.id.ripple_view) != null);
        home.findViewById(R.id.ripple_view).performClick();   // its card opens the detail, for result 32
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, opened).setup().get();
        detail.findViewById(R.id.primary_btn_layout).performClick();
        release.countDown();
        runStartedServices(app, service, 2);
        ParseAwait.idleUntil(() -> EventBus.getDefault().getStickyEvent(DownloadState.class) != null);
        File folder = new File(new ContentRepository(app, null).findVideo("KN-MOV-0001").getPosterPath()).getParentFile();

        detail.findViewById(R.id.menu_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("bottomSheet")).getView().findViewById(R.id.primary_button).performClick();
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertFalse(folder.exists());
    }
}
