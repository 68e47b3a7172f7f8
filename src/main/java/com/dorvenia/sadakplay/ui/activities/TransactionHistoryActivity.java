/*
 * Shows wallet transactions full screen, with three tabs over a view pager. onCreate binds the
 * views, wires the toolbar's back navigation, prepares the tabs and then starts an asynchronous
 * load. The pager adapter is only built once that load reports back. The result listener installs
 * the loaded list when there is no error, and always builds the pager, falling back to the empty
 * list on failure.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.model.AsyncTaskDataWrapper;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ResultListener;
import com.dorvenia.sadakplay.ui.adapters.WalletPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionHistoryActivity extends AppCompatActivity {

    @BindView(R.id.myaccount_pager) ViewPager myAccountViewPager;
    @BindView(R.id.tablayout) TabLayout myTabLayout;
    @BindView(R.id.toolbar) Toolbar toolbar;

    final Logger LOG = LoggerFactory.getLogger (TransactionHistoryActivity. class );
    private WalletPagerAdapter transactionAdapter;
    /**
     * Indexed by tab position in setupViewPager, so there must be no more tabs than these three
     * titles.
     */
    private String []tabTitles = {"All", "Credit", "Debit"};
    /**
     * Starts empty and is replaced, not filled, when the load succeeds.
     */
    List <WalletTransaction> transactions = new ArrayList<> ();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_transcation_history);
        // Must come before any use of the bound toolbar, pager and tab layout below.
        ButterKnife.bind(this);
        toolbar.setTitle("Coin History");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupTabLayout();
        loadTransactions ();
    }

    private void setupTabLayout () {
        myTabLayout.setupWithViewPager(myAccountViewPager);
        myTabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Adds three blank tabs, one per title; their text is set later.
        myTabLayout.addTab(myTabLayout.newTab());
        myTabLayout.addTab(myTabLayout.newTab());
        myTabLayout.addTab(myTabLayout.newTab());
        // Keeps two pages alive on either side, so all three tabs stay in memory.
        myAccountViewPager.setOffscreenPageLimit(2);
    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            // Keeps the pager in step when a tab is picked; the page listener added in
            // setupViewPager does the reverse.
            myAccountViewPager.setCurrentItem(position);
            LOG.info ("tab selected at postiion : " + tab.getPosition ());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            int position = tab.getPosition();
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    public void loadTransactions() {
        AsyncTaskDataWrapper dataWrapper = new AsyncTaskDataWrapper();
        dataWrapper.setCommand(AsyncTaskManager.THREAD_GET_WALLETTRANSACTIONS);
        // Creates one manager per load, and the command tells it which data to fetch.
        AsyncTaskManager mgr = new AsyncTaskManager ( null);
        mgr.setOnThreadFinishListener(new ResultListener() {
            @Override
            public void onResult(Object result, Integer handler, Exception exception) {
                if (exception == null && result != null) {
                    // Unchecked cast: the manager must return a list of WalletTransaction for this
                    // command.
                    transactions = (List <WalletTransaction>) result;
                }
                LOG.info ("------result " + result + " E " + exception);
                // Runs even on failure, so the screen still shows tabs over the empty list.
                setupViewPager ();
            }
        });
        mgr.execute(dataWrapper);
    }

    final void setupViewPager () {
        transactionAdapter = new WalletPagerAdapter (getSupportFragmentManager(),  transactions );
        myAccountViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(myTabLayout));
        myAccountViewPager.setAdapter(transactionAdapter);
        myAccountViewPager.setCurrentItem(0);
        for (int i = 0; i < myTabLayout.getTabCount(); i++ ) {
            myTabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        myAccountViewPager.setVisibility(View.VISIBLE);
    }
}
