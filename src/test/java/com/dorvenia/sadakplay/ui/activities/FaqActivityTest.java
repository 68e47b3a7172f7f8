/*
 * Robolectric test of FaqActivity against the server's seed data. It waits for the category list
 * to load, then selects each category in the spinner in turn and checks that the question list
 * shows exactly one entry for that category.
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorvenia.sadakplay.ParseAwait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    // the server's active questions, grouped by category; choosing a category lists its questions
    @Test
    public void showsTheSeededQuestionsByCategory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // A non-null categories list is the sign that loading has finished; the seed is expected
        // to yield two categories.
        ParseAwait.idleUntil(() -> activity.categories != null);
        assertEquals(2, activity.categories.size());

        for (int i = 0; i < activity.categories.size(); i++) {
            activity.categorySpinner.setSelection(i);
            // Idling the main looper lets the spinner's selection callback run and refill the
            // question list before its adapter count is read.
            shadowOf(Looper.getMainLooper()).idle();
            String category = activity.categories.get(i).getCategory();
            // The category name is the assertion message, so a failing count names the category it
            // belongs to.
            assertEquals(category, 1, activity.faqRecyclerView.getAdapter().getItemCount());
        }
    }
}
