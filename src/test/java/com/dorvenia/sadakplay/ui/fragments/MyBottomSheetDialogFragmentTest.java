/*
 * Exercises several sheet types of the shared bottom sheet, each chosen by the int given to
 * setBaseData, with no server involved. The helpers open a sheet with a bundle and the shared
 * SeekListener, click a view, or read a view's text, idling the main looper after opening and
 * clicking so that queued work runs. The listener appends one word per callback to answers, so a
 * single string comparison checks the whole order of calls. JUnit builds a new instance for each
 * test, so answers starts empty in every test.
 */
package com.dorvenia.sadakplay.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyBottomSheetDialogFragmentTest {

    private AppCompatActivity activity;
    private final StringBuilder answers = new StringBuilder();

    private final SeekListener listener = new SeekListener() {
        @Override public void onProgressStart(Object sender) { answers.append("start;"); }
        @Override public void onProgressStop(Object sender) { answers.append("stop;"); }
        @Override public void onCancelled() { answers.append("cancelled;"); }
    };

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        DaggerUtil.init(activity.getApplicationContext());
    }

    private MyBottomSheetDialogFragment open(String title, int type, Bundle data) {
        MyBottomSheetDialogFragment sheet = new MyBottomSheetDialogFragment();
        sheet.setBaseData(activity, title, type);
        // setBundle returns the sheet, so the listener is chained onto it, and both are set before
        // show.
        sheet.setBundle(data).setBottomSheetListener(listener);
        sheet.show(activity.getSupportFragmentManager(), "bottomSheet");
        // Idling runs the show transaction so that getView and the sheet's fields are ready for
        // the caller.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    private void click(MyBottomSheetDialogFragment sheet, int id) {
        sheet.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(MyBottomSheetDialogFragment sheet, int id) {
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void confirmSheetsHandTheChosenButtonToTheirListener() {
        // Delete/Remove (14) with the caller's texts and BottomSheetListener
        final String[] heard = new String[1];
        Bundle data = new Bundle();
        data.putString("message", "3 MB downloaded.");
        MyBottomSheetDialogFragment sheet = new MyBottomSheetDialogFragment();
        sheet.setBaseData(activity, "Movie", 14);
        sheet.setBundle(data);
        sheet.setPrimaryButtonText("Delete");
        sheet.setSecondaryButtonText("Remove");
        // This sheet type takes a BottomSheetListener in place of the SeekListener, and the test
        // expects the bundle's message to be passed to it.
        sheet.setBottomSheetListener(new MyBottomSheetDialogFragment.BottomSheetListener() {
            @Override public void onPrimaryButtonClick(String message) { heard[0] = "delete " + message; }
            @Override public void onSecondaryButtoClick(String message) { heard[0] = "remove " + message; }
        });
        sheet.show(activity.getSupportFragmentManager(), "bottomSheet");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Remove", text(sheet, R.id.secondary_button));
        click(sheet, R.id.secondary_button);
        // The secondary button must pass the bundle's message, giving "remove " plus "3 MB
        // downloaded.".
        assertEquals("remove 3 MB downloaded.", heard[0]);
        assertFalse(sheet.isShowing());

        // mobile data warning (17): the close button cancels
        sheet = open("Send video like SHAREit", 17, new Bundle());
        click(sheet, R.id.close_button);
        // answers was empty before this, so exactly "cancelled;" means one onCancelled call and no
        // start or stop.
        assertEquals("cancelled;", answers.toString());
        assertFalse(sheet.isShowing());

        // Spot Share (11) stays up after its primary button: the caller closes it or shows an alert
        Bundle spot = new Bundle();
        spot.putString("positive_text", "Turn ON");
        sheet = open("Spot Share is OFF", 11, spot);
        assertEquals("Turn ON", text(sheet, R.id.primary_button));
        click(sheet, R.id.primary_button);
        // answers keeps growing across the sheets in this test, so the primary click adds "start;"
        // after the earlier "cancelled;".
        assertEquals("cancelled;start;", answers.toString());
        assertTrue(sheet.isShowing());
    }

    @Test
    public void formsRefuseAnEmptyRequiredField() {
        MyBottomSheetDialogFragment coupon = open("Coupon", 6, new Bundle());
        click(coupon, R.id.enter_coupon_code_button);
        // The empty code is refused on the sheet itself: an error is set on the field and the
        // sheet stays open.
        assertNotNull(coupon.enterCouponCodeField.getError());
        assertTrue(coupon.isShowing());
        coupon.close();

        Bundle report = new Bundle();
        report.putString(AppConfig.skuKey, "sku1");
        report.putInt("reportType", 2);
        MyBottomSheetDialogFragment feedback = open("Feedback", 19, report);
        // With reportType 2 in the bundle, the label must show this question.
        assertEquals("Unable to play this video?", text(feedback, R.id.feedback_label));
        click(feedback, R.id.feedback_submit);
        assertNotNull(feedback.feedbackField.getError());
        assertTrue(feedback.isShowing());
        // Neither refused form reached the listener, so answers is still empty.
        assertEquals("", answers.toString());
    }

    @Test
    public void acceptRejectSheetShowsTheOfferAndHandsBackTheAnswer() {
        Bundle coins = new Bundle();
        coins.putBoolean(AppConfig.creditsKey, true);
        // With the credits flag set, the price of 20 and the agent name from the bundle must
        // appear in the message.
        coins.putInt(AppConfig.priceKey, 20);
        coins.putString("agentName", "Ravi");
        MyBottomSheetDialogFragment sheet = open("Ravi is sending coins", 10, coins);
        assertEquals("Ravi is sending you 20 coins", text(sheet, R.id.sheet_message));
        click(sheet, R.id.primary_button);
        // The primary (accept) click gives onProgressStart.
        assertEquals("start;", answers.toString());

        // A second sheet with the same bundle tests the other button.
        sheet = open("Ravi is sending coins", 10, coins);
        assertEquals("Reject", text(sheet, R.id.secondary_button));
        click(sheet, R.id.secondary_button);
        // The reject button gives onProgressStop after the earlier start, and it closes the sheet.
        assertEquals("start;stop;", answers.toString());
        assertFalse(sheet.isShowing());
    }
}
