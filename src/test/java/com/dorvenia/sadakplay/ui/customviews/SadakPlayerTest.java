/*
 * Robolectric test of SadakPlayer backed by a ShadowMediaPlayer. It registers media info for a
 * local file URI and sets the URI with a start position. It then drives the main looper through
 * play, pause, seek and play again, checking that only time spent playing is summed and that the
 * lowest start position is kept.
 */
package com.dorvenia.sadakplay.ui.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SadakPlayerTest {

    @Test
    public void startsWhenPreparedAndCountsOnlyTheTimePlayedFromTheLowestStart() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Uri uri = Uri.parse("file:///sdcard/SadakPlay/KN-MOV-0001/full-360p.fp5");
        // ShadowMediaPlayer prepares only data sources it has info for; here the duration is
        // 600,000 ms and the preparation delay is 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        SadakPlayer player = new SadakPlayer(activity);
        activity.setContentView(player);

        // A start position of 30,000 ms; the later seek to 10,000 ms is lower, so 10,000 becomes
        // the lowest start.
        player.setUri(uri, 30_000);
        player.start(); // not prepared yet: playback waits for it
        assertFalse(player.isPlaying());
        // Idling lets preparation finish, and the start requested earlier then takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // paused: not counted
        player.seekTo(10_000);
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // 5 s played before the pause plus 2 s after the restart gives 7,000 ms; the 20 s spent
        // paused are not counted.
        assertEquals(7_000, player.getTotalPlayedForSession());
        assertEquals(10_000, player.getLowestStartPosition());
    }
}
