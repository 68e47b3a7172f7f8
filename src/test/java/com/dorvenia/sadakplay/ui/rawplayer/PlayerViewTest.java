/*
 * Plays downloaded videos in PlayerView under Robolectric and checks the DRM marking of a real
 * temporary file. setUp writes 12 KiB of seeded random bytes as the video file and registers a
 * 60-second, zero-delay media entry for its path with ShadowMediaPlayer, so the shadow player can
 * prepare it. Each test builds a Video on that file with downloaded, starts the player with it
 * through play, and asks DRMManager whether the file is marked. The cases are a paid video
 * restored and then marked again on pause, a locked video refused for a low balance, and an adult
 * video held by an age prompt.
 */
package com.dorvenia.sadakplay.ui.rawplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.Wallet;
import com.dorvenia.sadakplay.drm.DRMManager;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File file;
    private byte[] content;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        content = new byte[12 * 1024];
        // A fixed seed gives the same bytes on every run, so a failure repeats.
        new Random(3).nextBytes(content);
        file = tmp.newFile("full-360p.fvi");
        Files.write(file.toPath(), content);
        // The entry is keyed by the same path that the video is given, because the shadow player
        // has no media info for a data source it was not told about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** A video as it is after its download: its file marked by the DRM. */
    private Video downloaded(float price, boolean paid, String maturity) {
        Video video = new Video();
        video.setContext(app);
        video.setSkuId("KN-MOV-0002");
        video.setTitle("Highway Nights");
        video.setType("Movie");
        video.setLanguage("Kannada");
        video.setPrice(price);
        video.setPaid(paid);
        video.setMaturity(maturity);
        // paid sets the state: a paid video starts unlocked and an unpaid one locked, which the
        // wallet test needs so that an unlock is attempted.
        video.setContentState((paid ? ContentState.CURRENT_STATE_UNLOCKED : ContentState.CURRENT_STATE_LOCKED).getValue());
        video.setContentPaths(new String[]{file.getPath()});
        return video;
    }

    private ActivityController<PlayerView> play(Video video) {
        // PlayerView receives the video as the "place_id" extra.
        Intent intent = new Intent(app, PlayerView.class).putExtra("place_id", video);
        ActivityController<PlayerView> controller = Robolectric.buildActivity(PlayerView.class, intent).setup();
        // Idling lets the player's queued setup and start run before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private boolean encrypted() throws Exception {
        // The check reads the file on disk, so each call reflects the file's state at that moment.
        return new DRMManager(app).isEncrypted(file.getPath());
    }

    @Test
    public void aDownloadedVideoPlaysFromItsRestoredFileWhichIsMarkedAgainOnPause() throws Exception {
        Video video = downloaded(0, true, null);
        assertTrue(encrypted());
        ActivityController<PlayerView> controller = play(video);

        assertTrue(controller.get().player.isPlaying());
        assertFalse(encrypted());
        // Arrays.copyOf trims a longer file to 12 KiB, or pads a shorter one with zeros, which
        // then fails, so the restored bytes must equal the original exactly.
        assertArrayEquals(content, Arrays.copyOf(Files.readAllBytes(file.toPath()), content.length));

        controller.pause();
        // Pausing the activity must mark the file again.
        assertTrue(encrypted());
    }

    @Test
    public void aLockedVideoIsRefusedWhenTheWalletCannotPayForIt() throws Exception {
        final Wallet wallet = new Wallet();
        wallet.init();
        // The wallet is given the username the app itself uses, so the player can tie it to this
        // user.
        wallet.setUsername(ParseUtil.getUsername(app));
        // A balance of 10 against the price of 30 used below leaves the wallet 20 short, so the
        // unlock must fail.
        wallet.setBalance(10);
        ParseAwait.offMainThread(() -> {
            // Parse's pin saves the wallet to the local datastore and blocks, so it runs off the
            // main thread.
            wallet.pin();
            return null;
        });
        final ActivityController<PlayerView> controller = play(downloaded(30, false, null));

        // The player finishes itself after the refusal, so waiting on isFinishing lets the unlock
        // attempt run to its end.
        ParseAwait.idleUntil(() -> controller.get().isFinishing());
        assertFalse(controller.get().player.isPlaying());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Sorry, cannot play. Unlock failed.") && toast.contains("Insufficient balance"));
        // The delta of 0 requires the balance to be exactly 10, so a failed unlock takes nothing.
        assertEquals(10.0, wallet.getBalance(), 0);
    }

    @Test
    public void anAdultVideoAsksForTheAgeFirst() throws Exception {
        // The video is free and already paid, so only the "high" maturity value can hold playback
        // here.
        ActivityController<PlayerView> controller = play(downloaded(0, true, "high"));

        assertFalse(controller.get().player.isPlaying());
        // While the question is open, the file stays marked.
        assertTrue(encrypted());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you 18+ years old?",
                ((android.widget.TextView) dialog.findViewById(R.id.description)).getText().toString());
        // Declining the age question must close the player.
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
