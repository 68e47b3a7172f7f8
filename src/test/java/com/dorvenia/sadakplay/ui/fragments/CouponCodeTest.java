/*
 * Drives the coupon-entry bottom sheet against a locally running Parse server by submitting two
 * codes: one that no user holds, and the username of a freshly created user. enterCode opens a
 * sheet, fills its field, clicks the button and waits for the request to end. newReferrer creates
 * the user over Parse's REST API first, so the username exists on the server before it is entered.
 * The refused code must leave the sheet open with a field error, and the valid one must close it
 * with a toast.
 */
package com.dorvenia.sadakplay.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The coupon sheet (6): a referrer's code is taken, a code no user has is refused. */
@RunWith(RobolectricTestRunner.class)
public class CouponCodeTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup runs onCreate, because a theme set afterwards would
        // not reach views inflated there.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private MyBottomSheetDialogFragment enterCode(String code) throws Exception {
        MyBottomSheetDialogFragment sheet = new MyBottomSheetDialogFragment();
        sheet.setBaseData(activity, "Coupon", 6);
        sheet.show(activity.getSupportFragmentManager(), "bottomSheet");
        // Runs the pending show transaction and the sheet's view creation, so the field and button
        // exist before they are used.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.enterCouponCodeField.setText(code);
        sheet.getView().findViewById(R.id.enter_coupon_code_button).performClick();
        // Waits until the progress bar is hidden, and treats a null bar as done as well, so the
        // assertions see the server's answer.
        ParseAwait.idleUntil(() -> sheet.enterCouponCodeProgressBar == null || sheet.enterCouponCodeProgressBar.getVisibility() != android.view.View.VISIBLE);
        return sheet;
    }

    /** A user of the app (on the Parse server, readable by all as the app's backend kept them) whose referral code is their username. */
    private static String newReferrer() throws Exception {
        // nanoTime makes the username new on each run, so the server cannot already hold it.
        String username = "referrer-" + System.nanoTime();
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/users").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("X-Parse-Application-Id", "sadakplay");
        post.setRequestProperty("X-Parse-Client-Key", "sadakplay-client");
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            // The JSON is built by hand, and the username needs no escaping because it holds only
            // letters, digits and dashes.
            out.write(("{\"username\":\"" + username + "\",\"password\":\"secret\",\"ACL\":{\"*\":{\"read\":true}}}").getBytes(StandardCharsets.UTF_8));
        }
        // 201 is Parse's answer for a created user, so any other outcome, such as a clash, fails
        // here rather than at the coupon check.
        assertEquals(201, post.getResponseCode());
        return username;
    }

    @Test
    public void aReferrersCodeIsTakenAndAWrongCodeRefused() throws Exception {
        // A nanoTime-based code that no account carries, so the server can find no match.
        MyBottomSheetDialogFragment wrong = enterCode("nobody-" + System.nanoTime());
        assertEquals("Operation not valid", String.valueOf(wrong.enterCouponCodeField.getError()));
        assertTrue(wrong.isShowing());
        // The refused sheet is closed and the looper idled so that the second sheet goes in under
        // the same tag once the first is gone.
        wrong.close();
        shadowOf(Looper.getMainLooper()).idle();

        MyBottomSheetDialogFragment valid = enterCode(newReferrer());
        assertEquals("Coupon applied, coins are credited after your first download", ShadowToast.getTextOfLatestToast());
        assertFalse(valid.isShowing());
    }
}
