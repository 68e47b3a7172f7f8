package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.external.api.ClientRestHandler;
import com.dorvenia.sadakplay.model.ReferralBonusManager;
import com.dorvenia.sadakplay.model.parse.WalletManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The sign-on bonus and the wallet's history, on a phone that never had the app. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryTest {
    private Application app;
    private WalletManager wallet;
    private ReferralBonusManager bonus;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "new-" + System.nanoTime());
        // the marks the app leaves on the phone's storage, which outlive an uninstall
        new File("/sdcard/.sfuisystem/messagedigestsp.txt").delete();
        new File("/sdcard/.sfuisystem/messagedigestp.txt").delete();
        wallet = new WalletManager(app, null, null);
        bonus = new ReferralBonusManager(app, new ClientRestHandler(app, wallet, null), wallet);
    }

    @Test
    public void theSignOnBonusIsCreditedOnceOnly() {
        bonus.checkSignOnBonusEligibility();
        assertEquals(AppConfig.maxRating, wallet.getWallet().getBalance(), 0);
        bonus.checkSignOnBonusEligibility();
        assertEquals(AppConfig.maxRating, wallet.getWallet().getBalance(), 0);
    }

    @Test
    public void historyTabsSplitCreditsAndDebits() throws Exception {
        bonus.checkSignOnBonusEligibility();
        WalletTransaction spent = new WalletTransaction();
        spent.init();
        spent.setAmount(5);
        spent.setType("debit");
        spent.setParticulars("Unlock");
        wallet.debit(spent);

        TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        ViewPager pager = (ViewPager) history.findViewById(R.id.myaccount_pager);
        ParseAwait.idleUntil(() -> pager.getAdapter() != null);
        TabLayout tabs = (TabLayout) history.findViewById(R.id.tablayout);
        assertEquals(3, pager.getAdapter().getCount());
        String[] titles = {"All", "Credit", "Debit"};
        String[] particulars = {"Sign-on Bonus|Unlock", "Sign-on Bonus", "Unlock"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            List<WalletTransaction> list = (List<WalletTransaction>) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                    .getItem(i).getArguments().getSerializable("wallet_transactions");
            StringBuilder shown = new StringBuilder();
            for (WalletTransaction transaction : list) {
                shown.append(shown.length() == 0 ? "" : "|").append(transaction.getParticulars());
            }
            assertEquals(titles[i], sorted(particulars[i]), sorted(shown.toString()));
        }
    }

    private static String sorted(String joined) {
        String[] parts = joined.split("\\|");
        java.util.Arrays.sort(parts);
        return String.join("|", parts);
    }
}
