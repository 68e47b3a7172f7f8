/*
 * Robolectric tests of SearchActivity. setUp limits the supported languages to Kannada and starts
 * the screen. select picks a spinner entry by its displayed item, and search clears
 * resultsAdapter, clicks the search button, waits for a new adapter and returns its titles in
 * order. The tests cover a title search, an advanced type-and-language search followed by a
 * descending title sort, a search with no match, and a lone comma typed into the artists field.
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Search through the cloud function "search" of the Parse server in stubs/parse-server, on its
 * seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Stored before the activity is built, so the preference is already in place when onCreate
        // runs.
        AppPreferences.setSupportedLanguages(app, "Kannada");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * Looks for an entry whose item equals value, selects it, and idles the main looper so the
     * selection listener runs; an option that is not offered fails the test instead of leaving the
     * spinner unchanged.
     */
    private void select(int spinnerId, String value) {
        AppCompatSpinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no position matched, for example when a language was not made
        // available in setUp.
        throw new AssertionError(value + " not offered");
    }

    private List<String> search() throws Exception {
        // Clearing the adapter first means the wait below can only be satisfied by the adapter
        // this search creates, not one left from an earlier search.
        activity.resultsAdapter = null;
        activity.findViewById(R.id.search_button).performClick();
        // The query is asynchronous; a non-null adapter marks the moment its results are in place.
        ParseAwait.idleUntil(() -> activity.resultsAdapter != null);
        return titles();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.resultsAdapter.getItemCount(); i++) {
            titles.add(activity.resultsAdapter.getItem(i).getTitle());
        }
        return titles;
    }

    @Test
    public void searchByTitleFindsOnlyTheMatchingSeededItems() throws Exception {
        select(R.id.type_spinner, "Movie");
        activity.titleInput.setText("malenadu");
        // the inactive trailer "Malenadu Days Trailer" is not found, nor is any other movie
        assertEquals(java.util.Arrays.asList("Malenadu Days"), search());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_list_parent).getVisibility());
    }

    @Test
    public void advancedSearchByTypeAndLanguageThenSortDescending() throws Exception {
        activity.findViewById(R.id.button_advance).performClick();
        select(R.id.type_spinner, "Video Song");
        select(R.id.language_spinner, "ಕನ್ನಡ");
        // With the advanced options open, filtering by type and language leaves two items, in
        // ascending title order.
        assertEquals(java.util.Arrays.asList("Alegalu", "Dhol Beat"), search());

        // Sort > Title > Descending
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(R.id.sort_title));
        // Same reset as in search(): choosing a sort order installs a fresh adapter, so the old
        // one is cleared in order to wait on the new one.
        activity.resultsAdapter = null;
        activity.sortMenuListener.onMenuItemClick(activity.optionsMenu.findItem(R.id.action_title_desc));
        ParseAwait.idleUntil(() -> activity.resultsAdapter != null);
        // The descending order reverses the two titles found above.
        assertEquals(java.util.Arrays.asList("Dhol Beat", "Alegalu"), titles());
    }

    @Test
    public void aSearchWithNoMatchSaysSo() throws Exception {
        activity.titleInput.setText("no such title");
        assertEquals(0, search().size());
        // ShadowToast records the most recent toast, so the empty result's message can be read
        // back.
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.advancedSearchLayout.getVisibility());
    }

    @Test
    public void typingOnlyACommaInTheArtistsFieldIsHarmless() {
        android.widget.TextView artists = activity.findViewById(R.id.artists_input);
        // Setting the text runs any listeners on the field; the test passes if none of them throws
        // and the comma is still there afterwards.
        artists.setText(",");
        assertEquals(",", artists.getText().toString());
    }
}
