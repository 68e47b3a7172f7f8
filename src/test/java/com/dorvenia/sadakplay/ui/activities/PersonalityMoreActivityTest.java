/*
 * Robolectric tests of the personality pages. PersonalityMoreActivity is built from a HomeList
 * with its page size forced small before creation, then driven page by page by calling its scroll
 * listener directly. The tests check the names collected, TOTAL_COUNT, that loading stops once
 * everything is found, and that a card opens PersonalityActivity with the chosen person. A
 * separate test checks that PersonalityActivity groups one person's videos under the names of
 * their lists.
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.dorvenia.sadakplay.LocalCatalogue;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.parse.Personalities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The personality pages against the Parse server in stubs/parse-server and its seed: Kannada's
 * "Stars" list (criteria: Personalities whose languages hold Kannada) and Arun Gowda's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalityMoreActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // A static setting shared by every activity that reads it, so it is reset for each test;
        // the paging tests also override the activity's own pageSize field.
        AppConfig.pageSize = 20;
    }

    /**
     * Maps loaded records to their names so that whole pages can be compared with assertEquals.
     */
    private static List<String> names(List<Personalities> personalities) {
        List<String> names = new ArrayList<>();
        for (Personalities personality : personalities) {
            names.add(personality.getName());
        }
        return names;
    }

    @Test
    public void morePersonalitiesArePagedThroughSearchAndOpenThePerson() throws Exception {
        HomeList stars = LocalCatalogue.list("kn-stars", "Stars", "Personalities", "Kannada", 3, "P0001,P0002,P0003");
        // The criteria JSON describes the server query: class Personalities, with the languages
        // column matched as array_in_string against Kannada, and a limit of 20.
        stars.setCriteria("{\"className\":\"Personalities\",\"queryData\":[{\"columnName\":\"languages\","
                + "\"type\":\"array_in_string\",\"data\":\"Kannada\"}],\"limit\":20}");
        ActivityController<PersonalityMoreActivity> controller = Robolectric.buildActivity(PersonalityMoreActivity.class,
                new Intent(app, PersonalityMoreActivity.class).putExtra(AppConfig.homeListKey, stars));
        final PersonalityMoreActivity activity = controller.get();
        // Set on the built but not yet created activity, before setup runs onCreate, so even the
        // first request asks for only one item.
        activity.pageSize = 1;
        controller.setup();
        // Waiting on both the size and isLoading makes sure the first page has landed and the
        // loading flag is cleared before the next scroll is sent.
        ParseAwait.idleUntil(() -> activity.personalities.size() == 1 && !activity.isLoading);
        assertEquals(Arrays.asList("Arun Gowda"), names(activity.personalities));

        // scrolled to the bottom: the next page
        activity.onScrollChangeListener.onScrollChange(activity.nestedScrollView, 0, 100000, 0, 0);
        ParseAwait.idleUntil(() -> activity.personalities.size() == 2 && !activity.isLoading);
        assertEquals(Arrays.asList("Arun Gowda", "Meera Rao"), names(activity.personalities));
        // Only two people match on the server, so TOTAL_COUNT is 2; with both loaded, this is what
        // ends the paging.
        assertEquals(2, activity.TOTAL_COUNT);
        // all found: no further request
        activity.onScrollChangeListener.onScrollChange(activity.nestedScrollView, 0, 100000, 0, 0);
        // No wait is needed: with everything already found, the listener starts no request, so
        // isLoading stays false immediately.
        assertFalse(activity.isLoading);

        activity.recyclerView.getChildAt(0).findViewById(R.id.cast_image).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalityActivity.class.getName(), opened.getComponent().getClassName());
        // The Personality under the key "EXTRA" must be the first card's person, P0001.
        assertEquals("P0001", ((Personality) opened.getSerializableExtra("EXTRA")).getPersonId());
    }

    @Test
    public void thePersonalityPageShowsTheirListsOfVideos() throws Exception {
        Personality arun = new Personality("P0001", "Arun Gowda", "Kannada", "Actor", "1984-06-02", "Male", "Lead actor.", true);
        final PersonalityActivity activity = Robolectric.buildActivity(PersonalityActivity.class,
                new Intent(app, PersonalityActivity.class).putExtra("EXTRA", arun)).setup().get();
        // listNames fills only after the person's lists come back, so any non-empty size means the
        // grouping is ready to read.
        ParseAwait.idleUntil(() -> activity.listNames.size() > 0);

        assertEquals(Arrays.asList("Movies"), activity.listNames);
        assertEquals(Arrays.asList("Malenadu Days", "Highway Nights"), LocalCatalogue.titles(activity.groupedVideos.get("Movies")));
        assertEquals("Arun Gowda", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aPersonalityMissingOnTheServerDoesNotRepeatOthersOnLaterPages() throws Exception {
        // the first five are the home row's; P0009 is not on the server
        HomeList stars = LocalCatalogue.list("kn-stars", "Stars", "Personalities", "Kannada", 3,
                "P0011,P0012,P0013,P0014,P0015,P0001,P0009,P0002,P0003");
        // Of the nine ids, the first five are the home row's, which leaves P0001, P0009, P0002 and
        // P0003 for the later pages.
        ActivityController<PersonalityMoreActivity> controller = Robolectric.buildActivity(PersonalityMoreActivity.class,
                new Intent(app, PersonalityMoreActivity.class).putExtra(AppConfig.homeListKey, stars));
        final PersonalityMoreActivity activity = controller.get();
        // Two per page puts the missing P0009 in the same page as a real id, which is where a
        // repeated or skipped person would show.
        activity.pageSize = 2;
        controller.setup();
        ParseAwait.idleUntil(() -> !activity.isLoading);
        // At most four more scrolls, stopping early once offset reaches TOTAL_COUNT; the bound
        // keeps a loop that never reaches the total from hanging the test.
        for (int page = 0; page < 4 && activity.offset < activity.TOTAL_COUNT; page++) {
            activity.onScrollChangeListener.onScrollChange(activity.nestedScrollView, 0, 100000, 0, 0);
            ParseAwait.idleUntil(() -> !activity.isLoading);
        }

        List<String> found = names(activity.personalities);
        // Sorted before the comparison, because only the absence of repeats and gaps is checked
        // here, not the order in which pages arrive.
        java.util.Collections.sort(found);
        assertEquals(Arrays.asList("Arun Gowda", "Meera Rao", "Ravi Shetty"), found);
    }
}
