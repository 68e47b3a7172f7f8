/*
 * Shows one personality passed in as a serialized extra, with a row for each of that person's
 * lists. A background task fetches the lists and their videos, orders each row by the list's skus,
 * and hands the rows to the main thread. There they go into the map and the name list that the
 * outer adapter shares. A card tap opens the detail screen for that video.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.dorvenia.sadakplay.data.parse.PersonalityList;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.PersonalityRepository;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;
import com.dorvenia.sadakplay.ui.adapters.OuterRecyclerAdapter;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.customviews.WrapperLinearLayoutManager;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One personality (extra "EXTRA"): photo, name, facets and description, then a row for each of
 * the person's lists (Parse PersonalitiesLists, in their order) with its videos from Parse. A card
 * opens VideoDetailActivity.
 */
public class PersonalityActivity extends AppCompatActivity {

    static final Logger LOG = LoggerFactory.getLogger(PersonalityActivity.class);

    /**
     * Null only when the extra is missing; in that case the screen closes before anything else
     * reads it.
     */
    Personality personality;
    /**
     * Maps each list name to its videos; listNames gives the row order, because a HashMap keeps
     * none.
     */
    final Map<String, List<Video>> groupedVideos = new HashMap<>();
    final List<String> listNames = new ArrayList<>();
    OuterRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality);
        personality = (Personality) getIntent().getSerializableExtra("EXTRA");
        if (personality == null) {
            AppHelper.showShortToast(this, "Something went wrong!!!");
            finish();
            // Returning here stops the toolbar and list setup, which all read personality.
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(personality.getName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.name_text)).setText(personality.getName());
        ((TextView) findViewById(R.id.type_text)).setText(personality.getFacets());
        ((TextView) findViewById(R.id.description)).setText(personality.getDescription());
        PosterBinder.bindPersonalityImage((ImageView) findViewById(R.id.cast_image), this, personality.getPersonId());

        // The adapter holds these same map and list objects, so filling them later and calling
        // notifyDataSetChanged is enough to show the rows.
        adapter = new OuterRecyclerAdapter(this, groupedVideos, listNames, new ArrayList<Integer>());
        adapter.setOuterNestedItemClickListener(new NestedItemClickListener() {
            @Override
            public void onNestedItemClick(int viewId, int childPosition, int row, View view) {
                // Only card taps are handled; any other view id the adapter reports is ignored.
                if (viewId == R.id.card_frame_layout) {
                    Intent intent = new Intent(PersonalityActivity.this, VideoDetailActivity.class);
                    // Row r of the adapter is listNames[r], so this looks up the tapped video by
                    // the list name and the card position.
                    intent.putExtra("place_id", groupedVideos.get(listNames.get(row)).get(childPosition));
                    intent.putExtra(AppConfig.positionKey, row);
                    startActivity(intent);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        loadLists();
    }

    /**
     * Looks up the person's lists and their videos off the main thread; a list none of whose
     * videos is found gets no row.
     */
    final void loadLists() {
        // The id is read here on the main thread so the background task does not touch
        // personality.
        final String pid = personality.getPersonId();
        final ListsHandler listsHandler = new ListsHandler(getApplicationContext());
        new AsyncTask<Void, Void, Map<String, List<Video>>>() {
            // Row names are gathered in the task's own list and copied to listNames only in
            // onPostExecute, which keeps the shared list off the worker thread.
            final List<String> names = new ArrayList<>();

            @Override
            protected Map<String, List<Video>> doInBackground(Void... params) {
                Map<String, List<Video>> rows = new HashMap<>();
                List<PersonalityList> links = PersonalityRepository.getInstance().findLinksByPid(pid);
                // With no links the map comes back empty, and the screen shows "No videos found".
                if (links == null) {
                    return rows;
                }
                for (PersonalityList link : links) {
                    List<String> skus = link.getVisibleSkus(false);
                    try {
                        Map<String, Video> bySku = new HashMap<>();
                        // Each list is fetched on its own; a ParseException skips only that list
                        // and is logged.
                        for (ContentItem2 item : listsHandler.getContentDataOfSkusFromOnline(skus)) {
                            Video video = new Video();
                            ParseUtil.setVideoObject(video, item);
                            bySku.put(video.getSkuId(), video);
                        }
                        // The row keeps the order of the list's skus.
                        List<Video> videos = new ArrayList<>();
                        for (String sku : skus) {
                            // Skus that the fetch did not return are left out. For example, skus
                            // [a,b,c] with only c and a returned give the row [a,c].
                            if (bySku.containsKey(sku)) {
                                videos.add(bySku.get(sku));
                            }
                        }
                        // An empty row is not added. A second list with a name already used is
                        // dropped, so the map and names stay one to one.
                        if (videos.size() > 0 && !rows.containsKey(link.getListName())) {
                            rows.put(link.getListName(), videos);
                            names.add(link.getListName());
                        }
                    } catch (ParseException e) {
                        LOG.error("Videos of " + pid, e);
                    }
                }
                return rows;
            }

            @Override
            protected void onPostExecute(Map<String, List<Video>> rows) {
                // If the screen is closing, the rows are thrown away.
                if (isFinishing()) {
                    return;
                }
                // The map and the names are filled together before the notify, so each row index
                // the adapter reads has a matching map entry.
                groupedVideos.putAll(rows);
                listNames.addAll(names);
                adapter.notifyDataSetChanged();
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.count_text)).setText(listNames.size() == 0 ? "No videos found" : "");
            }
        }.execute();
    }
}
