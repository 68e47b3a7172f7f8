/*
 * Stores videos in ContentRepository, places their files with StorageScanTest.placeVideo, and
 * opens MyHomeActivity offline so the My Downloads tab appears. The tests delete a video through a
 * detail-screen result, open the player from the recent item, and pull to refresh after files are
 * dropped in. openDownloadsTabWith stores SKU_MINE and waits until the tab lists it. goOffline
 * must run before the activity is built. listed scans the fragment's groupedContentItems by
 * category.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dorvenia.sadakplay.LocalCatalogue;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.StorageScanTest;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.rawplayer.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openDownloadsTabWith to the placed video folder, so tests can check afterwards that
     * deletion removed it.
     */
    private File dir;

    /** My Downloads with SKU_MINE, a free video downloaded (its files placed) and watched up to lastSeekTime. */
    private MyDownloadsFragment openDownloadsTabWith(int lastSeekTime) throws Exception {
        dir = StorageScanTest.placeVideo(app, "SKU_MINE");
        Video video = new Video();
        video.setSkuId("SKU_MINE");
        video.setTitle("My Movie");
        video.setType("Movie");
        video.setPosterPath(new File(dir, "poster.fim").getPath());
        // The content path is stored through the no-encryption setter, pointing at the placed
        // movie.fvi.
        video.setContentPathsnoEncryption(new String[]{new File(dir, "movie.fvi").getPath()});
        video.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
        video.setLastSeekTime(lastSeekTime);
        new ContentRepository(app, null).insertOrUpdateVideos(Collections.singletonList(video), true);

        // Networks are marked disconnected before the activity is built, so it opens on Downloads.
        goOffline(app);
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        // Finishes only once the tab exists and lists SKU_MINE in one of its categories.
        ParseAwait.idleUntil(() -> downloadsTab(home) != null && listed(downloadsTab(home), "SKU_MINE"));
        return downloadsTab(home);
    }

    // a downloaded video deleted on its detail screen (opened from My Downloads) leaves the phone and the tab
    @Test
    public void deletingADownloadedVideoRemovesItsFilesAndItsEntry() throws Exception {
        MyDownloadsFragment downloads = openDownloadsTabWith(0);
        MyHomeActivity home = (MyHomeActivity) downloads.getActivity();
        ContentRepository repository = new ContentRepository(app, null);

        // The first video of the first category, which is SKU_MINE, the only stored video.
        Video shown = downloads.groupedContentItems.get(downloads.categories.get(0)).get(0);
        downloads.openVideoDetail(shown, 0);
        // what the detail screen's Delete hands back (VideoDetailActivityTest)
        ArrayList<Video> deleted = new ArrayList<>(Collections.singletonList(shown));
        // The result pairs the deleted videos under "place_id" with their positions under
        // "POSITION", and both lists hold one entry.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("place_id", deleted).putExtra("POSITION", new ArrayList<>(Collections.singletonList(0))));
        ParseAwait.idleUntil(() -> downloads.noVideosText.getVisibility() == View.VISIBLE);   // the tab reloaded

        assertFalse(listed(downloads, "SKU_MINE"));
        assertFalse(dir.exists());
        // The stored record stays in place, with its content paths cleared and its state back to
        // library.
        assertNull(repository.findVideo("SKU_MINE").getContentPaths());
        assertEquals(ContentState.CURRENT_STATE_LIBRARY.getValue(), repository.findVideo("SKU_MINE").getContentState());
    }

    // a video folder that also holds a subfolder (e.g. from an unzipped import) is removed whole
    @Test
    public void deletingAVideoWhoseFolderHasASubfolderRemovesTheFolder() throws Exception {
        MyDownloadsFragment downloads = openDownloadsTabWith(0);
        MyHomeActivity home = (MyHomeActivity) downloads.getActivity();
        // The subfolder holds a file, so the video folder is nested and not empty when it is
        // deleted.
        File extras = new File(dir, "extras");
        extras.mkdirs();
        Files.write(new File(extras, "subtitles.srt").toPath(), new byte[]{1});

        Video shown = downloads.groupedContentItems.get(downloads.categories.get(0)).get(0);
        downloads.openVideoDetail(shown, 0);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("place_id", new ArrayList<>(Collections.singletonList(shown)))
                        .putExtra("POSITION", new ArrayList<>(Collections.singletonList(0))));
        ParseAwait.idleUntil(() -> downloads.noVideosText.getVisibility() == View.VISIBLE);

        assertFalse(dir.exists());
    }

    // the recent item of a video watched part-way offers Resume, and its state button opens the player on it
    @Test
    public void theRecentItemsResumeButtonOpensThePlayer() throws Exception {
        // A last seek time of 60000 means the video is watched part-way, so the recent item offers
        // Resume.
        MyDownloadsFragment downloads = openDownloadsTabWith(60000);
        ParseAwait.idleUntil(() -> downloads.recenteItemLayout.getVisibility() == View.VISIBLE);
        assertEquals("Resume", downloads.stateTextView.getText().toString());

        downloads.getView().findViewById(R.id.btn_content_state).performClick();
        // The player opens for a result and receives the video as "place_id".
        Intent player = shadowOf(downloads.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(PlayerView.class.getName(), player.getComponent().getClassName());
        assertEquals("SKU_MINE", ((Video) player.getSerializableExtra("place_id")).getSkuId());
    }

    // a catalogue video's files copied into the storage folder show on the tab after a pull to refresh
    @Test
    public void aVideoPlacedInTheStorageFolderAppearsAfterAPullToRefresh() throws Exception {
        new ContentRepository(app, null).insertOrUpdateVideos(Collections.singletonList(
                LocalCatalogue.video("KN-MOV-0001", "Malenadu Days", "Movie", "Kannada")), true);   // as the sync left it
        goOffline(app);
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        // The stored video has no files yet, so the tab starts empty.
        ParseAwait.idleUntil(() -> downloadsTab(home) != null && downloadsTab(home).noVideosText.getVisibility() == View.VISIBLE);
        MyDownloadsFragment downloads = downloadsTab(home);
        // The files are placed after the tab has loaded, so only the refresh can pick them up.
        StorageScanTest.placeVideo(app, "KN-MOV-0001");

        // Reads SwipeRefreshLayout's private listener and calls it directly, running the same
        // handler a swipe would.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(downloads.customSwipeToRefresh, "mListener");
        pull.onRefresh();
        ParseAwait.idleUntil(() -> listed(downloads, "KN-MOV-0001"));
    }

    /** Offline, the app opens on the Downloads tab (and Home is not made). */
    static void goOffline(Application app) {
        // Marks every NetworkInfo the shadow reports as disconnected.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * Returns null while the tab's fragment is not yet added, and the waits poll on that.
     */
    static MyDownloadsFragment downloadsTab(MyHomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyDownloadsFragment) {
                return (MyDownloadsFragment) fragment;
            }
        }
        return null;
    }

    /**
     * True when any category's list holds the SKU. Each category must have an entry in
     * groupedContentItems, or the inner loop gets null.
     */
    private static boolean listed(MyDownloadsFragment downloads, String sku) {
        for (String type : downloads.categories) {
            for (Video video : downloads.groupedContentItems.get(type)) {
                if (sku.equals(video.getSkuId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
