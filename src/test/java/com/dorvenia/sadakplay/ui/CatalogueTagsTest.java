/*
 * Binds a TagAdapter with two tags to a RecyclerView, taps the second tag's label, and lays the
 * list out again. It then checks that the click listener got position 1 exactly once and that the
 * redrawn label is activated.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTagsTest {

    // the first tap on another tag of a catalogue shows that tag selected
    @Test
    public void theFirstTappedTagIsShownSelected() {
        final Application app = RuntimeEnvironment.getApplication();
        // The fragment is never attached, so getContext is overridden to return the application
        // for the adapter's use.
        CatalogueFragment fragment = new CatalogueFragment() {
            @Override
            public Context getContext() {
                return app;
            }
        };
        final List<Integer> shown = new ArrayList<>();
        TagAdapter adapter = new TagAdapter(fragment, app, Arrays.asList("Movie (2)", "Songs (1)"));
        adapter.setTagNameClickListener(new ItemChangeListener() {
            @Override
            public void onItemInserted(int itemPosition) {
                shown.add(itemPosition);
            }

            @Override
            public void onItemRemoved(int itemPosition) {
            }
        });
        RecyclerView tags = new RecyclerView(app);
        tags.setLayoutManager(new LinearLayoutManager(app));
        tags.setAdapter(adapter);
        // A measure and layout pass creates the child views, so getChildAt(1) is the "Songs (1)"
        // row.
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 1000);

        tags.getChildAt(1).findViewById(R.id.tabname_text).performClick();
        // A second pass rebinds the rows, so the state checked below is the redrawn one and not
        // the state set during the click.
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 1000);
        // Only one call is expected, for position 1; a second notification would make the list
        // longer.
        assertEquals(Arrays.asList(1), shown);
        assertTrue(((TextView) tags.getChildAt(1).findViewById(R.id.tabname_text)).isActivated());
    }
}
