/*
 * Shows bundled FAQ entries in a list, filtered by a category picked from a drop-down. onCreate
 * injects the ContentManager and ListsHandler, binds the views, sets up the toolbar and list, and
 * starts a background load task. The faqs field holds the loaded entries that buildCategories and
 * the spinner listener read. buildCategories counts entries per category, sorts categories by that
 * count and fills the spinner, and each spinner selection logs an analytics event and shows that
 * category's entries ordered by sequence. A help button opens a bottom sheet, and onDestroy
 * releases the view bindings and cancels the load task.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.Faq;
import com.dorvenia.sadakplay.model.FaqManager;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.ui.adapters.FaqRecyclerAdapter;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the FAQ entries grouped by category
 */
public class FaqActivity extends AppCompatActivity {

    static Logger LOG = LoggerFactory.getLogger(FaqActivity.class);
    private final int id = 1;
    private Unbinder unbinder;
    @BindView(R.id.faq_recyclerview)
    RecyclerView faqRecyclerView;
    @BindView(R.id.spinner_category)
    Spinner categorySpinner;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_layout)
    LinearLayout progressLayout;
    @Inject
    ListsHandler mListsHandler;
    List<Faq> faqs = new ArrayList<>();
    List<FaqCategory> categories = null;
    @Inject
    ContentManager mContentManager;
    FaqRecyclerAdapter faqAdapter;
    FaqManager contentLoader;
    /**
     * Kept so onDestroy can cancel the load if the screen closes first.
     */
    private FaqLoadTask loadTask;

    /**
     * Reads the bundled FAQ list from assets/data/FAQ.json
     *
     * @return the parsed FAQ entries, or an empty list if the content can't be parsed
     */
    public static List<Faq> loadFaqs(final Context context) throws IOException {
        // Loads the whole asset into memory, decodes it as UTF-8 and expects a JSON object whose
        // results array holds the entries. An IOException from opening or reading the asset
        // reaches the caller rather than becoming an empty list.
        final InputStream stream = context.getResources().getAssets().open("data/FAQ.json");
        final byte buffer[] = new byte[stream.available()];
        stream.read(buffer);
        stream.close();
        final String text = new String(buffer, "UTF-8");

        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Any Date fields are read in this local date-time pattern, which has no time zone part.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        final Gson gson = gsonBuilder.create();
        List<Faq> results;
        try {
            final JSONObject http_result = new JSONObject(text);
            final JSONArray result_array = http_result.getJSONArray("results");
            // The JSON array is turned back into text so Gson can map it to a Faq array;
            // Arrays.asList wraps that array in a fixed-size list, so callers can replace entries
            // but not add or remove them.
            results = Arrays.asList(gson.fromJson(result_array.toString(), Faq[].class));
        } catch (final Exception e) {
            e.printStackTrace();
            results = new ArrayList<>();
        }

        return results;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Injection has to come before startLoading, which hands mContentManager to the
        // FaqManager.
        DaggerUtil.inject(this);
        setContentView(R.layout.activity_faq);
        // Binding must follow setContentView, since it looks up the views in the inflated layout;
        // the Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        //initialize toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //handle back click on toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        //initialize recyclerview
        faqRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        faqRecyclerView.setLayoutManager(layoutManager);
        //initialize adapter
        faqAdapter = new FaqRecyclerAdapter(this);
        faqRecyclerView.setAdapter(faqAdapter);

        //start loading faqs data
        startLoading();

        //show the faqs of the selected category
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                //track category selection
                logCategorySelection(categories.get(position).getCategory());
                // The adapter receives a new list each time, so later changes to faqs do not alter
                // what is shown until the next selection.
                faqAdapter.updateData(filterByCategory(faqs, categories.get(position).getCategory()));
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        });
    }

    /**
     * load faq in background thread using contentloader
     */
    private void startLoading() {
        contentLoader = new FaqManager(this, mContentManager);
        loadTask = new FaqLoadTask(this);
        // Until buildCategories runs, categories stays null and the spinner has no adapter.
        loadTask.execute();
    }

    @OnClick(R.id.need_help_btn)
    void invokeBottomSheet() {
        final MyBottomSheetDialogFragment bottomSheetDialogFragment = new MyBottomSheetDialogFragment();
        bottomSheetDialogFragment.setBaseData(this, "Need Help", 3);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "bottomSheet");
    }

    /**
     * build categories and update the spinner
     */
    final void buildCategories() {
        // Maps each category name to how many entries carry it; a first sighting stores 1 and each
        // repeat adds one, so categories A, B, A give A=2 and B=1.
        final Map<String, Integer> catMap = new HashMap<>();
        //iterate to faqs to build catMap
        for (final Faq faq : faqs) {
            if (!catMap.containsKey(faq.getCategory())) {
                //first item
                catMap.put(faq.getCategory(), 1);
            } else {
                catMap.put(faq.getCategory(), catMap.get(faq.getCategory()) + 1);
            }
        }
        //create FaqCategory list from catMap entries
        final Iterator it = catMap.entrySet().iterator();
        categories = new ArrayList<>();
        while (it.hasNext()) {
            final Map.Entry pair = (Map.Entry) it.next();
            // Concatenating with an empty string turns the key into text, so a null category
            // becomes the text null.
            categories.add(new FaqCategory(this, pair.getKey() + "", (Integer) pair.getValue()));
        }
        //sort categories by their count in descending order
        Collections.sort(categories, new Comparator<FaqCategory>() {

            @Override
            public int compare(final FaqCategory lhs, final FaqCategory rhs) {
                return compareByCount(lhs, rhs);
            }

            public int compareByCount(final FaqCategory lhs, final FaqCategory rhs) {
                // Returns 1 when lhs has fewer entries, so larger counts sort first: counts 2, 7
                // and 4 end up as 7, 4, 2. Ties keep the HashMap's iteration order, which is not
                // defined.
                return lhs.getCount() < rhs.getCount() ? 1 : (lhs.getCount() > rhs.getCount() ? -1 : 0);
            }
        });
        //update the spinner
        LOG.info("------ faqCategories " + categories.size());
        // showCategories is also where the progress layout is hidden, so it is not hidden before
        // categories are built.
        showCategories(categories);
    }

    /**
     * updater method to populate faq categories in spinner
     */
    private void showCategories(final List<FaqCategory> faqCategories) {
        // After onDestroy unbinds the views this field is null, so the check avoids a
        // NullPointerException then.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // ArrayAdapter shows each FaqCategory using its toString text; once a non-empty adapter is
        // set the spinner selects the first item, which runs the selection listener and shows the
        // largest category.
        final ArrayAdapter<FaqCategory> adapter = new ArrayAdapter<FaqCategory>(this, android.R.layout.simple_spinner_item, faqCategories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }

    /**
     * to filter faq by category
     */
    final ArrayList<Faq> filterByCategory(final List<Faq> faqs, final String category) {
        final ArrayList<Faq> result = new ArrayList<>();
        for (final Faq faq : faqs) {
            // Matching uses String.equals on the entry's category, so case and spacing must agree
            // exactly.
            if (faq.getCategory().equals(category)) {
                result.add(faq);
            }
        }

        //sort by sequence
        Collections.sort(result, new Comparator<Faq>() {

            @Override
            public int compare(final Faq lhs, final Faq rhs) {
                return compareBySequence(lhs, rhs);
            }

            public int compareBySequence(final Faq lhs, final Faq rhs) {
                // Ascending by sequence: returns 1 when lhs has the higher sequence, so sequences
                // 4, 2, 9 come out 2, 4, 9; equal sequences keep their order from the faqs list.
                return lhs.getSequence() > rhs.getSequence() ? 1 : (lhs.getSequence() < rhs.getSequence() ? -1 : 0);
            }
        });
        return result;
    }

    /**
     * log category selection event
     */
    final void logCategorySelection(final String category) {
        final ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        final NameValuePair paramName = new NameValuePair("Selection", category);
        // The single Selection parameter carries the chosen category name; the event name is the
        // same for every category.
        parameters.add(0, paramName);
        final String eventName = "app_help_screen_shown";
        AnalyticsTracker.trackScreenEvent(this, eventName, parameters);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and the help button listener; unbind throws if called
        // twice, so it must run only once per bind.
        unbinder.unbind();
        if (loadTask != null) {
            // Cancelling with true also interrupts the task's thread if the load is still running.
            loadTask.cancel(true);
        }
    }
}
