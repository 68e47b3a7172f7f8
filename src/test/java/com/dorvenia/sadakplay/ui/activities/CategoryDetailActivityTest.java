/*
 * Robolectric test of CategoryDetailActivity opened as the "more" page of a home row. It builds
 * the launching intent around a HomeList taken from LocalCatalogue and waits through ParseAwait
 * for the adapter to fill. It then checks the listed titles and the count label, and checks that
 * tapping the first card starts VideoDetailActivity for a result with the row position carried
 * over.
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorvenia.sadakplay.LocalCatalogue;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    // "more" on the home row at position 2: the page shows the whole list, in its order, and a
    // card opens its video for the home screen's result 32.
    @Test
    public void morePageShowsTheWholeListAndOpensACard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppConfig.pageSize is a static setting, so it is fixed here at 20; that is above the
        // list's two videos, so a single page holds the whole list.
        AppConfig.pageSize = 20;
        // The first "Movies" list of the Kannada catalogue; the assertions below expect it to hold
        // exactly two videos, in the order Highway Nights, Malenadu Days.
        HomeList movies = LocalCatalogue.kannada(app).getHomeListsByType("Movies").get(0);

        Intent intent = new Intent(app, CategoryDetailActivity.class);
        intent.putExtra(AppConfig.homeListKey, movies);
        intent.putExtra(AppConfig.positionKey, 2);
        intent.putExtra(AppConfig.contentTypeKey, 0);
        intent.putExtra(AppConfig.categoryTypeKey, "Movie");
        final CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        // The videos load asynchronously, so the test waits until the adapter reports both
        // expected items before reading anything.
        ParseAwait.idleUntil(() -> activity.adapter.getItemCount() == 2);

        assertEquals(Arrays.asList("Highway Nights", "Malenadu Days"), LocalCatalogue.titles(activity.videos));
        assertEquals("2 Movies", activity.countTextView.getText().toString());

        // Drains pending main-looper work so the RecyclerView has laid out its first child before
        // getChildAt(0) is read and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.getChildAt(0).findViewById(R.id.ripple_view).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Highway Nights", ((Video) opened.getSerializableExtra("place_id")).getTitle());
        // The position extra given to the activity (2) is expected on the detail intent unchanged.
        assertEquals(2, opened.getIntExtra(AppConfig.positionKey, -1));
    }
}
