/*
 * Shows personalities in a two-column grid and loads more of them as the user scrolls to the
 * bottom of a nested scroll view. Pages come from one of two sources. If the HomeList passed in
 * the intent has non-blank criteria, pages come from the "search" cloud function, using offset and
 * limit parameters. Otherwise the comma-separated SKU list is cut into slices of pageSize and
 * fetched through PersonalityRepository. Both paths append to the shared personalities list,
 * advance offset, notify the adapter of the inserted range and clear isLoading. The scroll
 * listener starts the next load only while isLoading is false and offset is below TOTAL_COUNT.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.NestedScrollView.OnScrollChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.ApiResponse;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.parse.Personalities;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.PersonalityRepository;
import com.dorvenia.sadakplay.ui.adapters.PersonalityAdapter;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.google.gson.Gson;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonalityMoreActivity extends AppCompatActivity
{

	static final Logger LOG = LoggerFactory.getLogger(PersonalityMoreActivity.class);

	@BindView(R.id.recyclerview)
	RecyclerView recyclerView;

	@Inject
	protected ContentManager contentManager;

	@BindView(R.id.count_text)
	TextView countTextView;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.progress_layout)
	LinearLayout progressLayout;

	@BindView(R.id.detail_nested_scrollview)
	NestedScrollView nestedScrollView;

	/**
	 * Wraps the personalities list itself, so range notifications must use positions in that list.
	 */
	PersonalityAdapter adapter;

	HomeList homeList;

	/**
	 * Stays null when the criteria are blank, which makes every later page use the SKU path
	 * instead of search.
	 */
	String criteria;

	/**
	 * Slice length for the SKU path; it is also sent as the search limit when the criteria JSON
	 * already has a limit key.
	 */
	int pageSize = 20;

	/**
	 * Parsed once from the criteria JSON and then reused, with offset rewritten on every request.
	 */
	Map<String, Object> params;

	/**
	 * Index of the next item to request: a position in skuIds on the SKU path, or the count of
	 * received results on the search path.
	 */
	int offset = 0;

	/**
	 * Set from the skuIds size on the SKU path, or from each search response's totalCount; paging
	 * stops once offset reaches it.
	 */
	int TOTAL_COUNT = 0;

	/**
	 * Starts true because onCreate starts the first load without passing through the scroll
	 * listener's guard.
	 */
	boolean isLoading = true;

	/**
	 * Filled lazily on the first SKU page and reused for every later slice.
	 */
	List<String> skuIds = new ArrayList<>();

	List<Personalities> personalities = new ArrayList<>();

	/**
	 * Handles search pages. A null or empty page only hides the progress, clears the loading flag
	 * and leaves offset unchanged. Otherwise offset grows by the batch size and only the new range is notified.
	 */
	PersonalitiesCallback resultsCallback = new PersonalitiesCallback()
	{
		@Override
		public void onPersonalitiesLoaded(List<Personalities> results, String toastText)
		{
			if(results == null || results.size() == 0) {
				progressLayout.setVisibility(View.GONE);
				isLoading = false;
				return;
			}
			else {
				AppHelper.showShortToast(PersonalityMoreActivity.this, toastText + " " + results.size());
				// Example: with 20 items already shown and 8 new results, positions 20 to 27 are
				// notified and offset grows by 8.
				int currentSize = personalities.size();
				offset = offset + results.size();
				personalities.addAll(results);
				adapter.notifyItemRangeInserted(currentSize, results.size());
				progressLayout.setVisibility(View.GONE);
				isLoading = false;
			}
		}
	};

	int currentSize = 0, lastBatchSize = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personality_more);
		ButterKnife.bind(this);
		DaggerUtil.inject(this);

		// Without extras there is no HomeList, and every step below depends on it, so the activity
		// finishes early.
		if (getIntent() == null || getIntent().getExtras() == null) {
			AppHelper.showShortToast(this, "Something went wrong!!!");
			finish();
			return;
		}

		homeList = (HomeList) getIntent().getExtras().getSerializable(AppConfig.homeListKey);

		adapter = new PersonalityAdapter(this, personalities);
		adapter.setNestedItemClickListener(new NestedItemClickListener()
		{
			@Override
			public void onNestedItemClick(int viewId, int id, int index, View view)
			{
				switch (viewId) {
					case R.id.card_frame_layout:
						// The listener's id argument is used as the position in personalities.
						openPersonality(personalities.get(id));
						break;
				}
			}
		});
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);

		LOG.info("mHomeList " + homeList.getCriteria());

		// Whitespace-only criteria count as absent and fall through to SKU paging.
		if (homeList.getCriteria() != null && homeList.getCriteria().trim().length() > 0) {
			criteria = homeList.getCriteria();
			requestSearch(criteria, resultsCallback);
		} else {
			loadNextPage();
		}

		// Toolbar and its interaction
		setupToolbar();

		// The listener is registered after the first load has started; isLoading keeps it from
		// starting a second load at the same time.
		nestedScrollView.setOnScrollChangeListener(onScrollChangeListener);
	}

	private void setupToolbar()
	{
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((TextView) findViewById(R.id.title)).setText(homeList.getListName());
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar's up arrow behaves like the system back action.
				onBackPressed();
			}
		});
	}

	final void loadNextPage()
	{
		// fetchPage runs off the main thread; onPageLoaded runs on the main thread and touches the
		// views and the adapter.
		new AsyncTask()
		{

			@Override
			protected Object doInBackground(final Object[] params)
			{
				return fetchPage((Void[])params);
			}

			protected void onPostExecute(Object result)
			{
				onPageLoaded((List<Personalities>)result);
			}

			protected List<Personalities> fetchPage(Void... params)
			{
				if(skuIds.size() == 0) {
					List<String> skuList = Arrays.asList(homeList.getSkus().split(","));
					// Skips the first N SKUs, where N is the length of getCategoryFirstItems().
					// Example: SKUs "a,b,c,d,e" with two first items give skuIds c,d,e and
					// TOTAL_COUNT 3. If N exceeds the list length, subList throws.
					skuIds.addAll(skuList.subList(homeList.getCategoryFirstItems().length, skuList.size()));
					TOTAL_COUNT = skuIds.size();
				}
				// The end index is clamped to the list size. Example: with 45 SKUs, offset 20
				// gives 40, while offset 40 gives 45.
				int toOffset = skuIds.size() > offset + pageSize ? offset + pageSize : skuIds.size();
				LOG.error("SHOULD Fetch " + offset + " " + toOffset);
				return PersonalityRepository.getInstance().findPersonalities(skuIds.subList(offset, toOffset));
			}

			protected void onPageLoaded(List<Personalities> results)
			{
				// Offset advances past the whole requested slice, even if fewer items were returned.
				offset = Math.min(offset + pageSize, skuIds.size());
				if(results != null && results.size() > 0) {
					currentSize = personalities.size();
					lastBatchSize = results.size();
					personalities.addAll(results);
					adapter.notifyItemRangeInserted(currentSize, lastBatchSize);
				}
				// The count label is written only once the final slice has been requested.
				// Example: 3 items show "3 " followed by the type and "s".
				if(offset == TOTAL_COUNT && personalities.size() > 0) {
					countTextView.setText(personalities.size() + " " + homeList.getType() + (personalities.size()>1?"s":""));
				}
				progressLayout.setVisibility(View.GONE);
				isLoading = false;
			}
		}.execute(new Void[0]);
	}

	final void openPersonality(Personalities personalities)
	{
		// Copies the list entry's fields into a Personality, which is passed to
		// PersonalityActivity under the "EXTRA" key.
		final Personality p = new Personality(personalities.getPid(), personalities.getName(),
				personalities.getLanguages(), personalities.getFacets(), personalities.getDob(),
				personalities.getGender(), personalities.getDescription(), personalities.isActive());
		Intent intent = new Intent(PersonalityMoreActivity.this, PersonalityActivity.class);
		intent.putExtra("EXTRA", p);
		startActivity(intent);
	}

	OnScrollChangeListener onScrollChangeListener = new OnScrollChangeListener()
	{

		@Override
		public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY)
		{
			// on scroll change we are checking when users scroll to the bottom.
			if (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() < scrollY) {
				ViewGroup parentViewGroup = (ViewGroup) v.getChildAt(0);
				// A load starts only when the scroll content's first child is the RecyclerView,
				// items remain and no load is already in flight.
				if(parentViewGroup.getChildAt(0) instanceof RecyclerView && offset < TOTAL_COUNT && !isLoading) {
					LOG.error("Should load? " + offset + " " + TOTAL_COUNT + " " + isLoading + " " + (parentViewGroup.getChildAt(0)
							instanceof RecyclerView));
					// The flag is set and the progress shown before the request starts, so further
					// scroll events are ignored until a callback clears the flag.
					isLoading = true;
					progressLayout.setVisibility(View.VISIBLE);
					if(criteria != null)
						requestSearch(criteria, resultsCallback);
					else
						loadNextPage();
				}
			}
		}
	};

	/**
	 * Calls the cloud function "search" with parameters built from the criteria JSON. The response
	 * is converted in the background and passed to the callback on the main thread. A null
	 * response object shows an error and passes null to the callback.
	 */
	final void requestSearch(final String jsonString, final PersonalitiesCallback callback)
	{
		LOG.info("Json Making request " + params);

		// Call the Parse Cloud function
		ParseCloud.callFunctionInBackground("search", buildParams(jsonString), new FunctionCallback<Object>()
		{
			@Override public void done(final Object objects, final ParseException e)
			{
				LOG.info("Json Object " + objects + " " + e);
				if (objects != null) {
					new AsyncTask()
					{
						@Override
						protected Object doInBackground(final Object[] params)
						{
							return fetchPersonalities((Void[])params);
						}

						protected void onPostExecute(Object result)
						{
							onPersonalitiesFetched((List<Personalities>)result);
						}

						protected List<Personalities> fetchPersonalities(Void... values)
						{
							ApiResponse apiResponse = ApiResponse.fromMap((HashMap<String, Object>)objects);
							// TOTAL_COUNT is refreshed from every response, so the scroll guard
							// follows the server's count.
							TOTAL_COUNT = apiResponse.totalCount;
							List<Personalities> results = null;
							if (apiResponse.data != null) {
								results = (List<Personalities>)apiResponse.data;
							} else {
								AppHelper.showShortToast(PersonalityMoreActivity.this, "Not found");
							}
							return results;
						}

						protected void onPersonalitiesFetched(List<Personalities> results)
						{
							// A missing data list is passed on as null with a count of 0, which
							// the callback treats as an empty page.
							callback.onPersonalitiesLoaded(results, resultsText(results == null ? 0 : results.size()));
						}
					}.execute(new Void[0]);
				} else {
					AppHelper.showShortToast(PersonalityMoreActivity.this, "Something went wrong!!!");
					callback.onPersonalitiesLoaded(null, resultsText(0));
				}
			}
		});
	}

	final String resultsText(int resultsSize)
	{
		// Example outputs: 0 gives "No results found", 1 gives "1 item  found" and 3 gives "3
		// items  found", each with two spaces before "found".
		return resultsSize > 0 ? resultsSize + " item" + (resultsSize > 1 ? "s " : " ")  + " found" : "No results found";
	}

	private Map<String, Object> buildParams(final String jsonString)
	{
		if (params == null) {
			params = new HashMap<>();
			// The new HashMap only supplies the class for Gson and is replaced by the parsed map.
			// Gson parses JSON numbers in a raw map as Double.
			params = new Gson().fromJson(jsonString, params.getClass());
		}

		LOG.info("PARAMS " + params);
		params.put("offset", offset);
		// A limit is sent only when the criteria JSON already had one; its value is then replaced
		// with pageSize.
		if(params.containsKey("limit")) {
			params.put("limit", pageSize);
		}
		return params;
	}
}
