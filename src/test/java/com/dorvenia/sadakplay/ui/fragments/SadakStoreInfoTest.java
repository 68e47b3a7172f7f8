/*
 * Checks the store finder screen. After the activity loads its store items, the list is laid out
 * and must hold a locality header and one store. Clicking the store must open the map fragment
 * with a marker for it and show its name.
 */
package com.dorvenia.sadakplay.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ui.SadakStoreInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SadakStoreInfoTest {

    // the seeded store of the city is listed under its locality; tapping it shows it on the map
    @Test
    public void listsTheCitysStoresAndMapsTheChosenOne() throws Exception {
        SadakStoreInfoActivity activity = Robolectric.buildActivity(SadakStoreInfoActivity.class).setup().get();   // on its city, Bangalore

        ParseAwait.idleUntil(() -> !activity.getSadakStoreItems().isEmpty());
        RecyclerView list = activity.findViewById(R.id.store_list);
        // The list is not laid out by itself here, so measuring it and laying it out in a 1080 by
        // 1920 frame creates the view holders that findViewHolderForAdapterPosition returns.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());   // the locality header, then the store

        // Position 1 is the store, because position 0 is the locality header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map fragment is found by the tag that the activity gives it when it shows the chosen
        // store.
        SadakStoreMapFragment map = (SadakStoreMapFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("sadak_store_fragment");
        assertTrue(map.markersByName.containsKey("Sri Ganesh Mobiles"));
        assertEquals("Sri Ganesh Mobiles", ((TextView) activity.findViewById(R.id.store_name)).getText().toString());
    }
}
