package com.dorvenia.sadakplay.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SadakStoreInfoTest {

    // the seeded store of the city is listed under its locality; tapping it shows it on the map
    @Test
    public void listsTheCitysStoresAndMapsTheChosenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SadakStoreInfoActivity> controller = Robolectric.buildActivity(SadakStoreInfoActivity.class).create();
        SadakStoreInfoActivity activity = controller.get();
        activity.setSelectedCity("Bengaluru");   // the seed's city
        controller.start().resume().visible();

        ParseAwait.idleUntil(() -> !activity.getSadakStoreItems().isEmpty());
        RecyclerView list = activity.findViewById(R.id.store_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());   // the locality header, then the store

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SadakStoreMapFragment map = (SadakStoreMapFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("sadak_store_fragment");
        assertTrue(map.markersByName.containsKey("Sri Ganesh Mobiles"));
        assertEquals("Sri Ganesh Mobiles", ((TextView) activity.findViewById(R.id.store_name)).getText().toString());
    }
}
