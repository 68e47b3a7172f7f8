/*
 * Opens MyHomeActivity's Home tab for a chosen language, after seeding local lists through
 * LocalCatalogue, and inspects HomeFragment's rows and category list. openHome polls until the
 * fragment exists, has its outer adapter and is not loading. setUp sets the static AppConfig page
 * size and the language lists, with Kannada first and Hindi second, so spinner positions map to
 * those languages. tearDown puts the saved language arrays back.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvenia.sadakplay.LocalCatalogue;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.activities.PersonalityMoreActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Home tab of MyHomeActivity on the local database (HomeFragmentTest#homeRows...) and, for a
 * language with no local lists, on the Parse server in stubs/parse-server and its seed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Application app;
    private MyHomeActivity activity;
    private HomeFragment home;
    /**
     * These copies are taken when the test instance is created, before setUp overwrites the
     * statics, so tearDown can restore them.
     */
    private final String[] languages = AppConfig.languages;
    private final String[] localizedLanguages = AppConfig.localizedLanguages;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // as the server's config sets them
        AppConfig.pageSize = 20;
        AppConfig.languages = new String[]{"Kannada", "Hindi", "Tamil"};
        AppConfig.localizedLanguages = new String[]{"ಕನ್ನಡ", "हिन्दी", "தமிழ்"};
    }

    @After
    public void tearDown() {
        AppConfig.languages = languages;
        AppConfig.localizedLanguages = localizedLanguages;
    }

    private void openHome(String language) throws Exception {
        // Both the preferred industry and the supported language are set before the activity is
        // built, so the first load uses that language.
        AppPreferences.setPreferredMovieIndustry(app, language);
        AppPreferences.setSupportedLanguages(app, language);
        activity = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        // Polls by scanning the fragment manager on each pass, because the HomeFragment may be
        // added after setup() returns.
        ParseAwait.idleUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HomeFragment) {
                    home = (HomeFragment) fragment;
                }
            }
            return home != null && home.outerRecyclerAdapter != null && !home.isLoading;
        });
    }

    /**
     * The nested RecyclerView inside the outer row at that position. Positions count laid-out
     * children, not adapter items.
     */
    private RecyclerView row(int position) {
        return home.mRecyclerView.getChildAt(position).findViewById(R.id.inner_recyclerview);
    }

    private String heading(int position) {
        return ((TextView) home.mRecyclerView.getChildAt(position).findViewById(R.id.heading_text)).getText().toString();
    }

    @Test
    public void homeRowsShowTheSeededListsOfTheLanguage() throws Exception {
        LocalCatalogue.kannada(app);
        openHome("Kannada");

        // Rows follow categoriesList. A "PERSONALITY$" entry is drawn with the text after the
        // prefix as its heading, which is why heading(3) is "Stars".
        assertEquals(Arrays.asList("Highlighted KN-MOV-0001", "New Movies", "Top Songs", "PERSONALITY$Stars"), home.categoriesList);
        // Row 0 is the highlighted entry, whose card shows the title of KN-MOV-0001.
        assertEquals("Malenadu Days", ((TextView) home.mRecyclerView.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        assertEquals("New Movies", heading(1));
        assertEquals(Arrays.asList("Highway Nights", "Malenadu Days"), LocalCatalogue.titles(home.groupedVideos.get("New Movies")));
        assertEquals(TextUtils.TruncateAt.END, ((TextView) row(1).getChildAt(0).findViewById(R.id.title_text)).getEllipsize());
        assertEquals("Stars", heading(3));
        assertEquals("Arun Gowda", ((TextView) row(3).getChildAt(0).findViewById(R.id.name_text)).getText().toString());

        // a card opens its video, for result 32
        row(1).getChildAt(1).findViewById(R.id.ripple_view).performClick();
        // The card's video travels as the serializable "place_id" extra.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Malenadu Days", ((Video) opened.getSerializableExtra("place_id")).getTitle());
    }

    // the detail screen's delete result (32) resets the video wherever the rows show it
    @Test
    public void aVideoDeletedOnItsDetailScreenIsResetInTheRows() throws Exception {
        LocalCatalogue.kannada(app);
        openHome("Kannada");
        // Index 1 of "New Movies" is Malenadu Days, as the titles check in the first test shows.
        // Its state is set to downloaded so a reset can be seen.
        Video shown = home.groupedVideos.get("New Movies").get(1);
        shown.setContentState(ContentState.CURRENT_STATE_DOWNLOADED.getValue());
        Video deleted = LocalCatalogue.video("KN-MOV-0001", "Malenadu Days", "Movie", "Kannada");
        // The returned copy has the same SKU and carries content paths, as a downloaded video
        // would.
        deleted.setContentPaths(new String[]{app.getFilesDir() + "/KN-MOV-0001/content.fim"});

        row(1).getChildAt(1).findViewById(R.id.ripple_view).performClick();   // its card opens the detail
        // The position list holds -1, so the row to reset is not given by position.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("place_id", new ArrayList<>(Arrays.asList(deleted)))
                        .putExtra(AppConfig.positionKey, new ArrayList<>(Arrays.asList(-1))));

        // Finishes only once the object shown in the row is back in the library state.
        ParseAwait.idleUntil(() -> shown.getContentState() == ContentState.CURRENT_STATE_LIBRARY.getValue());
    }

    @Test
    public void switchingToALanguageWithNoLocalListsFetchesThem() throws Exception {
        LocalCatalogue.hindi(app);
        openHome("Hindi");
        // Hindi's local lists give only this one category.
        assertEquals(Arrays.asList("Hindi Movies"), home.categoriesList);

        AppCompatSpinner languages = activity.findViewById(R.id.supported_language_spinner);
        // Position 0 is Kannada. This test seeds no Kannada lists locally, so the rows have to be
        // fetched.
        languages.setSelection(0);
        ParseAwait.idleUntil(() -> home.categoriesList.contains("New Movies") && !home.isLoading);
        assertTrue(home.categoriesList.containsAll(Arrays.asList("New Movies", "Top Songs", "PERSONALITY$Stars")));
        // The spinner choice is also saved as the supported language.
        assertEquals("Kannada", AppPreferences.getSupportedLanguages(app));
    }

    // a row keeps its MORE after a language round trip, on a page fetched by scrolling
    @Test
    public void aScrolledInPersonalitiesRowKeepsItsMoreAfterALanguageRoundTrip() throws Exception {
        AppConfig.pageSize = 2;   // Stars' three personalities are more than a page
        LocalCatalogue.hindi(app);
        // Kannada gets two extra local lists, one with MORE set to 4, so its rows differ from the
        // ones in the first test.
        LocalCatalogue.kannada(app).saveHomeLists(Arrays.asList(LocalCatalogue.list("kn-old", "Old Movies", "Movies", "Kannada", 0, "KN-MOV-0001"),
                LocalCatalogue.list("kn-more", "More Songs", "Songs", "Kannada", 4, "KN-SNG-0002")));
        openHome("Kannada");
        AppCompatSpinner languages = activity.findViewById(R.id.supported_language_spinner);
        // Position 1 is Hindi and position 0 switches back to Kannada. Each wait requires tabs in
        // the tab layout, so the round trip has finished before scrolling.
        languages.setSelection(1);
        ParseAwait.idleUntil(() -> home.categoriesList.contains("Hindi Movies") && home.typeTablayout.getTabCount() > 0);
        languages.setSelection(0);
        ParseAwait.idleUntil(() -> home.categoriesList.contains("Top Songs") && home.typeTablayout.getTabCount() > 0);

        NestedScrollView page = home.mainNestedScrollView;
        // Scrolls so the bottom of the content meets the bottom of the view, which asks for the
        // next page.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getMeasuredHeight());   // Stars come on the next page
        ParseAwait.idleUntil(() -> home.categoriesList.contains("PERSONALITY$Stars") && !home.isLoading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the next frame lays the row out
        // After the scroll, Stars is the fifth laid-out row, and its MORE text must still be
        // visible.
        assertEquals("Stars", heading(4));
        assertEquals(View.VISIBLE, home.mRecyclerView.getChildAt(4).findViewById(R.id.more_text).getVisibility());
    }
}
