/*
 * Runs the content search screen: a form of type, language and type-specific text fields, with
 * server autocomplete on most of them, feeds a shared SearchQuery session and shows its results in
 * a grid. searchQuery copies the visible form values into the session and starts a search. Its
 * callback builds a new ContentItemListAdapter and swaps the form for the results panel. Scrolling
 * to the bottom of the NestedScrollView asks the session to load more and appends those rows. A
 * sort submenu rewrites the session's order field and reruns the search through
 * searchResultsCallback. Back, or an empty result, returns the user to the form.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;
import com.dorvenia.sadakplay.ui.adapters.ContentItemListAdapter;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most UI callbacks here run asynchronously against searchSession, which stays null until the
 * first search and is nulled again in onDestroy, so each callback checks it before touching views.
 */
public class SearchActivity extends AppCompatActivity {

    static Logger LOG = LoggerFactory.getLogger(SearchActivity.class.getSimpleName());
    static Map<String, Object> searchParams;
    /**
     * Kept so setSortMenuVisible can reach the sort item later; it stays null until
     * onCreateOptionsMenu runs, which is why setSortMenuVisible checks it.
     */
    Menu optionsMenu;
    private FloatingActionButton scrollToTopButton;
    /**
     * Attached to the asc/desc subitems by onOptionsItemSelected, which has already stored the
     * plain field name when the parent sort item was opened. A descending pick prefixes that name
     * with "-": opening sort_year stores "year", then action_year_desc turns it into "-year".
     * Returning false does not consume the click, so normal menu handling still runs; the subitem
     * ids match no case in onOptionsItemSelected.
     */
    MenuItem.OnMenuItemClickListener sortMenuListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // ascending items keep the plain sort order
                case R.id.action_title_asc:
                case R.id.action_year_asc:
                case R.id.action_artist_asc:
                case R.id.action_composer_asc:
                case R.id.action_ytViewCount_asc:
                case R.id.action_ytPublishDate_asc:
                case R.id.action_ytLikes_asc:
                    break;
                // Descending ids land here, so the prefix is applied to whatever plain name the
                // parent item stored just before.
                default:
                    searchSession.setOrderBy("-" + searchSession.getOrderBy());
            }

            ((ContentItemListAdapter) resultsList.getAdapter()).clearAll();
            findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
            // Reruns the query with the new order; searchResultsCallback replaces the adapter and
            // hides progress_view again.
            searchSession.search(searchResultsCallback);
            return false;
        }
    };
    private AppCompatSpinner genreSpinner;
    private AppCompatAutoCompleteTextView yearInput;
    private CheckBox streamableCheckBox;
    private CheckBox maturityCheckBox;
    private CheckBox downloadableCheckBox;
    private View searchEditLayout;
    View advancedSearchLayout;
    private TextView resultsText;
    private AppBarLayout appBar;
    private AppCompatAutoCompleteTextView albumTitleInput;
    private TextView singerLabel;
    private TextView tagsLabel;
    private TextView directorLabel;
    private TextView musicLabel;
    private TextView genreLabel;
    private TextView albumTitleLabel;
    private ViewGroup resultsContainer;
    RecyclerView resultsList;
    AppCompatAutoCompleteTextView titleInput;
    private Toolbar toolbar;
    ProgressBar progressBar;
    /**
     * Shared session from SearchQueryHolder, set on each searchQuery call; its queries map and
     * latestCall also drive updateResultCount.
     */
    SearchQuery searchSession;
    private AppCompatAutoCompleteTextView tagsInput;
    /**
     * Each suggestion adapter starts empty and is refilled by the matching autocomplete callback,
     * so the dropdown only ever shows the latest server reply.
     */
    ArrayAdapter<Object> titleSuggestionAdapter;
    ArrayAdapter<Object> albumTitleAdapter;
    ArrayAdapter<Object> directorAdapter;
    ArrayAdapter<Object> musicSuggestionAdapter;
    Button searchButton;
    AppCompatSpinner typeSpinner;
    /**
     * Index of the stored preferred language within the list from buildLanguageOptions, counted
     * before "Any" is inserted at the front.
     */
    private int languageIndex;
    /**
     * Replaced on every full search or re-sort; loadMore only appends to the current instance.
     */
    ContentItemListAdapter resultsAdapter;

    /**
     * Result handler for re-sorted searches. It differs from the one in searchQuery in two ways:
     * it hides progress_view, and it does not call toggleResultsView, because the results panel is
     * already showing.
     */
    SearchCallback searchResultsCallback = new SearchCallback() {
        @Override
        public void onSearchResult(List<Video> results, SearchPage searchPage, String language) {
            if (searchSession != null) {
                // Item type code 1 gets a three-column grid and every other code gets two, so the
                // column count follows the type selected when the result arrives.
                int itemType = AppHelper.getItemTypeCode(typeSpinner.getSelectedItem().toString());
                if (1 == itemType) {
                    resultsList.setLayoutManager(new GridLayoutManager(SearchActivity.this, 3));
                } else {
                    resultsList.setLayoutManager(new GridLayoutManager(SearchActivity.this, 2));
                }
                // updateResultCount must come after this assignment, because it reads the item
                // count of the new adapter.
                resultsAdapter = new ContentItemListAdapter(SearchActivity.this, results, true, itemType);
                updateResultCount();

                resultsAdapter.setNestedItemClickListener(new NestedItemClickListener() {
                    @Override
                    public void onNestedItemClick(
                            int viewId,
                            int itemId,
                            int row, View view) {
                        switch (viewId) {
                            case R.id.card_frame_layout: {
                                // Checks itemId against the adapter size before getItem, so a
                                // click that arrives after the list has shrunk opens nothing.
                                if (resultsAdapter != null && resultsAdapter.getItemCount() > itemId) {

                                    Video video = resultsAdapter.getItem(itemId);
                                    if (video != null) {

                                        // The Video is put straight into the Intent, so it has to
                                        // be a Serializable or Parcelable type for this putExtra
                                        // to compile; the clicked row travels alongside as
                                        // POSITION.
                                        Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                                        intent.putExtra("place_id", video);
                                        intent.putExtra("POSITION", row);
                                        startActivityForResult(intent, 32);
                                    }
                                }
                                break;
                            }
                        }
                    }
                });
                findViewById(R.id.progress_view).setVisibility(View.GONE);
                resultsList.setAdapter(resultsAdapter);
                // Turning off the list's own nested scrolling lets the outer NestedScrollView do
                // all the scrolling, and the bottom-of-scroll check in onCreate relies on that to
                // fire.
                resultsList.setNestedScrollingEnabled(false);

                searchButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // An empty result opens the advanced panel if it is closed, so the user can widen
                // the filters, and then shows a toast.
                if (results.size() == 0) {
                    if (advancedSearchLayout.getVisibility() != View.VISIBLE) {
                        toggleAdvancedSearch(findViewById(R.id.button_advance));
                    }
                    AppHelper.showShortToast(getApplicationContext(), "No results found");
                }
            }
        }
    };
    AppCompatSpinner languageSpinner;
    // Maps language keys to their native titles and native titles back to English names
    Map<String, String> languageNames = new HashMap<String, String>() {{
        put("Any", "Any");
        put("kannada", "ಕನ್ನಡ");
        put("tulu", "ತುಳು");
        put("hindi", "हिन्दी");
        put("tamil", "தமிழ்");
        put("telugu", "తెలుగు");
        put("malayalam", "മലയാളം");
        put("english", "English");
        put("bengali", "বাংলা");
        put("gujarati", "ગુજરાતી");

        put("ಕನ್ನಡ", "Kannada");
        put("हिन्दी", "Hindi");
        put("தமிழ்", "Tamil");
        put("తెలుగు", "Telugu");
        put("ತುಳು", "Tulu");
        put("മലയാളം", "Malayalam");
        put("English", "English");
        put("বাংলা", "Bengali");
        put("ગુજરાતી", "Gujarati");
    }};
    private ArrayAdapter<Object> singerSuggestionAdapter;
    private AppCompatMultiAutoCompleteTextView singerInput;
    private AppCompatMultiAutoCompleteTextView artistsInput;
    private AppCompatAutoCompleteTextView musicInput;
    private AppCompatAutoCompleteTextView directorInput;

    /**
     * Binds every view and wires the listeners, then applies the initial filter and menu state.
     * updateFilterVisibility is called last because it touches inputs and labels that are only
     * bound further down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultsList = (RecyclerView) findViewById(R.id.result_list);
        resultsContainer = (ViewGroup) findViewById(R.id.result_list_parent);
        searchButton = (Button) findViewById(R.id.search_button);
        scrollToTopButton = (FloatingActionButton) findViewById(R.id.scroll_to_top);
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
            }
        });
        NestedScrollView nestedScrollView =(NestedScrollView) findViewById(R.id.nested_scroll);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll hides the soft keyboard, so it does not cover the results while the
                // user browses them.
                AppHelper.hideKeyboard(SearchActivity.this);

                // Bottom detection: the scroll offset equals the content height minus the viewport
                // height. With 3000 px of content and a 1200 px viewport it fires at scrollY 1800.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Walks the layout tree: the scroll view's child, then that child's second
                    // child, whose first child must be the RecyclerView. Changing the nesting in
                    // activity_search breaks this lookup.
                    ViewGroup parentLayout = (ViewGroup) v.getChildAt(0);
                    ViewGroup rootLayout = (ViewGroup) parentLayout.getChildAt(1);
                    if (rootLayout.getChildAt(0) instanceof RecyclerView && searchSession != null) {
                        // More pages are only requested while the results panel is showing, not
                        // while the form is on screen.
                        if (rootLayout.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                            updateResultCount();
                            LOG.info("differ going to load next");
                            // The loadMore callback appends the new page through the adapter's
                            // list variant of notifyItemRangeInserted and refreshes the count. It
                            // hides the progress bar even when the session has already been
                            // cleared.
                            searchSession.loadMore(new SearchCallback() {
                                @Override
                                public void onSearchResult(List<Video> results, SearchPage searchPage, String language) {
                                    if (searchSession != null) {
                                        resultsAdapter.notifyItemRangeInserted(results);
                                        updateResultCount();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }
        });

        // setup default SearchQuery data
        List<String> languages = new ArrayList<>(buildLanguageOptions());
        // "Any" goes in after languageIndex was computed, which is why the selection below adds 1.
        // If the preferred language is at index 2 of the built list, the spinner selects position
        // 3.
        languages.add(0, "Any");
        languageSpinner = (AppCompatSpinner) findViewById(R.id.language_spinner);
        languageSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languages) {
            {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        });
        languageSpinner.setSelection(this.languageIndex + 1);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The hint names the selected language's display title, e.g. "Type in English or
                // Any" while "Any" is selected.
                Object selectedItem = languageSpinner.getAdapter().getItem(i);
                if (selectedItem != null) {
                    titleInput.setHint("Type in English or " + String.valueOf(selectedItem));
                } else {
                    titleInput.setHint("Type in English");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                titleInput.setHint("Type in English");
            }
        });
        typeSpinner = (AppCompatSpinner) findViewById(R.id.type_spinner);
        // A type change calls updateFilterVisibility, which swaps the set of visible type-specific
        // fields.
        typeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getFilterTypes()) {
            {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateFilterVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                updateFilterVisibility();
            }
        });

        artistsInput = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.artists_input);

        // Starts with only "Any" and is replaced by server suggestions; it is final so the
        // autocomplete callback can capture it.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line, new String[]{"Any"});
        artistsInput.setAdapter(adapter);
        // The comma tokenizer makes each comma-separated name complete separately, so several
        // artists can be entered.
        artistsInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        artistsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.info(String.valueOf(s.toString() + start + before + count));
                // Only the last comma-separated token is looked up: "abc, defg" yields "defg".
                // Input "," splits into an empty array, so the length check falls back to "",
                // which is too short to query.
                String[] tags = String.valueOf(s).trim().split(",");
                final String term = tags.length > 0 ? tags[tags.length - 1].trim() : "";
                // Fires only when the text grew by exactly one character, e.g. typing a key
                // (before 0, count 1); deletions and multi-character pastes are skipped. The term
                // must have at least 3 characters.
                if (count - before == 1 && term.length() > 2 && s != null) {
                    // Calls the Parse cloud function "autocomplete" with the term, a filter JSON
                    // built by string concatenation from the selected type and the English
                    // language name, and the column to suggest from. A display title with no map
                    // entry puts the text null into the filter.
                    ParseCloud.callFunctionInBackground("autocomplete", new HashMap<String, String>() {{
                        put("query", String.valueOf(term));
                        put("filter", "{\"type\":\"" + typeSpinner.getSelectedItem() + "\", \"language\":\"" + languageNames.get(languageSpinner.getSelectedItem()) + "\"}");
                        put("parseColumns", "artists");
                    }}, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            // On an error or a null reply the suggestions stay as they were.
                            // Otherwise the reply is cast to a list of row maps, each row
                            // contributes its artists value, and refiltering on the term refreshes
                            // the open dropdown.
                            if (e == null && object != null) {
                                adapter.clear();
                                for (Map<String, String> data : (List<Map<String, String>>) object) {
                                    adapter.add(data.get("artists"));
                                }
                                adapter.getFilter().filter(term, null);
                            }
                            LOG.info(String.valueOf(object));
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        genreSpinner = (AppCompatSpinner) findViewById(R.id.genre_input);
        yearInput = (AppCompatAutoCompleteTextView) findViewById(R.id.year_input);
        yearInput.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, buildYearOptions()) {
            {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleInput = (AppCompatAutoCompleteTextView) findViewById(R.id.search_title);
        // With a threshold of 2 the dropdown can open after two characters, but the server is only
        // asked once there are three.
        titleSuggestionAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, new ArrayList<>());
        titleInput.setAdapter(titleSuggestionAdapter);
        titleInput.setThreshold(2);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.info(String.valueOf(s.toString() + start + before + count));
                // The title is a single value, so the whole text is sent as the query instead of
                // the last token.
                if (count - before == 1 && s.toString().length() > 2 && s != null) {
                    ParseCloud.callFunctionInBackground("autocomplete", new HashMap<String, String>() {{
                        put("query", String.valueOf(s));
                        put("filter", "{\"type\":\"" + typeSpinner.getSelectedItem() + "\", \"language\":\"" + languageNames.get(languageSpinner.getSelectedItem()) + "\"}");
                        put("parseColumns", "title");
                    }}, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            if (e == null && object != null) {
                                titleSuggestionAdapter.clear();
                                for (Map<String, String> data : (List<Map<String, String>>) object) {
                                    titleSuggestionAdapter.add(data.get("title"));
                                }
                                titleSuggestionAdapter.getFilter().filter(s, null);
                            }
                            LOG.info("AUTO " + object);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        albumTitleInput = (AppCompatAutoCompleteTextView) findViewById(R.id.album_title_input);
        albumTitleInput.setThreshold(2);
        albumTitleAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, new ArrayList<>());
        albumTitleInput.setAdapter(albumTitleAdapter);
        // Follows the title field's autocomplete flow, but suggests from the albumTitle column.
        albumTitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.info(String.valueOf(s.toString() + start + before + count));
                if (count - before == 1 && s.toString().length() > 2 && s != null) {
                    ParseCloud.callFunctionInBackground("autocomplete", new HashMap<String, String>() {{
                        put("query", String.valueOf(s));
                        put("filter", "{\"type\":\"" + typeSpinner.getSelectedItem() + "\", \"language\":\"" + languageNames.get(languageSpinner.getSelectedItem()) + "\"}");
                        put("parseColumns", "albumTitle");
                    }}, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            if (e == null && object != null) {
                                albumTitleAdapter.clear();
                                for (Map<String, String> data : (List<Map<String, String>>) object) {
                                    albumTitleAdapter.add(data.get("albumTitle"));
                                }
                                albumTitleAdapter.getFilter().filter(s, null);
                            }
                            LOG.info(String.valueOf(object));
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        directorInput = (AppCompatAutoCompleteTextView) findViewById(R.id.director_input);
        directorAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, new ArrayList<>());
        directorInput.setAdapter(directorAdapter);
        directorInput.setThreshold(2);
        // Follows the title field's autocomplete flow, but suggests from the director column.
        directorInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.info(String.valueOf(s.toString() + start + before + count));
                if (count - before == 1 && s.toString().length() > 2 && s != null) {
                    ParseCloud.callFunctionInBackground("autocomplete", new HashMap<String, String>() {{
                        put("query", String.valueOf(s));
                        put("filter", "{\"type\":\"" + typeSpinner.getSelectedItem() + "\", \"language\":\"" + languageNames.get(languageSpinner.getSelectedItem()) + "\"}");
                        put("parseColumns", "director");
                    }}, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            if (e == null && object != null) {
                                directorAdapter.clear();
                                for (Map<String, String> data : (List<Map<String, String>>) object) {
                                    directorAdapter.add(data.get("director"));
                                }
                                directorAdapter.getFilter().filter(s, null);
                            }
                            LOG.info(String.valueOf(object));
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        musicInput = (AppCompatAutoCompleteTextView) findViewById(R.id.music_input);
        musicSuggestionAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, new ArrayList<>());
        musicInput.setAdapter(musicSuggestionAdapter);
        musicInput.setThreshold(2);
        // Follows the title field's autocomplete flow, but suggests from the music column.
        musicInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.info(String.valueOf(s.toString() + start + before + count));
                if (count - before == 1 && s.toString().length() > 2 && s != null) {
                    ParseCloud.callFunctionInBackground("autocomplete", new HashMap<String, String>() {{
                        put("query", String.valueOf(s));
                        put("filter", "{\"type\":\"" + typeSpinner.getSelectedItem() + "\", \"language\":\"" + languageNames.get(languageSpinner.getSelectedItem()) + "\"}");
                        put("parseColumns", "music");
                    }}, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            if (e == null && object != null) {
                                musicSuggestionAdapter.clear();
                                for (Map<String, String> data : (List<Map<String, String>>) object) {
                                    musicSuggestionAdapter.add(data.get("music"));
                                }
                                musicSuggestionAdapter.getFilter().filter(s, null);
                            }
                            LOG.info(String.valueOf(object));
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        singerInput = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.singer_input);
        // Comma-tokenized like the artists field, so several singers can be entered.
        singerInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        singerSuggestionAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, new ArrayList<>());
        singerInput.setAdapter(singerSuggestionAdapter);
        singerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.info(String.valueOf(s.toString() + start + before + count));
                // Like the artists watcher, only the last comma-separated token is sent, here
                // against the singers column.
                String[] tags = String.valueOf(s).trim().split(",");
                final String term = tags.length > 0 ? tags[tags.length - 1].trim() : "";
                if (count - before == 1 && term.length() > 2 && s != null) {
                    ParseCloud.callFunctionInBackground("autocomplete", new HashMap<String, String>() {{
                        put("query", String.valueOf(term));
                        put("filter", "{\"type\":\"" + typeSpinner.getSelectedItem() + "\", \"language\":\"" + languageNames.get(languageSpinner.getSelectedItem()) + "\"}");
                        put("parseColumns", "singers");
                    }}, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            if (e == null && object != null) {
                                singerSuggestionAdapter.clear();
                                for (Map<String, String> data : (List<Map<String, String>>) object) {
                                    singerSuggestionAdapter.add(data.get("singers"));
                                }
                                singerSuggestionAdapter.getFilter().filter(term, null);
                            }
                            LOG.info(String.valueOf(object));
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        singerInput.setThreshold(2);

        // Tags get no suggestion adapter; the field is only read when searchQuery builds the
        // session.
        tagsInput = (AppCompatAutoCompleteTextView) findViewById(R.id.tags_input);

        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();

        // The behavior is looked up from the CoordinatorLayout params and is null when none is
        // attached, hence the check. A vertical fling marked as consumed is handed to it at
        // startup.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(
                    (CoordinatorLayout) findViewById(R.id.rootLayout), appBar, null, 0, 10000, true);
        }

        searchEditLayout = findViewById(R.id.search_edit_layout);
        advancedSearchLayout = findViewById(R.id.advanced_search_layout);
        resultsText = (TextView) findViewById(R.id.results_text);
        streamableCheckBox = (CheckBox) findViewById(R.id.streamable_input);
        maturityCheckBox = (CheckBox) findViewById(R.id.maturity_input);
        downloadableCheckBox = (CheckBox) findViewById(R.id.downloadable_input);

        singerLabel = (TextView) findViewById(R.id.singer_label);
        tagsLabel = (TextView) findViewById(R.id.tags_label);
        albumTitleLabel = (TextView) findViewById(R.id.album_title_label);
        directorLabel = (TextView) findViewById(R.id.director_label);
        musicLabel = (TextView) findViewById(R.id.music_label);
        genreLabel = (TextView) findViewById(R.id.genre_label);
        titleInput.clearFocus();

        // The overridden setTitle writes into the toolbar's own title view.
        setTitle(getString(R.string.search_hint));
        updateFilterVisibility();
        // This call does nothing while the menu does not exist yet; onCreateOptionsMenu repeats it
        // once the menu has been created.
        setSortMenuVisible(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Stored so later visibility changes can reach the sort item; it starts hidden until
        // toggleResultsView shows results.
        optionsMenu = menu;
        setSortMenuVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opening a sort category stores its plain field name and arms its two subitems with
     * sortMenuListener; the search itself only runs when a subitem is picked. Menu names and
     * fields differ for some items: artist maps to "artists", composer to "music" and likes to
     * "ytLikeCount". Items matching no case, such as home, go straight to super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_title: {
                // searchSession is non-null here because the sort menu only becomes visible after
                // a search has shown results.
                searchSession.setOrderBy("title");

                SubMenu mainMenu = item.getSubMenu();
                mainMenu.findItem(R.id.action_title_asc).setOnMenuItemClickListener(sortMenuListener);
                mainMenu.findItem(R.id.action_title_desc).setOnMenuItemClickListener(sortMenuListener);
                break;
            }

            case R.id.sort_year: {
                searchSession.setOrderBy("year");

                SubMenu mainMenu = item.getSubMenu();
                mainMenu.findItem(R.id.action_year_asc).setOnMenuItemClickListener(sortMenuListener);
                mainMenu.findItem(R.id.action_year_desc).setOnMenuItemClickListener(sortMenuListener);
                break;
            }

            case R.id.sort_artist: {
                searchSession.setOrderBy("artists");

                SubMenu mainMenu = item.getSubMenu();
                mainMenu.findItem(R.id.action_artist_asc).setOnMenuItemClickListener(sortMenuListener);
                mainMenu.findItem(R.id.action_artist_desc).setOnMenuItemClickListener(sortMenuListener);
                break;
            }

            case R.id.sort_composer: {
                searchSession.setOrderBy("music");

                SubMenu mainMenu = item.getSubMenu();
                mainMenu.findItem(R.id.action_composer_asc).setOnMenuItemClickListener(sortMenuListener);
                mainMenu.findItem(R.id.action_composer_desc).setOnMenuItemClickListener(sortMenuListener);
                break;
            }

            case R.id.sort_ytViewCount: {
                searchSession.setOrderBy("ytViewCount");

                SubMenu mainMenu = item.getSubMenu();
                mainMenu.findItem(R.id.action_ytViewCount_asc).setOnMenuItemClickListener(sortMenuListener);
                mainMenu.findItem(R.id.action_ytViewCount_desc).setOnMenuItemClickListener(sortMenuListener);
                break;
            }

            case R.id.sort_ytPublishDate: {
                searchSession.setOrderBy("ytPublishDate");

                SubMenu mainMenu = item.getSubMenu();
                mainMenu.findItem(R.id.action_ytPublishDate_asc).setOnMenuItemClickListener(sortMenuListener);
                mainMenu.findItem(R.id.action_ytPublishDate_desc).setOnMenuItemClickListener(sortMenuListener);
                break;
            }

            case R.id.sort_ytLikes: {
                searchSession.setOrderBy("ytLikeCount");

                SubMenu mainMenu = item.getSubMenu();
                mainMenu.findItem(R.id.action_ytLikes_asc).setOnMenuItemClickListener(sortMenuListener);
                mainMenu.findItem(R.id.action_ytLikes_desc).setOnMenuItemClickListener(sortMenuListener);
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void setSortMenuVisible(boolean visible) {
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.sort_menu).setVisible(visible);
        }
    }

    /**
     * Hides every type-specific input and label first, then shows a subset chosen by substring
     * match on the lowercased type. "Movie Trailer" becomes "movie trailer", which contains
     * "movie", so it gets the music, director and genre fields. "video song" gets singer, genre,
     * music and album. Any other type shows none of them. The movie checks come first, so a type
     * matching both branches takes the movie one. artistsInput and yearInput are not touched here.
     */
    final void updateFilterVisibility() {
        singerInput.setVisibility(View.GONE);
        tagsInput.setVisibility(View.GONE);
        genreSpinner.setVisibility(View.GONE);
        directorInput.setVisibility(View.GONE);
        musicInput.setVisibility(View.GONE);
        albumTitleInput.setVisibility(View.GONE);
        albumTitleLabel.setVisibility(View.GONE);
        genreSpinner.setVisibility(View.GONE);
        singerLabel.setVisibility(View.GONE);
        tagsLabel.setVisibility(View.GONE);
        directorLabel.setVisibility(View.GONE);
        musicLabel.setVisibility(View.GONE);
        genreLabel.setVisibility(View.GONE);
        new ConstraintLayout.LayoutParams(streamableCheckBox.getLayoutParams());

        String typeString = (String) typeSpinner.getSelectedItem();
        // An empty or null type leaves every type-specific field hidden.
        if (!StringUtils.isEmpty(typeString)) {
            typeString = typeString.toLowerCase();

            if (typeString.contains("movie") || typeString.contains("trailer") || typeString.contains("teaser")
                    || typeString.contains("promo") || typeString.contains("jukebox")
                    || typeString.contains("video album")) {
                //fields for movies
                musicLabel.setVisibility(View.VISIBLE);
                musicInput.setVisibility(View.VISIBLE);
                directorInput.setVisibility(View.VISIBLE);
                genreSpinner.setVisibility(View.VISIBLE);
                directorLabel.setVisibility(View.VISIBLE);
                genreLabel.setVisibility(View.VISIBLE);
                // The genre adapter is rebuilt on every type change, so the genre selection
                // returns to its first entry, "Any".
                genreSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getTypeOptions(false)) {{
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }});

            } else if (typeString.contains("video song")) {
                //fields for video songs
                singerInput.setVisibility(View.VISIBLE);
                genreSpinner.setVisibility(View.VISIBLE);
                singerLabel.setVisibility(View.VISIBLE);
                genreLabel.setVisibility(View.VISIBLE);
                musicLabel.setVisibility(View.VISIBLE);
                musicInput.setVisibility(View.VISIBLE);
                albumTitleInput.setVisibility(View.VISIBLE);
                albumTitleLabel.setVisibility(View.VISIBLE);
                genreSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getTypeOptions(true)) {{
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }});
            }
        }
    }

    final void scrollToTop() {
        findViewById(R.id.nested_scroll).setScrollY(0);
    }

    /**
     * Lists decades from 1900 up to the current year in steps of 10, labelled "1900's", "1910's"
     * and so on. The last entry is the largest 1900 + 10k that does not pass the current year.
     */
    private List<String> buildYearOptions() {
        return new ArrayList<String>() {{
            for (int start = 1900, end = new GregorianCalendar().get(Calendar.YEAR); start <= end; start += 10)
                add(start + "'s");
        }};
    }

    /**
     * "Any" always comes first, followed by the song or movie genres from AppConfig depending on
     * the flag.
     */
    public List<String> getTypeOptions(boolean isSong) {
        List<String> genres = new ArrayList<>();
        genres.add("Any");
        for (String type : isSong ? AppConfig.songGenres : AppConfig.movieGenres) {
            genres.add(type);
        }
        return genres;
    }

    private List<String> getFilterTypes() {
        return AppConfig.contentTypes;
    }

    /**
     * Maps each configured language to its native title when the map has an entry for the
     * lowercased name; otherwise the config spelling is kept. It also sets languageIndex to the
     * position of the one that matches the stored preference, ignoring case, so it must run before
     * the spinner selection is set. If several entries match, the last one wins; with no match the
     * index stays 0.
     */
    public List<String> buildLanguageOptions() {
        String currentLanguage = AppPreferences.getSupportedLanguages(getApplicationContext());
        List<String> languages = new ArrayList<>();
        languageIndex = 0;
        for (String support : AppConfig.languages) {
            if (currentLanguage.equalsIgnoreCase(support)) {
                languageIndex = languages.size();
            }
            support = languageNames.containsKey(support.toLowerCase()) ? languageNames.get(support.toLowerCase()) : support;
            languages.add(support);
        }
        return languages;
    }


    /**
     * Button click handler taking the clicked view. It fills the shared session from the form,
     * starts the search, and, while waiting, hides that view and shows the progress bar. Its
     * callback, unlike searchResultsCallback, calls toggleResultsView to swap the form for the
     * results.
     */
    public void searchQuery(View view) {
        searchSession = SearchQueryHolder.getInstance(getApplicationContext());
        searchSession.setTitle(getTextIfVisible(titleInput));
        // check selected items
        searchSession.setType(String.valueOf(typeSpinner.getSelectedItem()));
        // Turns the shown native title back into the English name: "ಕನ್ನಡ" gives "Kannada". "Any"
        // is also a map value and maps to itself, so it is sent unchanged.
        searchSession.setLanguage(String.valueOf(languageNames.containsValue(languageSpinner.getSelectedItem()) ? languageNames.get(languageSpinner.getSelectedItem()) : languageSpinner.getSelectedItem()));
        searchSession.setArtists(getTextIfVisible(artistsInput));
        // A hidden genre spinner sends null, like the other hidden fields.
        searchSession.setGenre(genreSpinner.getVisibility() == View.VISIBLE ? String.valueOf(genreSpinner.getSelectedItem()) : null);
        searchSession.setYear(getTextIfVisible(yearInput));
        searchSession.setStreamable(streamableCheckBox.isChecked());
        searchSession.setShowMaturity(maturityCheckBox.isChecked());
        searchSession.setDownloadable(downloadableCheckBox.isChecked());
        searchSession.setAlbum(getTextIfVisible(albumTitleInput));
        searchSession.setDirector(getTextIfVisible(directorInput));
        searchSession.setMusic(getTextIfVisible(musicInput));
        searchSession.setSinger(getTextIfVisible(singerInput));
        searchSession.setTags(getTextIfVisible(tagsInput));
        // Records whether the advanced panel was open when the search started.
        searchSession.advancedSearch = this.advancedSearchLayout.getVisibility() == View.VISIBLE;
        searchSession.search(new SearchCallback() {
            @Override
            public void onSearchResult(List<Video> results, SearchPage searchPage, String language) {
                if (searchSession != null) {
                    LOG.info("Json P VALIDATE " + searchPage + " " + results);
                    int itemType = AppHelper.getItemTypeCode(typeSpinner.getSelectedItem().toString());
                    if (1 == itemType) {
                        resultsList.setLayoutManager(new GridLayoutManager(SearchActivity.this, 3));
                    } else {
                        resultsList.setLayoutManager(new GridLayoutManager(SearchActivity.this, 2));
                    }
                    resultsAdapter = new ContentItemListAdapter(SearchActivity.this, results, true, itemType);
                    updateResultCount();

                    resultsAdapter.setNestedItemClickListener(new NestedItemClickListener() {
                        @Override
                        public void onNestedItemClick(
                                int viewId,
                                int itemId,
                                int row, View view) {
                            switch (viewId) {
                                case R.id.card_frame_layout: {
                                    if (resultsAdapter != null && resultsAdapter.getItemCount() > itemId) {

                                        Video video = resultsAdapter.getItem(itemId);
                                        if (video != null) {

                                            Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                                            intent.putExtra("place_id", video);
                                            intent.putExtra("POSITION", row);
                                            startActivityForResult(intent, 32);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    resultsList.setAdapter(resultsAdapter);
                    resultsList.setNestedScrollingEnabled(false);

                    searchButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // The results panel is hidden while the form is showing, so this shows the
                    // results, but only when the session reports a total above 0.
                    toggleResultsView();
                    if (results.size() == 0) {
                        if (advancedSearchLayout.getVisibility() != View.VISIBLE) {
                            toggleAdvancedSearch(findViewById(R.id.button_advance));
                        }
                        AppHelper.showShortToast(getApplicationContext(), "No results found");
                    }
                }
            }
        });
        AppHelper.hideKeyboard(SearchActivity.this);
        view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden fields give null, so the search only carries filters that belong to the current type;
     * a visible empty field gives "".
     */
    private String getTextIfVisible(TextView textView) {
        return textView.getVisibility() == View.VISIBLE ? String.valueOf(textView.getText()) : null;
    }

    /**
     * Looks up the page of the latest call and shows the count line only once the adapter holds
     * all totalCount items, that is after the last page. For example 12 items of type "movie" read
     * "12 movies found", and 1 item with a null type reads "1 video found". Needs searchSession
     * and resultsAdapter to be set.
     */
    final void updateResultCount() {
        SearchPage searchPage = searchSession.queries.get(searchSession.latestCall);
        if (searchPage != null && resultsAdapter.getItemCount() == searchPage.totalCount) {
            resultsText.setVisibility(View.VISIBLE);
            String type = searchPage.getType();
            resultsText.setText(resultsAdapter.getItemCount() + " " + (type == null ? "video" : type) + (resultsAdapter.getItemCount() != 1 ? "s" : "") + " found");
        } else {
            resultsText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the framework title and writes the text into the toolbar's own title view, so the
     * text appears only once; toolbar must already be bound.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(null);
        ((TextView) toolbar.findViewById(R.id.title)).setText(title);
    }

    /**
     * Switches between two states. When results are hidden and the session total is above 0, it
     * hides the form, shows the results and the sort menu, and titles the screen e.g. "Search
     * Results (42)"; with no results only the count line is hidden. When results are showing it
     * restores the form, the default title and an expanded app bar, and hides the sort menu.
     */
    public void toggleResultsView() {
        if (resultsContainer.getVisibility() != View.VISIBLE) {
            int resultCount = searchSession != null ? searchSession.getTotalCount() : 0;
            if (resultCount > 0) {
                resultsContainer.setVisibility(View.VISIBLE);
                setSortMenuVisible(true);
                searchEditLayout.setVisibility(View.GONE);
                setTitle("Search Results" + (resultCount > 0 ? " (" + resultCount + ")" : ""));
            } else {
                resultsText.setVisibility(View.GONE);
            }
        } else {
            resultsText.setVisibility(View.GONE);
            setTitle(getString(R.string.search_hint));
            resultsContainer.setVisibility(View.GONE);
            setSortMenuVisible(false);
            appBar.setExpanded(true, true);
            searchEditLayout.setVisibility(View.VISIBLE);
        }
        titleInput.clearFocus();
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared session and nulling the field makes any late search or loadMore
        // callback skip its UI work.
        super.onDestroy();
        if (searchSession != null) {
            searchSession.clear();
            searchSession = null;
        }
        resultsAdapter = null;
        // Cancels and stops the loader with id 1 if one exists.
        Loader<Object> mLatestLoaderInstance = getSupportLoaderManager().getLoader(1);
        if (mLatestLoaderInstance != null) {
            mLatestLoaderInstance.cancelLoad();
            mLatestLoaderInstance.stopLoading();
        }
    }

    /**
     * The first back press from the results returns to the form; only a back press from the form
     * leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (resultsContainer.getVisibility() == View.VISIBLE) {
            toggleResultsView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Click handler for the advanced toggle button; the view is cast to Button to update its
     * label. The empty-result callbacks also call it with button_advance.
     */
    public void toggleAdvancedSearch(View view) {
        if (advancedSearchLayout.getVisibility() == View.VISIBLE) {
            advancedSearchLayout.setVisibility(View.GONE);
            ((Button) view).setText("Show Advanced");
        } else {
            advancedSearchLayout.setVisibility(View.VISIBLE);
            ((Button) view).setText("Hide Advanced");
        }
    }
}
