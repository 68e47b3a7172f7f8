/*
 * Checks that the play list fragment shows a played video grouped under its type. The test saves
 * one unlocked video locally through ContentManager and records a full play of the same SKU off
 * the main thread. It then adds PlayListFragment to a bare activity and waits for the fragment's
 * adapter. Finally it checks the fragment's type list, its per-type map and its most recent video,
 * while the @After hook clears OrmLite's helper between tests.
 */
package com.dorvenia.sadakplay.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayListFragmentTest {

    /** OrmLite keeps its helper, and with it this test's database, in statics past the test. */
    @After
    public void dropTheDatabaseHelper() {
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void listsTheVideosThatWerePlayedByType() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Video video = new Video();
        video.setSkuId("TA-SF-0001");
        video.setTitle("Last Train Home");
        video.setType("Short Film");
        video.setLanguage("Tamil");
        video.setStreamable(true);
        video.setSize360p(60);
        video.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
        // The video is saved first, so it is already in the local database when the play is
        // recorded and when the fragment loads.
        new ContentManager(app, null).saveVideos(Collections.singletonList(video));
        // what the player records when it closes
        ParseAwait.offMainThread(() -> {
            PlayTimeTransactionHandler playTime = new PlayTimeTransactionHandler(app);
            playTime.setPlayType(PlayTimeTransactionHandler.PLAY_TIME_TYPE_FULL);
            // The SKU matches the saved video's, and the assertions below rely on the played time
            // and the video being joined through it.
            playTime.savePlayTimeAndValidateOffers(90_000, 0, 90_000, "TA-SF-0001", false, "init");
            return null;
        });

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        final PlayListFragment playList = new PlayListFragment();
        // commitNow attaches the fragment at once, so its loading begins before the wait below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, playList).commitNow();
        // The wait treats a non-null adapter as the sign that the fragment's lists are filled.
        ParseAwait.idleUntil(() -> playList.adapter != null);

        // Only one video was played, so exactly one type is expected.
        assertEquals(Arrays.asList("Short Film"), playList.typeList);
        assertEquals("Last Train Home", playList.videosByType.get("Short Film").get(0).getTitle());
        assertEquals("TA-SF-0001", playList.mostRecentVideo.getSkuId());
    }
}
