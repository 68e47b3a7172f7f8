/*
 * Screen that lists notifications in a pull-to-refresh RecyclerView and opens the matching video
 * when a row is tapped. onCreate injects contentManager, registers with the default EventBus,
 * wires the views, logs an analytics event when the intent says it was opened from a notification,
 * and starts the first load. loadNotifications fetches through OfferQueries and refills items,
 * then updateEmptyState switches between the list and an empty message. A Notification event
 * triggers a reload, the clear menu item wipes stored and shown items, and onDestroy undoes the
 * EventBus registration.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.notification.Notification;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.OfferQueries;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.adapters.NotificationListAdapter;
import com.dorvenia.sadakplay.ui.adapters.OnItemClickListener;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationActivity extends AppCompatActivity {
    private static final Logger LOG = LoggerFactory.getLogger(NotificationActivity.class);

    private RecyclerView recyclerView;
    NotificationListAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    @Inject
    ContentManager contentManager;
    ProgressBar progressBar ;
    /**
     * Refilled in place by loadNotifications and emptied by clearNotifications, never reassigned;
     * each change is followed by notifyDataSetChanged on adapter.
     */
    List<Notification> items = new ArrayList<>();
    private TextView emptyMessageView;
    private LinearLayoutManager layoutManager;
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int viewId, int position) {
            // Rejects positions outside 0..items.size()-1, such as a row removed by a refresh or
            // clear just before the tap; with 3 items, position 3 returns here.
            if(position>= items.size() || position < 0)
                return;
            // Only taps on the R.id.main_layout view open a notification; other view ids are
            // ignored.
            switch (viewId){
                case R.id.main_layout:
                    openNotification(position);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_offers_or_notification);
        // Injection must happen before a click can reach openNotification, which reads
        // contentManager.
        DaggerUtil.inject(this);
        // Registered here and unregistered in onDestroy, so onEvent receives events only while the
        // activity exists.
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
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
        // The user must pull 300 dp, converted to pixels for this display, before a refresh
        // starts.
        swipeRefresh.setDistanceToTriggerSync(AppHelper.dpToPx(this,300));
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NotificationListAdapter(items);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications();
            }
        });
        // The extras are optional; a missing isOpened defaults to false so no event is sent, and a
        // missing nid becomes an empty string.
        if(getIntent() != null && getIntent().getExtras() != null){
            boolean isOpened = getIntent().getExtras().getBoolean("isOpened",false);
            String nid = getIntent().getExtras().getString("nid","");
            if(isOpened){
                AnalyticsTracker.trackNamedEvent(this,"app_notification_opened", "nid", nid == null ? "" : nid);
            }
        }
        loadNotifications();
        progressBar.bringToFront();
    }

    final void loadNotifications() {
        // Shown for every load, including swipe refreshes, and hidden again by the callback.
        progressBar.setVisibility(View.VISIBLE);
        OfferQueries.loadNotificationsInBackground(this, new ResultCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                // On an error or a null result the previous items stay in place, but the spinners
                // are still stopped and the empty state re-evaluated below.
                if (e == null && result != null) {
                    items.clear();
                    items.addAll((List<Notification>)result);
                    adapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                updateEmptyState();
            }
        });
    }
    final void openNotification(int position){
        LOG.info("------------content manager nt null now : "+ contentManager +" Sku "+items.get(position).getSkuId());
        // The tapped item's SKU id is resolved to a Video through contentManager; when no video
        // matches, nothing happens.
        Video video = contentManager.getVideoBySku(items.get(position).getSkuId());
        if(video!=null) {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("place_id", video);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled so the clear action consumes the click; every other item falls through
        // to the superclass result.
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.action_clear) {
            clearNotifications();

        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only activity in its task, back starts MyHomeActivity and
        // finishes this one instead of leaving the app.
        if (isTaskRoot()) {
            startActivity(new Intent(getApplicationContext(), MyHomeActivity.class));
            finish();

        } else {
            super.onBackPressed();
        }
    }

    private void clearNotifications() {
        // Removes locally stored notification data through OfferQueries, then empties the
        // on-screen list and shows the empty message.
        OfferQueries.clearLocalData(this);
        items.clear();
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Notification notification) {
        if (notification != null) {
            // Reloads and logs the opened event only when Notification.MAX_NOTIFICATIONS equals
            // 200; a null notification is ignored.
            if(Notification.MAX_NOTIFICATIONS == 200){
                loadNotifications();
                AnalyticsTracker.trackNamedEvent(this,"app_notification_opened", "nid", notification.nid != null ? notification.nid : "");
            }
        }
    }

    final void updateEmptyState() {
        // With zero items the list is hidden and the no-notifications text shown; with one or more
        // the list is shown and the message hidden.
        if (items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(R.string.no_new_notifications_from_sadak_play);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
