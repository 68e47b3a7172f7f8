/*
 * Robolectric tests of the wallet. setUp gives each run a new device id, deletes two marker files
 * on shared storage, creates a WalletManager and waits for its first fetch, and then wires a
 * ReferralBonusManager to that same wallet. The tests check four things: the sign-on bonus is
 * credited only once; the three history tabs split credits from debits; rows get a date header
 * only on each day's first transaction; and the redeem path in MyAccountsActivity opens the claim
 * sheet.
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.parse.Wallet;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.api.ClientRestHandler;
import com.dorvenia.sadakplay.model.ReferralBonusManager;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.ui.MyAccountsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.List;

/** The sign-on bonus and the wallet's history, on a phone that never had the app. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryTest {
    private Application app;
    private WalletManager wallet;
    private ReferralBonusManager bonus;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new ANDROID_ID on every run, taken from System.nanoTime, so each run presents a device
        // id that has not been used before.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "new-" + System.nanoTime());
        // the marks the app leaves on the phone's storage, which outlive an uninstall
        new File("/sdcard/.sfuisystem/messagedigestsp.txt").delete();
        // delete returns false when the file does not exist and the result is ignored, so a phone
        // without the files passes as well.
        new File("/sdcard/.sfuisystem/messagedigestp.txt").delete();
        wallet = new WalletManager(app, null, null);
        // the wallet pull that the start runs; a user's coins move after it, not while it pins the server's copies
        ParseAwait.idleUntil(() -> AppPreferences.isWtFetched(app));
        // The bonus manager and its REST handler share this one WalletManager, so a bonus credit
        // shows up in wallet.getWallet().
        bonus = new ReferralBonusManager(app, new ClientRestHandler(app, wallet, null), wallet);
    }

    @Test
    public void theSignOnBonusIsCreditedOnceOnly() {
        bonus.checkSignOnBonusEligibility();
        // The third argument is the delta for the double comparison; at 0, the balance must equal
        // referralAmount exactly.
        assertEquals(AppConfig.referralAmount, wallet.getWallet().getBalance(), 0);
        // A second eligibility check must not credit again, so the balance stays at a single
        // referralAmount.
        bonus.checkSignOnBonusEligibility();
        assertEquals(AppConfig.referralAmount, wallet.getWallet().getBalance(), 0);
    }

    /** The coin history screen, once its pages are made. */
    private ViewPager openHistory() throws Exception {
        TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        ViewPager pager = (ViewPager) history.findViewById(R.id.myaccount_pager);
        // The pager's adapter is set only once the history pages are made, so a non-null adapter
        // marks them as ready.
        ParseAwait.idleUntil(() -> pager.getAdapter() != null);
        return pager;
    }

    @Test
    public void historyTabsSplitCreditsAndDebits() throws Exception {
        bonus.checkSignOnBonusEligibility();
        WalletTransaction spent = new WalletTransaction();
        spent.init();
        spent.setAmount(5);
        spent.setType("debit");
        spent.setParticulars("Unlock");
        // Together with the sign-on credit above, this debit gives one entry per side: the bonus
        // for Credit, the unlock for Debit, and both for All.
        wallet.debit(spent);

        ViewPager pager = openHistory();
        TabLayout tabs = (TabLayout) pager.getRootView().findViewById(R.id.tablayout);
        // One page each for All, Credit and Debit.
        assertEquals(3, pager.getAdapter().getCount());
        String[] titles = {"All", "Credit", "Debit"};
        String[] particulars = {"Sign-on Bonus|Unlock", "Sign-on Bonus", "Unlock"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            // Each page fragment carries its transactions in its arguments as a Serializable list
            // under "wallet_transactions"; the cast to List is unchecked.
            List<WalletTransaction> list = (List<WalletTransaction>) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                    .getItem(i).getArguments().getSerializable("wallet_transactions");
            StringBuilder shown = new StringBuilder();
            for (WalletTransaction transaction : list) {
                // Joins the particulars with '|' and no leading separator; for the All tab this
                // gives "Sign-on Bonus|Unlock" or the reverse.
                shown.append(shown.length() == 0 ? "" : "|").append(transaction.getParticulars());
            }
            // Both sides are sorted first, because the order within a tab is not what this test
            // checks; the tab title serves as the failure message.
            assertEquals(titles[i], sorted(particulars[i]), sorted(shown.toString()));
        }
    }

    @Test
    @Config(qualifiers = "h800dp")   // a screen on which the four rows show at once
    public void historyShowsADateHeaderOnEachDaysFirstRow() throws Exception {
        // GregorianCalendar months are zero-based, so 11 is December. The first two entries fall
        // on the same day at different hours, and the last two fall on separate earlier days.
        GregorianCalendar[] days = {new GregorianCalendar(2025, 11, 17, 18, 0), new GregorianCalendar(2025, 11, 17, 9, 0),
                new GregorianCalendar(2025, 11, 2, 12, 0), new GregorianCalendar(2025, 11, 1, 12, 0)};
        for (GregorianCalendar day : days) {
            WalletTransaction credit = new WalletTransaction();
            credit.init();
            // clientCreatedAt is overwritten after init, so each credit is dated by the calendar
            // above rather than by the moment it is made.
            credit.put("clientCreatedAt", day.getTime());
            credit.setAmount(5);
            credit.setType("credit");
            credit.setParticulars("Gift");
            wallet.credit(credit);
        }

        ViewPager pager = openHistory();
        // One second of main-looper time lets the rows be laid out; with the tall screen all four
        // are attached, so findViewHolderForAdapterPosition returns a holder for each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the frames that lay the rows out
        // instantiateItem for position 0 returns the All page's fragment, which the pager has
        // already made.
        RecyclerView rows = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(R.id.notification_page_list);
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Each row adds its date when its header is visible, or "-" when it is hidden,
            // followed by '|'.
            headers.append(row.findViewById(R.id.notification_list_newdate_layout).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.notification_new_date)).getText() : "-").append("|");
        }
        // Newest first: the later of the two same-day credits carries the day's header and the
        // earlier one shows "-"; the two remaining days each get their own header.
        assertEquals("Dec 17,2025|-|Dec 02,2025|Dec 01,2025|", headers.toString());
    }

    @Test
    public void redeemToPaytmOpensTheClaimSheet() throws Exception {
        // the wallet is on the server already, as it is once the app has run: My Account pins the server's
        // copy at once, and a first save still under way then clashes with it in Parse's local store
        Wallet own = wallet.getWallet();
        // The objectId is set once the wallet has been saved to the server, so waiting for it
        // keeps the first save from overlapping with My Account's pin.
        ParseAwait.idleUntil(() -> own.getObjectId() != null);
        MyAccountsActivity accounts = Robolectric.buildActivity(MyAccountsActivity.class).setup().get();
        accounts.findViewById(R.id.redeem).performClick();
        accounts.findViewById(R.id.paytm_redeem).performClick();
        // Lets the bottom sheet's fragment transaction commit so that the sheet can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();

        View sheet = ((DialogFragment) accounts.getSupportFragmentManager().findFragmentByTag("bottomSheet")).getView();
        assertEquals("Claim", ((TextView) sheet.findViewById(R.id.sheet_title)).getText().toString());
    }

    /**
     * Splits on a literal '|' (escaped, since split takes a regex), sorts the parts and rejoins
     * them, so two joins holding the same items in any order compare equal.
     */
    private static String sorted(String joined) {
        String[] parts = joined.split("\\|");
        java.util.Arrays.sort(parts);
        return String.join("|", parts);
    }
}
