/*
 * Robolectric tests of OfferDetailActivity. The open helper builds the launching intent from a
 * title, a description, a validity timestamp and a poster URL, then runs the activity through
 * setup. The tests read the three text views back and check two cases: a validity in the future
 * appears as a formatted date after "Valid till: ", and one in the past reads "Expired".
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailActivityTest {

    /**
     * validity is passed as a long of epoch milliseconds, since both tests derive it from
     * System.currentTimeMillis().
     */
    private OfferDetailActivity open(long validity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
                .putExtra("offer_title", "Watch 30 minutes a day")
                .putExtra("offer_desc", "Earn coins for watching.")
                .putExtra("offer_vali", validity)
                .putExtra("offer_poster", "http://127.0.0.1:9/playtime.jpg");
        return Robolectric.buildActivity(OfferDetailActivity.class, intent).setup().get();
    }

    // OffersActivity hands the offer over in four extras; the detail shows them, validity as a date.
    @Test
    public void showsTheOfferItWasOpenedWith() {
        // One day ahead (24 × 60 × 60 × 1000 = 86,400,000 ms), so the offer is still valid when
        // the activity compares it with the current time.
        long validity = System.currentTimeMillis() + 86_400_000L;
        OfferDetailActivity activity = open(validity);
        assertEquals("Watch 30 minutes a day", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Earn coins for watching.", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        // The expected text uses the dd-MMM-yyyy pattern in the default locale and time zone, so
        // it follows the machine's settings rather than a fixed string.
        assertEquals("Valid till: " + new SimpleDateFormat("dd-MMM-yyyy").format(new Date(validity)),
                ((TextView) activity.findViewById(R.id.validity)).getText().toString());
    }

    @Test
    public void aPastOfferReadsExpired() {
        // One second in the past is enough to take the expired branch.
        OfferDetailActivity activity = open(System.currentTimeMillis() - 1000);
        assertEquals("Expired", ((TextView) activity.findViewById(R.id.validity)).getText().toString());
    }
}
