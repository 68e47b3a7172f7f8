/*
 * Shows every sku of one home list as a paged grid. onCreate reads the HomeList and the other
 * extras, collects the trimmed, non-empty skus and builds the adapter on the videos list.
 * loadNextPage then fetches 18 skus at a time, first from the database and from HomeContentManager
 * when the database returns a different count, puts them back in sku order and appends them.
 * Scrolling to the bottom asks for the next page, while isLoading and offset keep pages from
 * overlapping or repeating.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.ui.HomeContentManager;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;
import com.dorvenia.sadakplay.ui.adapters.ContentItemListAdapter;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The whole of one home list ("more" on a video row), as a grid paged through the list's skus:
 * from the local database, or from Parse when the database lacks some. A card opens
 * VideoDetailActivity for result 32; that result is handed back to the home screen as it came.
 */
public class CategoryDetailActivity extends AppCompatActivity {

    static final Logger LOG = LoggerFactory.getLogger(CategoryDetailActivity.class);

    RecyclerView recyclerView;
    TextView countTextView;
    Toolbar toolbar;
    LinearLayout progressLayout;

    @Inject
    protected ContentManager contentManager;

    HomeList homeList;
    /**
     * The home row this page was opened from, passed on to the detail screen as POSITION.
     */
    int position;
    int contentType;
    String categoryType;
    /**
     * With 40 skus the pages hold 18, 18 and 4.
     */
    final int pageSize = 18;
    List<String> skuIds = new ArrayList<>();
    List<Video> videos = new ArrayList<>();
    ContentItemListAdapter adapter;
    /**
     * Index in skuIds where the next page starts; it only ever grows.
     */
    int offset = 0;
    /**
     * Set while a page is in flight so repeated scroll callbacks start only one fetch at a time.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        ButterKnife.bind(this);
        DaggerUtil.inject(this);

        Bundle extras = getIntent().getExtras();
        // Without the list there is nothing to show; the return keeps the rest of onCreate from
        // running with a null homeList.
        if (extras == null || extras.getSerializable(AppConfig.homeListKey) == null) {
            AppHelper.showShortToast(this, "Something went wrong!!!");
            finish();
            return;
        }
        homeList = (HomeList) extras.getSerializable(AppConfig.homeListKey);
        // getInt gives 0 when the extra is absent.
        position = extras.getInt(AppConfig.positionKey);
        contentType = extras.getInt(AppConfig.contentTypeKey);
        categoryType = extras.getString(AppConfig.categoryTypeKey);
        // Entries are trimmed and empty ones dropped, so the count and the paging only see real
        // skus.
        for (String sku : AppHelper.splitLimited(homeList.getSkus(), false, 0)) {
            if (sku.trim().length() > 0) {
                skuIds.add(sku.trim());
            }
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(homeList.getListName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 1 sku reads "1 video", 3 skus with no category type read "3 videos", and 0 reads "0
        // video", since only counts above 1 get the "s".
        countTextView.setText(skuIds.size() + " " + (categoryType != null ? categoryType : "video") + (skuIds.size() > 1 ? "s" : ""));

        // Item type 1 gives a three-column grid and any other type two columns.
        int itemType = AppHelper.getItemTypeCode(categoryType);
        adapter = new ContentItemListAdapter(this, videos, true, itemType);
        adapter.setNestedItemClickListener(new NestedItemClickListener() {
            @Override
            public void onNestedItemClick(int viewId, int itemId, int row, View view) {
                Video video = adapter.getItem(itemId);
                // getItem may return null, which this check also covers.
                if (viewId == R.id.card_frame_layout && video != null) {
                    Intent intent = new Intent(CategoryDetailActivity.this, VideoDetailActivity.class);
                    intent.putExtra("place_id", video);
                    // The home row this page came from is passed on, not the card's index.
                    intent.putExtra(AppConfig.positionKey, position);
                    startActivityForResult(intent, 32);
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, itemType == 1 ? 3 : 2));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom; this fires on every scroll there,
                // and loadNextPage's guard absorbs the repeats.
                if (!view.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        // The first page loads without any scrolling.
        loadNextPage();
    }

    /**
     * Fetches the next pageSize skus off the main thread and appends what was found.
     */
    final void loadNextPage() {
        // Stops at the end of the list and while a page is still loading.
        if (isLoading || offset >= skuIds.size()) {
            return;
        }
        isLoading = true;
        progressLayout.setVisibility(View.VISIBLE);
        // A copy of the sub-list, so the worker thread does not hold a view onto skuIds; at offset
        // 36 of 40 it takes skus 36 to 39.
        final List<String> page = new ArrayList<>(skuIds.subList(offset, Math.min(offset + pageSize, skuIds.size())));
        new AsyncTask<Void, Void, List<Video>>() {
            @Override
            protected List<Video> doInBackground(Void... params) {
                List<Video> items = contentManager.getVideosBySkuIds(page);
                // A null result or a count that differs from the page triggers the remote fetch;
                // its result replaces the local one only when non-null.
                if (items == null || items.size() != page.size()) {
                    HomeContentManager manager = HomeContentManager.getInstance();
                    // The handler is created on the shared manager only once, with the application
                    // context.
                    if (manager.getListsHandler() == null) {
                        manager.setListsHandler(new ListsHandler(getApplicationContext()));
                    }
                    manager.setContentManager(contentManager);
                    List<Video> fetched = manager.fetchVideos(page);
                    if (fetched != null) {
                        items = fetched;
                    }
                }
                // The grid keeps the order of the list's skus.
                Map<String, Video> bySku = new HashMap<>();
                if (items != null) {
                    for (Video video : items) {
                        bySku.put(video.getSkuId(), video);
                    }
                }
                List<Video> ordered = new ArrayList<>();
                for (String sku : page) {
                    // Skus found in neither source are left out, so a page can append fewer items
                    // than it asked for.
                    if (bySku.containsKey(sku)) {
                        ordered.add(bySku.get(sku));
                    }
                }
                return ordered;
            }

            @Override
            protected void onPostExecute(List<Video> items) {
                // The offset moves by the page asked for, so skus Parse does not know are skipped.
                offset += page.size();
                adapter.notifyItemRangeInserted(items);
                progressLayout.setVisibility(View.GONE);
                // Cleared last, after the items and progress view are updated, so the next page
                // cannot start early.
                isLoading = false;
            }
        }.execute();
    }

    final void videoSearchClick() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result 32 with data is set as this activity's result, to be delivered when it
        // finishes.
        if (requestCode == 32 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
        }
    }
}
