/*
 * Stores one queued video and one paused video, opens DownloadStatusActivity, and reads the rows
 * of its offer_list. Each row should show the title, a progress text built from the video's state
 * and sizes, and a duration text.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.ui.adapters.DownloadStatusListAdapter;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadStatusActivityTest {

    // the queue comes from the videos stored as queued or paused, each row with its progress and duration
    @Test
    public void listsTheQueuedDownloadsWithTheirProgress() {
        Application app = RuntimeEnvironment.getApplication();
        List<Video> videos = new ArrayList<>();
        // The third column is the ContentState value as text, parsed back to an int below.
        String[][] rows = {{"SKU_Q1", "First Movie", "" + ContentState.CURRENT_STATE_QUEUED.getValue()},
                {"SKU_Q2", "Second Movie", "" + ContentState.CURRENT_STATE_PAUSED.getValue()}};
        for (String[] row : rows) {
            Video video = new Video();
            video.setSkuId(row[0]);
            video.setTitle(row[1]);
            // Both videos get sdSize 10 and a duration of 3600, so both rows expect "10 MB" as the
            // total and "1 Hr" as the duration.
            video.setSdSize(10);
            video.setDuration(3600);
            video.setContentState(Integer.parseInt(row[2]));
            videos.add(video);
        }
        // Only the paused video, index 1, gets a downloaded size, and it is in the array's second
        // slot. 5 × 1024 × 1024 bytes is shown as "5 MB", which gives "Paused 5 MB/10 MB".
        videos.get(1).setDownloadedSize(new long[]{0, 5 * 1024 * 1024});
        new ContentRepository(app, null).insertOrUpdateVideos(videos, true);

        DownloadStatusActivity activity = Robolectric.buildActivity(DownloadStatusActivity.class).setup().get();
        // Runs the main looper so the list is filled before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.offer_list);
        DownloadStatusListAdapter adapter = (DownloadStatusListAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Row order is not asserted, so each row's expected text is chosen by its SKU.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            String sku = adapter.getItem(i).getSkuId();
            String progress = ((TextView) row.itemView.findViewById(R.id.download_progress_text)).getText().toString();
            assertEquals(sku, sku.equals("SKU_Q1") ? "First Movie" : "Second Movie",
                    ((TextView) row.itemView.findViewById(R.id.placeName)).getText().toString());
            assertEquals(sku.equals("SKU_Q1") ? "Queued" : "Paused 5 MB/10 MB", progress);
            assertEquals("1 Hr", ((TextView) row.itemView.findViewById(R.id.duration)).getText().toString());
        }
    }
}
