package com.dorvenia.sadakplay.network.p2p;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.data.content.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** A failed spot download. */
@RunWith(RobolectricTestRunner.class)
public class SpotDownloadFailureTest extends SpotCatalogue {

    // a video whose movie the spot does not have ends as a failed download, with another queued
    // behind it, and the app lives on to receive the next one the user taps (a download
    // thread left waiting used to begin on the video the failed download had reset, and end the app)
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
        assertFalse(received(lacking));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the user looks, then taps again
        Video next = firstVideo();
        tapFirst(4);
        ParseAwait.idleUntil(() -> received(next));
        untilQuiet();   // the queue tries the failed video again
        spot.stop();
    }
}
