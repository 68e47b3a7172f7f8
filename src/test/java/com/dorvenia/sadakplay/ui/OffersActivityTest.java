/*
 * Drives the offers screen under Robolectric: it builds the activity, waits for the list's adapter
 * to fill from the server, then lays the list out by hand and taps the first card's background
 * image. It then checks which detail screen was started and which title and description extras it
 * carries.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.ui.activities.OfferDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest {

    // online, the screen lists the server's offer; a tap opens its detail with the offer's extras
    @Test
    public void listsTheSeededOfferAndOpensItsDetail() throws Exception {
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.offer_list);
        // The adapter fills asynchronously, so its count is polled until it is non-zero before
        // exactly one offer is asserted.
        ParseAwait.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        // The list has no window in the test, and measuring and laying it out at 1080 by 1920 is
        // what creates the view holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.offer_bg_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Watch 30 minutes a day", started.getStringExtra("offer_title"));
        assertEquals("Earn coins for watching.", started.getStringExtra("offer_desc"));
    }
}
