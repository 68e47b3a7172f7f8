/*
 * Screen titled Bonus that lists offers in a pull-to-refresh RecyclerView and opens an offer's
 * details on tap. loadOffers does a two-step load through OfferQueries.loadOffersAsync: the first
 * callback shows whatever it gets and then, unless the list is empty and the network check fails,
 * issues a second request whose result goes to offersCallback and replaces the list again. Both
 * callbacks share offers, adapter and the empty-message view, and the activity itself is the
 * adapter's click listener.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.Offer;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.model.parse.OfferQueries;
import com.dorvenia.sadakplay.ui.activities.OfferDetailActivity;
import com.dorvenia.sadakplay.ui.adapters.OfferListAdapter;
import com.dorvenia.sadakplay.ui.adapters.OnOfferClickListener;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OffersActivity extends AppCompatActivity implements OnOfferClickListener {
    Logger LOG = LoggerFactory.getLogger(OffersActivity.class);
    RecyclerView recyclerView;
    TextView emptyMessageView;
    OfferListAdapter adapter;
    /**
     * Cleared and refilled in place by both callbacks; onOfferClick indexes into it with the
     * adapter's position.
     */
    List<Offer> offers = new ArrayList<>();
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_offers_or_notification);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Bonus");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.offer_list);
        emptyMessageView = (TextView) findViewById(R.id.no_content_message);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OfferListAdapter(offers);
        // The activity implements OnOfferClickListener, so taps arrive in onOfferClick.
        adapter.setOnOfferClickListener((OnOfferClickListener) this);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOffers();
            }
        });

        loadOffers();

        progressBar.bringToFront();
    }

    final void loadOffers() {
        // Shown here, hidden in the first callback, then shown again if a second request starts
        // with an empty list.
        progressBar.setVisibility(View.VISIBLE);
        OfferQueries.loadOffersAsync(new ResultCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                // A failed or null result leaves the previous offers untouched; only a successful
                // one replaces them and hides the empty message.
                if (e == null && result != null) {
                    offers.clear();
                    offers.addAll((List<Offer>)result);
                    LOG.info("offers list: "+offers.size());
                    adapter.notifyDataSetChanged();
                    emptyMessageView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // Empty list after the first request: the message is shown either way, and only
                // when NetworkUtils.isConnectedToOtherNetwork is true is a second request made
                // with true as its first flag while the spinner stays up.
                if (offers.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    if (NetworkUtils.isConnectedToOtherNetwork(OffersActivity.this)) {
                        emptyMessageView.setVisibility(View.VISIBLE);
                        emptyMessageView.setText(getString(R.string.no_offer_message));
                        OfferQueries.loadOffersAsync(offersCallback, true, false, null);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        emptyMessageView.setVisibility(View.VISIBLE);
                        emptyMessageView.setText(getString(R.string.no_offer_message));
                    }
                } else {
                    // With offers present the list is shown and a second request follows, passing
                    // the current network check as its flag; its result goes to offersCallback.
                    recyclerView.setVisibility(View.VISIBLE);
                    OfferQueries.loadOffersAsync(offersCallback, NetworkUtils.isConnectedToOtherNetwork(OffersActivity.this), false, null);
                }
            }
        }, NetworkUtils.isConnectedToOtherNetwork(this), false, null);
    }

    /**
     * Second-stage callback: a successful result replaces offers and shows the list; if the list
     * is still empty afterwards the no-offer message appears, and the spinner is hidden in every
     * case.
     */
    ResultCallback offersCallback = new ResultCallback() {
        @Override
        public void onResult(Object result, Exception e) {
            if (e == null && result != null) {
                recyclerView.setVisibility(View.VISIBLE);
                offers.clear();
                offers.addAll((List<Offer>)result);
                adapter.notifyDataSetChanged();
                emptyMessageView.setVisibility(View.GONE);
            }
            if (offers.size() <= 0) {
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyMessageView.setText(getString(R.string.no_offer_message));
            }

            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onOfferClick(int position) {
        // Logs the tapped offer's id as an analytics event, then opens its detail screen.
        AnalyticsTracker.trackEventValue(this, "app_offer_info_screen_shown", "offerId", offers.get(position).getOfferId());

        openOfferDetail(offers.get(position));
    }

    private void openOfferDetail(Offer offer) {
        Intent offerIntent = new Intent(getApplicationContext(), OfferDetailActivity.class);
        // Passes title, description, the getTime() value of the validity and the poster as
        // separate extras rather than the Offer itself; getValidity() must not be null here.
        offerIntent.putExtra("offer_title", offer.getTitle());
        offerIntent.putExtra("offer_desc", offer.getDescription());
        offerIntent.putExtra("offer_vali", offer.getValidity().getTime());
        offerIntent.putExtra("offer_poster",offer.getPoster());

        startActivity(offerIntent);
    }
}
