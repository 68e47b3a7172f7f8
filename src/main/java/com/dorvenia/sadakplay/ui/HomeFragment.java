/*
 * Shows the home screen's rows of videos and personalities in a vertical RecyclerView, with a tab
 * bar that switches between "All" and per-type groups. onCreateView binds views, injects
 * dependencies, registers with EventBus and picks the language; onViewCreated then starts
 * InitialListTask. loadLanguage builds the home lists, tab keys, highlight rows and first rows.
 * Later pages are staged in the pending* lists by fetchInitialPage or loadNextPage, then merged
 * into the live lists by applyInsertedItems or onLoadComplete, which notify the adapter and call
 * clearPending. Reaching the bottom of the scroll view loads more rows, and paging a row sideways
 * loads more items into it through loadMore.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.HorizontalScrollEvent;
import com.dorvenia.sadakplay.data.state.StatusResult;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.AsyncTaskDataWrapper;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.ResultListener;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.model.parse.ContentStorageHandler;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.PersonalityRepository;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.ui.activities.CategoryDetailActivity;
import com.dorvenia.sadakplay.ui.activities.PersonalityActivity;
import com.dorvenia.sadakplay.ui.activities.PersonalityMoreActivity;
import com.dorvenia.sadakplay.ui.activities.SearchActivity;
import com.dorvenia.sadakplay.ui.adapters.OuterRecyclerAdapter;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.customviews.WrapperLinearLayoutManager;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Row keys follow fixed forms that the whole class relies on: a plain list name, "Highlighted "
 * plus a sku for highlight rows, "PERSONALITY$" plus a list name for personality rows, and
 * "BEST$…" for the best tab. The same key indexes groupedVideos, bestVideos, personalityMap and
 * listStates.
 */
public class HomeFragment extends Fragment implements View.OnClickListener  {
    public static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(HomeFragment.class);
    NoResultsListener callback;
    @BindView(R.id.home_progress_layout)
    LinearLayout loadingProgressLayout;
    @Inject
    WalletHandler walletHandler;
    @Inject
    ContentStorageHandler contentStorageHandler;
    @Inject
    protected ContentManager mContentManager;
    @Inject
    ClientRestHandler clientRestHandler;
    @Inject
    ContentFavoriteHandler contentFavoriteHandler;
    @Inject
    ListsHandler mListsHandler;
    @Inject
    DownloadManager mDownloadManager;

    /**
     * Set in onCreateView, so every method that reads it needs the view to have been created.
     * get() can return null once the context has been collected.
     */
    WeakReference<Context> contextWeakReference;
    OuterRecyclerAdapter outerRecyclerAdapter;
    @BindView(R.id.errorlayout)
    LinearLayout errorLayout;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.home_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.or)
    TextView tvOR;

    @BindView(R.id.message)
    TextView tvErrorMesssage;
    @BindView(R.id.explore)
    Button mExplore;
    @BindView(R.id.refresh)
    Button mRefresh;
    @BindView(R.id.type_tab)
    TabLayout typeTablayout;

    /**
     * Holds "Highlighted <sku>" names, capped at AppConfig.pageSize by loadHighlights. It goes to
     * the adapter as content info in "All" mode.
     */
    private List<String> contentInfo = new ArrayList<>();
    /**
     * Total sku count per row. It runs parallel to categoriesList and hasFooters, and highlight
     * rows get 0.
     */
    private List<Integer> totalContents = new ArrayList<>();
    @Inject
    protected ContentManager contentManager;
    @Inject
    OfflineCatalogueHandler offlineCatalogueHandler;

    private int adapterPosition=-1;

    /**
     * highlightNames is the slice of highlightSkus used for the page being built, and it is reset
     * before each page.
     */
    private List<String> highlightNames = new ArrayList<>();
    /**
     * Skus from the language's highlight list. loadHighlights appends to it and only clearAllState
     * empties it.
     */
    private List<String> highlightSkus = new ArrayList<>();
    /**
     * The synchronized wrapper makes single add and remove calls atomic, but iterating it is not
     * synchronized.
     */
    List<HomeList> loadedHomeLists = Collections.synchronizedList(new ArrayList<>());

    /**
     * Number of home lists already consumed by paging. The scroll listener compares it with
     * TOTAL_COUNT to decide whether another page exists.
     */
    long loadOffset = 0;
    HomeListsTask scrollLoadTask;
    /**
     * Stops the scroll listener from starting a second page load while one is in progress. Each
     * merge step clears it.
     */
    boolean isLoading = false;
    int categoryCount;
    int itemCount;

    /**
     * Reassigned on several paths: the language's sku count in onCreateView, the size of
     * allHomeLists in updateTotalCount, and the size of the selected group in selectCategory.
     */
    int TOTAL_COUNT=0;

    /**
     * Set to false when updateErrorState shows an error layout. While it is false, onViewCreated
     * starts no load.
     */
    private boolean errorStateAllowed = true;
    private WrapperLinearLayoutManager layoutManager;
    @BindView(R.id.video_request_layout)
    ConstraintLayout videoRequestLayout;
    /**
     * Key of the selected tab: "All", "Hot", a "BEST$" or "PERSONALITY$" key, or a type name from
     * homeListsByCategory.
     */
    String currentCategory = "All";

    String selectedLanguage;

    @BindView(R.id.main_nested_scroll_view)
    NestedScrollView mainNestedScrollView;
    private final int PAGE_SIZE = 5;
    private final String ALL_CATEGORY = "All";

    /**
     * Videos for the page being staged, keyed by row. It is merged into groupedVideos and emptied
     * by clearPending.
     */
    Map<String, List<Video>> loadedItemsMap = new ConcurrentHashMap<>();
    /**
     * pendingHomeLists, pendingCategories, pendingCounts and pendingHasMore stage one page in
     * parallel order until a merge step appends them to the live lists.
     */
    List<HomeList> pendingHomeLists = Collections.synchronizedList(new ArrayList<>());
    List<String> pendingCategories = new ArrayList<>();
    List<Integer> pendingCounts = new ArrayList<>();
    List<Boolean> pendingHasMore = new ArrayList<>();
    /**
     * Lists and row keys for a non-"All" tab. Outside "All", visibleCategories is what adapter
     * positions index.
     */
    List<HomeList> fetchedHomeLists = new ArrayList<>();
    List<String> visibleCategories = new ArrayList<>();
    /**
     * Row position whose loadMore is in flight, or -1 when none is. It stops repeated
     * page-selection callbacks from requesting the same row again.
     */
    int currentPos=-1;

    /**
     * Row key to videos for "All" and type tabs. The adapter reads this map directly, so changes
     * show only after a notify call.
     */
    Map<String, List<Video>> groupedVideos = new ConcurrentHashMap<String, List<Video>>();
    List<String> highlightCategories = new ArrayList<>();
    /**
     * For the best tab, each "Highlighted <sku>" key maps to a one-video list.
     */
    Map<String, List<Video>> bestVideos = new HashMap<>();
    /**
     * Personality rows, keyed "PERSONALITY$" plus the list name and filled by addPersonalityLists.
     */
    Map<String, List<Personality>> personalityMap = new HashMap<>();
    /**
     * Per-row horizontal paging state, keyed like the rows so that horizontalScroll can find a
     * row's entry from its key.
     */
    Map<String, HorizontalScrollData> listStates = new HashMap<>();
    /**
     * Row keys for the "All" tab. It must stay the same length and order as totalContents and
     * hasFooters.
     */
    List<String> categoriesList = new ArrayList<>();
    @BindView(R.id.list_type_recyclerview)
    RecyclerView listTypeRecycler;

    /**
     * Counts and footer flags parallel to visibleCategories for non-"All" tabs.
     */
    List<Integer> categoryCounts = new ArrayList<>();
    List<Boolean> categoryHasMore = new ArrayList<>();
    private List<Boolean> hasFooters = new ArrayList<>();

    /**
     * After setupTabs, its order matches the tab positions, and onTabSelected relies on that to
     * map a tab to a key.
     */
    List<String> tabCategories = new ArrayList<>();
    /**
     * Groups of home lists keyed by type, plus "Hot". loadMore looks personality lists up under
     * "PERSONALITY$Personalities".
     */
    Map<String, List<HomeList>> homeListsByCategory = new HashMap<>();
    private List<HomeList> allHomeLists = new ArrayList<>();
    /**
     * Returned by selectCategory's background step to pick which adapter configuration applyResult
     * uses.
     */
    private final int TYPE_ALL = 0, TYPE_BEST = 1, TYPE_OTHER = 2;

    /**
     * Loads the next page of items for one horizontal row. The background step finds the row's
     * HomeList by list id and takes the skus after those already shown. It fetches them from
     * contentManager, falling back to a repository or HomeContentManager when the local result is
     * short. Items are appended on the main thread, and a HorizontalScrollEvent for the inserted
     * range is then posted.
     */
    private void loadMore(HorizontalScrollData data, int pos){
        new AsyncTask<String, Void, HorizontalScrollEvent>(){
            @Override
            protected HorizontalScrollEvent doInBackground(String... params) {
                return loadItems(params);
            }

            @Override
            protected void onPostExecute(HorizontalScrollEvent horizontalScrollEvent) {
                finishLoad(horizontalScrollEvent);
            }

            protected HorizontalScrollEvent loadItems(String... params){
                HorizontalScrollEvent scrollEvent = null;
                // Personality rows are grouped under "PERSONALITY$" plus the type, and any other
                // row under its type name.
                List<HomeList> homeLists = homeListsByCategory.get(data.getType().equals("Personalities")?"PERSONALITY$"+data.getType():data.getType());
                for(HomeList homeList : homeLists){
                    if(homeList.getListId().equals(data.getListId())){
                        if(homeList.getType().equals("Personalities")){
                            // The number of personalities already shown is the start of the next
                            // slice. With 5 shown, 12 skus and PAGE_SIZE 5, end is min(10, 12) =
                            // 10 and the slice is skus 5 to 9.
                            int temp = personalityMap.get("PERSONALITY$"+homeList.getListName()).size();
                            List<String> skus = Arrays.asList(homeList.getSkus().split(","));
                            int end = skus.size()>temp+PAGE_SIZE?temp+PAGE_SIZE:skus.size();
                            // The end is also capped at AppConfig.pageSize, so a personality row
                            // does not grow beyond that many entries.
                            end = end>AppConfig.pageSize?AppConfig.pageSize:end;
                            skus = skus .subList(temp, end );
                            // An empty slice moves on to the next list. scrollEvent is then left
                            // null unless another list matches.
                            if(skus.size()<=0)
                                continue;
                            List<Personality> items = contentManager.getPersonalities(skus);
                            // A missing, empty or short local result means some skus are not
                            // stored locally, so the whole slice is reloaded through the
                            // repository.
                            if(items==null||items.size()==0 || items.size()!=skus.size()){
                                PersonalityRepository repository = PersonalityRepository.getInstance();
                                repository.setContentManager(contentManager);
                                items  = repository.loadPersonalities(skus, false);
                            }
                            final List<Personality> list = personalityMap.get("PERSONALITY$"+homeList.getListName());
                            // Read before the posted addAll runs, so it is the index where the new
                            // items will start.
                            int tempIndex = list.size();
                            // Added on the main thread, as the row's adapter reads the list there.
                            final List<Personality> addedItems = items;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    list.addAll(addedItems);
                                }
                            });
                            // Describes the inserted range as start index, count and outer row
                            // position, and is flagged as a personality row.
                            scrollEvent = new HorizontalScrollEvent(tempIndex, items.size(), pos);
                            scrollEvent.setPersonalities(true);
                        }else {
                            // Video rows use the same "already shown" offset but have no
                            // AppConfig.pageSize cap.
                            int temp = groupedVideos.get(homeList.getListName()).size();
                            List<String> skus = Arrays.asList(homeList.getSkus().split(","));
                            skus = skus.subList(temp, skus.size()>temp+PAGE_SIZE?temp+PAGE_SIZE:skus.size());
                            if(skus.size()<=0)
                                continue;
                            HomeContentManager manager = HomeContentManager.getInstance();
                            List<Video> items = contentManager.getVideosBySkuIds(skus);
                            // As with personalities, a local result of the wrong size is replaced
                            // by a fetch through HomeContentManager. Its ListsHandler is created
                            // on first use.
                            if(items==null||items.size()==0 || items.size()!=skus.size()){
                                if (manager.getListsHandler()==null){
                                    manager.setListsHandler(new ListsHandler(contextWeakReference.get()));
                                }
                                manager.setContentManager(contentManager);
                                items  = manager.fetchVideos(skus);
                            }
                            final List<Video> list = groupedVideos.get(homeList.getListName());
                            int addedCount = items.size();
                            // list.size() is read before the append is posted, so the event's
                            // start index is the row's size before growth.
                            scrollEvent = new HorizontalScrollEvent(list.size(), addedCount, pos);
                            final List<Video> addedItems = items;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    list.addAll(addedItems);
                                }
                            });
                        }
                        // List ids are treated as unique, so the first match ends the search.
                        break;
                    }
                }
                return scrollEvent;

            }

            // Runs on the main thread. The addAll runnables were posted during the background
            // step, before this result was delivered, so they have already run. The event and the
            // cleared loading flag follow 200 ms later.
            protected void finishLoad(final HorizontalScrollEvent event){
                if(event!=null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(event);
                            data.setLoading(false);
                        }
                    }, 200);
                }
                // Reset even when no event was produced, so the same row can request again on the
                // next page selection.
                currentPos=-1;

            }
        }.execute("");
    }

    /**
     * Opens the full personality list screen, passing the HomeList itself as an extra.
     */
    private void openListDetail(HomeList homeList){
        Intent intent = new Intent(contextWeakReference.get(), PersonalityMoreActivity.class);
        intent.putExtra(AppConfig.homeListKey, homeList);
        startActivity(intent);
    }
    private void openPersonalityDetail(Personality personality){
        Intent intent = new Intent(contextWeakReference.get(), PersonalityActivity.class);
        intent.putExtra("EXTRA", personality);
        startActivity(intent);
    }

    public void setCallback(NoResultsListener callback) {
        this.callback = callback;
    }

    /**
     * Views must be bound before setButtonListeners, and dependencies injected before
     * contentManager is used below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        DaggerUtil.inject(this);

        // EventBus throws when an already registered subscriber registers again, so registration
        // is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contextWeakReference = new WeakReference<Context>(getContext());

        selectedLanguage = AppPreferences.getSupportedLanguages(contextWeakReference.get());
        // No saved language: use the first of languages. Fall back to selectedLanguages only
        // when languages is empty.
        if (selectedLanguage == null) {
            if (AppConfig.languages.length == 0) {
                selectedLanguage = AppConfig.selectedLanguages[0] ;
            } else {
                selectedLanguage = AppConfig.languages[0];
            }
        }
        // Starts as the sku count for the language. updateTotalCount and selectCategory later
        // overwrite it with list counts.
        TOTAL_COUNT = (int) contentManager.getCountOfSku(selectedLanguage);
        setButtonListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // No load starts while an error layout is showing. If HomeContentManager is already
        // running, no second InitialListTask is started and the request layout is hidden.
        super.onViewCreated(view, savedInstanceState);
        if(errorStateAllowed) {
            showLoading();

            if(!HomeContentManager.getInstance().isRunning()) {
                new InitialListTask(this).execute(new String[]{selectedLanguage});
            }else{
                videoRequestLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses one of three layouts. On a spot network it shows the error with Explore and an Exit
     * button. With no other network it shows Refresh only. Otherwise it shows the content. Bound
     * views exist only after onCreateView, and calls need the fragment attached, hence the guard.
     */
    public void updateErrorState() {
        if (mainNestedScrollView != null && isAdded()) {
            if (NetworkUtils.isSpotNetwork(contextWeakReference.get())) {
                mainNestedScrollView.setVisibility(View.GONE);
                loadingProgressLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                mExplore.setVisibility(View.VISIBLE);
                tvErrorMesssage.setText(R.string.errr_message_connected_spot);
                mRefresh.setVisibility(View.VISIBLE);
                mRefresh.setText(getString(R.string.btn_text_exit));
                tvOR.setVisibility(View.VISIBLE);
                errorStateAllowed = false;
            } else if (!NetworkUtils.isConnectedToOtherNetwork(contextWeakReference.get())) {
                mainNestedScrollView.setVisibility(View.GONE);
                loadingProgressLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                mExplore.setVisibility(View.GONE);
                tvErrorMesssage.setText(getString(R.string.you_are_not_connected_internet));
                mRefresh.setVisibility(View.VISIBLE);
                mRefresh.setText(getString(R.string.btn_text_refresh));
                tvOR.setVisibility(View.GONE);
                errorStateAllowed = false;
            } else {
                errorStateAllowed = true;
                mainNestedScrollView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Refresh finishes the host activity and starts MySplashActivity. On a network reported by
     * isSadakNetwork it first turns Wi-Fi off. Explore opens device search.
     */
    public void setButtonListeners() {
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isSadakNetwork(contextWeakReference.get())) {
                    NetworkUtils.disableWifi(contextWeakReference.get());
                    getActivity().finish();
                } else {

                    getActivity().finish();
                }

                startActivity(new Intent(getContext(),MySplashActivity.class));
            }
        });
        mExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDeviceSearchActivity();
            }
        });
    }


    /**
     * Switches tabs in three stages. onPreExecute empties the visible tab lists and refreshes the
     * adapter. The background step stages the chosen group in the pending lists and sets
     * TOTAL_COUNT. applyResult merges the staged rows, reconfigures the existing adapter, and 300
     * ms later fades the list in and, outside "All", loads the first page.
     */
    final void selectCategory(final String category){
        new AsyncTask<Void, Void, Integer>(){
            @Override
            protected Integer doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(final Integer type) {
                applyResult(type);
            }

            @Override
            protected void onPreExecute() {
                mRecyclerView.setVisibility(View.INVISIBLE);
                showLoading();
                mainNestedScrollView.smoothScrollTo(0, 0);
                mRecyclerView.scrollToPosition(0);
                // Clearing before notifyDataSetChanged removes the previous tab's rows before new
                // ones are staged.
                visibleCategories.clear();
                fetchedHomeLists.clear();
                categoryCounts.clear();
                categoryHasMore.clear();
                outerRecyclerAdapter.notifyDataSetChanged();
            }

            protected Integer loadInBackground(Void... params){
                // Set on the background thread, before the main-thread callbacks that read it.
                currentCategory = category;
                int type = TYPE_OTHER;
                if(category.equals(ALL_CATEGORY)){
                    type = TYPE_ALL;
                }else if(currentCategory.startsWith("PERSONALITY$")){
                    List<HomeList> homeList = homeListsByCategory.get(currentCategory);
                    if(personalityMap.size()>0){
                        // Every existing personality key is staged as a row, and counts and footer
                        // flags are staged for every list in the group.
                        pendingCategories.addAll(personalityMap.keySet());
                    }
                    for(HomeList homeList1: homeList){
                        pendingCounts.add(homeList1.getTotalSkuCount());
                        pendingHasMore.add(homeList1.isHasMore());
                        if(!pendingCategories.contains(homeList1.getListName())) {
                            pendingHomeLists.add(homeList1);
                        }
                    }
                    // The group's list count. loadCategoryPage keeps loading until this many rows
                    // are visible or a page is full.
                    TOTAL_COUNT = homeList.size();
                }else if(currentCategory.equals("Hot")){
                    List<HomeList> homeList = homeListsByCategory.get("Hot");
                    for (HomeList homeList1 : homeList) {
                        pendingCounts.add(homeList1.getTotalSkuCount());
                        pendingHasMore.add(homeList1.isHasMore());
                        pendingHomeLists.add(homeList1);
                        // Every "Hot" list is staged, but a row name is staged only for lists that
                        // already have videos in groupedVideos.
                        if(groupedVideos.containsKey(homeList1.getListName())){
                            pendingCategories.add(homeList1.getListName());
                        }
                    }
                    TOTAL_COUNT = homeList.size();
                }else if(currentCategory.startsWith("BEST$")){
                    type = TYPE_BEST;
                    // Best rows are the highlight names. Their videos come from bestVideos, and no
                    // counts are staged.
                    pendingCategories.addAll(highlightCategories);
                    TOTAL_COUNT = pendingCategories.size();
                }else{
                    List<HomeList> homeList = homeListsByCategory.get(category);
                    for(HomeList homeList1: homeList){
                        pendingHomeLists.add(homeList1);
                        if(groupedVideos.containsKey(homeList1.getListName())){
                            pendingCategories.add(homeList1.getListName());
                        }
                        pendingCounts.add(homeList1.getTotalSkuCount());
                        pendingHasMore.add(homeList1.isHasMore());

                    }
                    TOTAL_COUNT = homeList.size();
                    LOG.info("------------TC CILA home " + TOTAL_COUNT + " " + visibleCategories.size() + " " + pendingCategories);
                }

                return type;
            }

            protected void applyResult(Integer type){
                // "All" rebuilds from categoriesList and leaves the staged lists untouched. Best
                // and other types first copy the staged lists into the visible ones, then
                // configure the adapter and clear the staged lists.
                switch (type){
                    case TYPE_ALL:
                        outerRecyclerAdapter = createCategoryAdapter();
                        break;
                    case TYPE_BEST:
                        categoryHasMore.addAll(pendingHasMore);
                        categoryCounts.addAll(pendingCounts);
                        fetchedHomeLists.addAll(pendingHomeLists);
                        visibleCategories.addAll(pendingCategories);

                        outerRecyclerAdapter = createBestAdapter();
                        clearPending();
                        break;
                    default:
                        categoryHasMore.addAll(pendingHasMore);
                        categoryCounts.addAll(pendingCounts);
                        fetchedHomeLists.addAll(pendingHomeLists);
                        visibleCategories.addAll(pendingCategories);
                        outerRecyclerAdapter = createAllAdapter();
                        clearPending();
                        break;
                }

                outerRecyclerAdapter.notifyDataSetChanged();
                // After 300 ms the list fades in. Type tabs then fetch their first page, while
                // "All" already has its rows and just hides the loading view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateFadeInDelayed(mRecyclerView, 150);
                        if(!currentCategory.equals(ALL_CATEGORY)) {
                            loadCategoryPage();
                        }else{
                            hideLoading();
                        }
                    }
                }, 300);

            }
        }.execute();
    }

    /**
     * Reinitializes the existing adapter instead of creating a new one, so setAdapter must have
     * run first. loadOffset restarts at the number of visible rows, so paging continues after
     * them.
     */
    final OuterRecyclerAdapter createAllAdapter(){
        loadOffset = visibleCategories.size();
        outerRecyclerAdapter.init(getContext(), groupedVideos, visibleCategories, categoryCounts);
        outerRecyclerAdapter.setHasFooters(categoryHasMore);
        outerRecyclerAdapter.setContentInfo(new ArrayList<>());
        outerRecyclerAdapter.setOuterNestedItemClickListener(outerItemClickListener);
        outerRecyclerAdapter.setChildFragmentManager(getChildFragmentManager());
        outerRecyclerAdapter.setPersonalityMap(personalityMap);
        outerRecyclerAdapter.setHorizontalScroll(horizontalScroll);
        outerRecyclerAdapter.setContentType(ContentState.CURRENT_STATE_LIBRARY.getValue());
        outerRecyclerAdapter.setIsHomeFragment(true);
        return outerRecyclerAdapter;
    }
    /**
     * Same as createAllAdapter but backed by bestVideos. No horizontal scroll listener is
     * attached, so best rows never call loadMore.
     */
    final OuterRecyclerAdapter createBestAdapter(){
        loadOffset = visibleCategories.size();
        outerRecyclerAdapter.init(getContext(), bestVideos, visibleCategories, categoryCounts);
        outerRecyclerAdapter.setHasFooters(categoryHasMore);
        outerRecyclerAdapter.setContentInfo(new ArrayList<>());
        outerRecyclerAdapter.setOuterNestedItemClickListener(outerItemClickListener);
        outerRecyclerAdapter.setChildFragmentManager(getChildFragmentManager());
        outerRecyclerAdapter.setPersonalityMap(personalityMap);
        outerRecyclerAdapter.setContentType(ContentState.CURRENT_STATE_LIBRARY.getValue());
        outerRecyclerAdapter.setIsHomeFragment(true);
        return outerRecyclerAdapter;
    }
    final OuterRecyclerAdapter createCategoryAdapter(){

        // Highlight rows consume no home list, so they are subtracted from the offset. Rows
        // ["Highlighted a", "News", "Highlighted b", "Sports"] give loadOffset 4 - 2 = 2.
        loadOffset = categoriesList.size();
        for (String name : categoriesList) {
            if (name.startsWith("Highlighted ")) {
                loadOffset--;
            }
        }
        // Returning to "All" resets TOTAL_COUNT to the full number of home lists.
        updateTotalCount();
        outerRecyclerAdapter.init(contextWeakReference.get(), groupedVideos, categoriesList, totalContents);
        outerRecyclerAdapter.setHasFooters(hasFooters);
        outerRecyclerAdapter.setOuterNestedItemClickListener(outerItemClickListener);
        outerRecyclerAdapter.setChildFragmentManager(getChildFragmentManager());
        outerRecyclerAdapter.setContentType(ContentState.CURRENT_STATE_LIBRARY.getValue());
        outerRecyclerAdapter.setPersonalityMap(personalityMap);
        outerRecyclerAdapter.setContentInfo(contentInfo);
        outerRecyclerAdapter.setHorizontalScroll(horizontalScroll);
        outerRecyclerAdapter.setIsHomeFragment(true);
        return outerRecyclerAdapter;

    }

    /**
     * Starts a CategoryTask while fewer than PAGE_SIZE rows are visible and more exist, or while
     * none are visible. With 3 visible and TOTAL_COUNT 8 it loads; with 5 visible it only hides
     * the loading view.
     */
    final void loadCategoryPage(){
        if((visibleCategories.size()<PAGE_SIZE&&visibleCategories.size()<TOTAL_COUNT)||visibleCategories.size()==0){
            isLoading=true;
            new CategoryTask(this).execute(new String[]{currentCategory});
        }else{
            hideLoading();
        }
    }

    private void updateTotalCount(){
        TOTAL_COUNT = allHomeLists.size() ;

    }
    /**
     * Copies allHomeLists and removes each already loaded list by equals, one occurrence per
     * loaded entry. It returns at most count of the rest in their original order. With lists A to
     * G, A and B loaded, and count 5, it returns C to G. The result is a view of the local copy.
     */
    private List<HomeList> getUnloadedHomeLists(int index, int count) {
        List<HomeList> unloaded = new ArrayList<>(allHomeLists);
        for (HomeList homeList : loadedHomeLists) {
            unloaded.remove(homeList);
        }
        return unloaded.subList(0, (unloaded.size()<=count) ? unloaded.size() : count);
    }

    /**
     * Sorts the keys, then adds one tab per key in that order. A tab's position therefore indexes
     * tabCategories.
     */
    final void setupTabs(){
        sortTabCategories();
        TabLayout.Tab tab;
        for(String str : tabCategories) {
            tab = typeTablayout.newTab();
            if(str.startsWith("PERSONALITY$")){
                // The label is the text after the first '$', so "PERSONALITY$Personalities" shows
                // as "Personalities".
                tab.setText(str.split("\\$")[1]);
            }else {

                if (str.startsWith("BEST$")) {
                    tab.setText(str.split("\\$")[1]);

                } else {
                    tab.setText(str);
                }
            }
            typeTablayout.addTab(tab);
        }

        typeTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // Selecting the tab already shown does nothing. Any other tab calls selectCategory
                // 200 ms later.
                if(!tabCategories.get(position).equals(currentCategory)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectCategory(tabCategories.get(position));
                        }
                    }, 200);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Orders tabs by their index in AppConfig.allFilterTypes, or in searchFilterTypes when that
     * list is empty. Keys in neither list follow in their current order. Personality keys take the
     * index of "Personalities", which is -1 and sorts first when that entry is absent. Keys
     * sharing an index keep only the last one. With settings [All, Music, Film] and tabs [All,
     * Hot, Film, Music], the result is [All, BEST$Best, Music, Film, Hot].
     */
    private void sortTabCategories(){

        List<String> sortedBySettings =new ArrayList<>( AppConfig.allFilterTypes.size()>0?AppConfig.allFilterTypes:AppConfig.searchFilterTypes);
        List<String> nonMatching = new ArrayList<>();
        TreeMap<Integer, String> treeMap = new TreeMap<>();
        List<String> temp = new ArrayList<>();
        for(String str : tabCategories){
            if(str.startsWith("PERSONALITY$")){
                treeMap.put(sortedBySettings.indexOf("Personalities"),  str);
            }else if(sortedBySettings.contains(str)){
                treeMap.put(sortedBySettings.indexOf(str),  str);
            }else{
                nonMatching.add(str);
            }
        }
        temp.addAll(treeMap.values());
        temp.addAll(nonMatching);
        // "Hot" is always moved to the end.
        if(temp.contains("Hot")){
            temp.remove("Hot");
            temp.add("Hot");
        }
        tabCategories.clear();
        tabCategories.addAll(temp);
        // Removing before inserting leaves exactly one "BEST$Best", at position 1, even if it was
        // absent. The list must already hold at least one key or add(1, …) throws.
        tabCategories.remove("BEST$Best");
        tabCategories.add(1, "BEST$Best");
    }

    /**
     * Reads the language's highlight list and turns each non-blank sku into a "Highlighted <sku>"
     * name in both contentInfo and highlightCategories. Each list is then cut to its first
     * AppConfig.pageSize entries, using pendingCategories as scratch space. pendingCategories must
     * be empty on entry, and it is left empty.
     */
    void loadHighlights(){
        HomeList highlight = contentManager.getHomeList(selectedLanguage);
        if(highlight!=null){
            highlightSkus.addAll(Arrays.asList(AppHelper.splitLimited(highlight.getSkus(), false, 0)));
            for(String highlightSku : highlightSkus){
                if(highlightSku!=null&&highlightSku.trim().length()>0) {
                    contentInfo.add("Highlighted " + highlightSku);
                    highlightCategories.add("Highlighted " + highlightSku);
                }
            }
            pendingCategories.addAll(contentInfo.subList(0, contentInfo.size()>AppConfig.pageSize?AppConfig.pageSize:contentInfo.size()));
            contentInfo.clear();
            contentInfo.addAll(pendingCategories);
            pendingCategories.clear();

            pendingCategories.addAll(highlightCategories);
            highlightCategories.clear();
            highlightCategories.addAll(pendingCategories.subList(0, pendingCategories.size()>AppConfig.pageSize?AppConfig.pageSize:pendingCategories.size()));
            pendingCategories.clear();
        }

    }

    final void startDeviceSearchActivity(){
        startActivity(new Intent(contextWeakReference.get(), DeviceSearchActivity.class));
    }
    /**
     * Builds the "All" state for a language. It collects the home lists and their type groups, the
     * best-tab videos and the tab keys, and loads the first rows (at most three home lists).
     * Personality lists are rendered after the other rows. Exceptions are logged, which can leave
     * the state partly built.
     */
    final void loadLanguage(String category){
        try {
            clearPending();
            LOG.info("Language " + category);
            isLoading=true;
            allHomeLists.addAll(contentManager.getHomeListsByName(category, "Hot"));
            homeListsByCategory.putAll(contentManager.groupHomeListsByType(allHomeLists));
            homeListsByCategory.put("Hot",contentManager.getHomeListsByType("Hot"));

            contentManager.getHomeListsByType("Hot");
            List<String> temp = new ArrayList<>();
            for(String str :highlightSkus){
                if(str!=null&&str.trim().length()>0) {
                    temp.add(str);
                }
            }
            for (final Video video : contentManager.getVideosBySkuIds(temp.subList(0, temp.size() > AppConfig.pageSize ? AppConfig.pageSize : temp.size()))) {
                // Each highlight video becomes its own one-item row under "Highlighted <sku>", the
                // key form the best tab looks up.
                bestVideos.put("Highlighted " + video.getSkuId(), new ArrayList<Video>() {{
                    add(video);
                }});
            }
            // Tab keys are the group keys with "All" placed first. setupTabs reorders them later.
            tabCategories.addAll(homeListsByCategory.keySet());
            tabCategories.add(0, "All");
            updateTotalCount();
            // Takes lists from loadOffset up to min(TOTAL_COUNT, 3). With 10 lists and offset 0
            // this is the first 3, and with 2 lists it is both. loadOffset must not exceed that
            // end.
            loadedHomeLists.addAll(allHomeLists.subList((int) loadOffset, TOTAL_COUNT > 3 ? 3 : TOTAL_COUNT));

            List<HomeList> pendingPersonalityLists = new ArrayList<>();
            // Removes personality lists from loadedHomeLists in place. They are added back below,
            // after the other rows are built, so their rows come last.
            extractPersonalityLists(loadedHomeLists, pendingPersonalityLists);
            List<Integer> personalityCounts = new ArrayList<>();
            List<Boolean> personalityHasMore = new ArrayList<>();

            List<String> personalityCategories = new ArrayList<>();
            addPersonalityLists(pendingPersonalityLists, personalityCategories, personalityCounts, personalityHasMore);

            // Videos are fetched through HomeContentManager only when contentManager reports the
            // loaded lists as invalid.
            if(loadedHomeLists.size()>0 && !contentManager.isValidHomeList(loadedHomeLists)) {
                HomeContentManager manager = HomeContentManager.getInstance();
                if (manager.getListsHandler() == null) {
                    manager.setListsHandler(new ListsHandler(contextWeakReference.get()));
                }
                manager.setContentManager(contentManager);
                manager.loadVideosForLists(loadedHomeLists);
            }

            groupedVideos.putAll(contentManager.groupVideosByListName(loadedHomeLists));
            // Highlights use the same window as the home lists, from loadOffset to at most index
            // 3.
            highlightNames.addAll(highlightSkus.subList((int)loadOffset, highlightSkus.size()>3?3:highlightSkus.size()));

            List<String> tempList = contentManager.filterHomeListNames(loadedHomeLists, new ArrayList<>(groupedVideos.keySet()));
            groupedVideos.putAll(contentManager.highlightedVideos(highlightNames));
            Iterator<String> iteratorHighlight = highlightNames.iterator();
            Iterator<String> iteratorHomeList = tempList.iterator();

            // interleave highlighted entries with home list names
            while(iteratorHighlight.hasNext() || iteratorHomeList.hasNext()){
                // With highlights [h1, h2] and lists [A, B, C], the rows become "Highlighted h1",
                // A, "Highlighted h2", B, C. A blank highlight is skipped, but its turn's list
                // name is still added.
                if(iteratorHighlight.hasNext()){
                    String str = iteratorHighlight.next();
                    LOG.info("---------TC lname " + str);
                    if(str!=null&&str.trim().length()>0) {
                        categoriesList.add("Highlighted " + str);

                    }
                }
                if(iteratorHomeList.hasNext()){
                    categoriesList.add(iteratorHomeList.next());
                }
            }
            int index=0;

            List<Integer> itemCounts = new ArrayList<>();
            List<Boolean> hasMore = new ArrayList<>();

            for(HomeList homeList : loadedHomeLists){
                LOG.info("LOAD -- " + homeList);

                itemCounts.add(homeList.getTotalSkuCount());
                hasMore.add(homeList.isHasMore());
            }
            // Counts and footer flags are first appended in list order. Below, 0 and false are
            // inserted at each highlight row's index, which shifts later entries right.
            totalContents.addAll(itemCounts);
            hasFooters.addAll(hasMore);
            for(String str : categoriesList){
                if(str.startsWith("Highlighted ".trim())){
                    // Continuing the example, counts [a, b, c] become [0, a, b, c] after index 0
                    // and [0, a, 0, b, c] after index 2, lining up with the five rows. The test
                    // uses the trimmed prefix "Highlighted", so any row starting with that word
                    // matches.
                    totalContents.add(index, 0);
                    hasFooters.add( index, false);

                }
                index++;
            }

            // Personality rows, counts and footer flags are appended last, in the same order in
            // all three lists.
            loadedHomeLists.addAll(pendingPersonalityLists);
            categoriesList.addAll(personalityCategories);
            totalContents.addAll(personalityCounts);
            hasFooters.addAll(personalityHasMore);
            // The offset counts every loaded list, personality lists included.
            loadOffset = loadedHomeLists.size();
            isLoading=false;

            // Each list gets horizontal paging state under the same key as its row, so
            // horizontalScroll can find it.
            for(HomeList homeList : loadedHomeLists){
                LOG.info("LOOPING HOME " + homeList.getType() + " " + homeList.getListName()+ " " + homeList.getType().equals("Personalities"));

                if(homeList.getType().equals("Personalities")){
                    listStates.put("PERSONALITY$"+homeList.getListName(), new HorizontalScrollData(this, homeList.getListId(),false, homeList.getType()));
                }else {
                    listStates.put(homeList.getListName(), new HorizontalScrollData(this, homeList.getListId(), false, homeList.getType()));
                }
            }
        } catch (Exception e) {
            LOG.error("Exception ", e);
        }
    }

    /**
     * Creates the adapter over the live lists and maps, so later appends appear after a notify
     * call. It also installs the bottom-of-scroll listener. If no videos were grouped, an error
     * text is shown in place of the list.
     */
    final void setAdapter() {
        if (isAdded()) {
            mainNestedScrollView.setOnScrollChangeListener(onScrollChangeListener);
            outerRecyclerAdapter = new OuterRecyclerAdapter(contextWeakReference.get(), groupedVideos, categoriesList, totalContents);
            outerRecyclerAdapter.setHasFooters(hasFooters);
            outerRecyclerAdapter.setOuterNestedItemClickListener(outerItemClickListener);
            outerRecyclerAdapter.setChildFragmentManager(getChildFragmentManager());
            outerRecyclerAdapter.setContentType(ContentState.CURRENT_STATE_LIBRARY.getValue());
            outerRecyclerAdapter.setContentInfo(contentInfo);
            outerRecyclerAdapter.setPersonalityMap(personalityMap);
            outerRecyclerAdapter.setHasStableIds(true);
            outerRecyclerAdapter.setHorizontalScroll(horizontalScroll);
            outerRecyclerAdapter.setIsHomeFragment(true);

            // Vertical, not reversed.
            layoutManager = new WrapperLinearLayoutManager(contextWeakReference.get(), LinearLayout.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(outerRecyclerAdapter);
            animateFadeIn(mRecyclerView);
            if(groupedVideos.size()==0) {
                mRecyclerView.setVisibility(View.INVISIBLE);
                videoRequestLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }

            loadingProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves lists of type "Personalities" into the second list in their original order. Iterating
     * a copy lets the loop remove from the original without a ConcurrentModificationException.
     */
    private void extractPersonalityLists(List<HomeList> homeLists, List<HomeList> personalityHomeList){
        List<HomeList> temp = new ArrayList<>(homeLists);
        for(HomeList homeList : temp){
            if(homeList.getType().equals("Personalities")){
                personalityHomeList.add(homeList);
                homeLists.remove(homeList);
            }
        }
    }
    /**
     * For each personality list, loads the personalities named in its first items into
     * personalityMap under "PERSONALITY$" plus the list name. If the local result is missing or of
     * the wrong size, the repository loads them instead. The row key, count and footer flag are
     * appended to the three out lists in the same order.
     */
    private void addPersonalityLists(List<HomeList> homeLists, List<String> personalityCategories, List<Integer> personalityCounts, List<Boolean> personalityHasMore){
        for (HomeList homeList : homeLists) {
            List<Personality> personalities = contentManager.getPersonalities(Arrays.asList(homeList.getCategoryFirstItems()));
            if(personalities==null||personalities.size()!=homeList.getCategoryFirstItems().length){
                PersonalityRepository repository = PersonalityRepository.getInstance();
                repository.setContentManager(contentManager);
                personalities  = repository.loadPersonalities(Arrays.asList(homeList.getCategoryFirstItems()), false);
            }
            String newCategory = "PERSONALITY$"+homeList.getListName();
            personalityMap.put(newCategory, personalities);
            personalityCategories.add(newCategory);
            personalityCounts.add(homeList.getTotalSkuCount());
            personalityHasMore.add(homeList.isHasMore());
        }
    }


    /**
     * Attaches the fade-in with a 200 ms start offset. The view is made visible only when the
     * animation ends, so a view left INVISIBLE stays hidden until then.
     */
    public void animateFadeIn(final RecyclerView view) {

        Animation animation = AnimationUtils.loadAnimation(contextWeakReference.get(), R.anim.fade_in);
        animation.setStartOffset(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(animation);

    }

    /**
     * Same as animateFadeIn, with the start offset chosen by the caller.
     */
    public void animateFadeInDelayed(final RecyclerView view, int delay) {

        Animation animation = AnimationUtils.loadAnimation(contextWeakReference.get(), R.anim.fade_in);
        animation.setStartOffset(delay);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(animation);

    }

    /**
     * Stages the next page for a type tab: up to 5 lists from fetchedHomeLists starting at
     * loadOffset. With 12 fetched lists and offset 5 it stages lists 5 to 9. Personality tabs
     * stage personality rows, while other tabs load videos and stage row names. Every staged list
     * gets paging state. The category is returned unchanged.
     */
    final String loadNextPage(String category){
        try {
            int fetchCount =  5;
            // Without a saved language, the first configured language is used and stored.
            if (selectedLanguage == null) {
                selectedLanguage = AppConfig.languages[0];
                AppPreferences.setSupportedLanguages(contextWeakReference.get(), selectedLanguage);
            }
            isLoading = true;
            LOG.info("LOAD ? " + fetchedHomeLists.size() + " " + loadOffset + " " + TOTAL_COUNT + " "+ (fetchedHomeLists.size()>loadOffset+fetchCount?(int) (loadOffset+fetchCount):fetchedHomeLists.size()));
            pendingHomeLists.addAll(fetchedHomeLists.subList((int)loadOffset, fetchedHomeLists.size()>loadOffset+fetchCount?(int) (loadOffset+fetchCount):fetchedHomeLists.size()));
            if(category.startsWith("PERSONALITY$")){
                List<HomeList> pendingPersonalityLists = new ArrayList<>();
                List<Integer> personalityCounts = new ArrayList<>();
                List<Boolean> personalityHasMore = new ArrayList<>();
                List<String> personalityCategories = new ArrayList<>();
                extractPersonalityLists(pendingHomeLists, pendingPersonalityLists);
                addPersonalityLists(pendingPersonalityLists, personalityCategories, personalityCounts, personalityHasMore);
                pendingCategories.addAll(personalityCategories);

                pendingCounts.addAll(personalityCounts);
                pendingHasMore.addAll(personalityHasMore);
                pendingHomeLists.addAll(pendingPersonalityLists);
                // pendingHomeLists again holds the personality lists at this point, so the offset
                // advances by every staged list.
                loadOffset += pendingHomeLists.size();
                categoryCount = pendingCategories.size();
            }else{
                if(!contentManager.isValidHomeList(pendingHomeLists)) {
                    HomeContentManager manager = HomeContentManager.getInstance();
                    if (manager.getListsHandler() == null) {
                        manager.setListsHandler(new ListsHandler(contextWeakReference.get()));
                    }
                    manager.setContentManager(contentManager);
                    manager.loadVideosForLists(pendingHomeLists);
                }
                loadedItemsMap.putAll(contentManager.groupVideosByListName(pendingHomeLists));

                pendingCategories.addAll(contentManager.filterHomeListNames(pendingHomeLists, new ArrayList<>(loadedItemsMap.keySet())));
                loadOffset += pendingHomeLists.size();
                // Both counters hold the number of staged row entries.
                categoryCount = loadedItemsMap.size();
                itemCount = loadedItemsMap.size();
            }
            for(HomeList homeList : pendingHomeLists){
                if(homeList.getType().equals("Personalities")){
                    listStates.put("PERSONALITY$"+homeList.getListName(), new HorizontalScrollData(this, homeList.getListId(),false, homeList.getType()));
                }else {
                    listStates.put(homeList.getListName(), new HorizontalScrollData(this, homeList.getListId(), false, homeList.getType()));
                }
            }
        } catch (Exception e) {
            LOG.error("Exception ", e);
        }
        return category;
    }

    /**
     * Stages the next page for "All": up to 5 unloaded lists, the personality rows among them,
     * their videos, the matching highlight rows, and counts and footer flags in row order. The
     * results stay in the pending lists for applyInsertedItems, and the method always returns
     * null. Exceptions are logged and leave whatever was staged.
     */
    final List<HomeList> fetchInitialPage(){
        try {
            int count = 5;
            if (selectedLanguage == null) {
                selectedLanguage = AppConfig.languages[0];
                AppPreferences.setSupportedLanguages(contextWeakReference.get(), selectedLanguage);
            }
            isLoading = true;
            pendingHomeLists.addAll(getUnloadedHomeLists((int)loadOffset, count));
            // Keeps the list order from before personality lists were removed, for the reordering
            // at the end.
            List<HomeList> temp = new ArrayList<>(pendingHomeLists);

            List<HomeList> pendingPersonalityLists = new ArrayList<>();
            extractPersonalityLists(pendingHomeLists, pendingPersonalityLists);
            boolean hasPersonalities = false;
            if(pendingPersonalityLists.size()>0) {
                hasPersonalities = true;
                List<Integer> personalityCounts = new ArrayList<>();
                List<Boolean> personalityHasMore = new ArrayList<>();
                List<String> personalityCategories = new ArrayList<>();
                addPersonalityLists(pendingPersonalityLists, personalityCategories, personalityCounts, personalityHasMore);

                pendingCounts.addAll(personalityCounts);
                pendingHasMore.addAll(personalityHasMore);
                pendingCategories.addAll(personalityCategories);
            }
            if(!contentManager.isValidHomeList(pendingHomeLists)) {
                HomeContentManager manager = HomeContentManager.getInstance();
                if (manager.getListsHandler() == null) {
                    manager.setListsHandler(new ListsHandler(contextWeakReference.get()));
                }
                manager.setContentManager(contentManager);
                manager.loadVideosForLists(pendingHomeLists);
            }
            loadedItemsMap.putAll(contentManager.groupVideosByListName(pendingHomeLists));

            //Order of highlights followed by categories
            final int currentCount = (int) loadOffset;
            highlightNames.clear();
            // The highlight window runs from loadOffset to loadOffset+count, capped at the number
            // of highlights. With 7 highlights, offset 5 and count 5, indices 5 and 6 are taken.
            long max = highlightSkus.size()>loadOffset+count?loadOffset+count: highlightSkus.size();
            for (int i=currentCount; i< max; i++) {
                if(i<highlightSkus.size()) {
                    highlightNames.add(highlightSkus.get(i));
                }
            }
            List<String> tempList = contentManager.filterHomeListNames(pendingHomeLists, new ArrayList<>(loadedItemsMap.keySet()));
            // With highlights, rows interleave as in loadLanguage: one highlight, then one list
            // name, until both are used up.
            if(highlightNames.size()>0) {
                loadedItemsMap.putAll(contentManager.highlightedVideos(highlightNames));
                Iterator<String> iteratorHighlight = highlightNames.iterator();
                Iterator<String> iteratorHomeList = tempList.iterator();
                while(iteratorHighlight.hasNext() || iteratorHomeList.hasNext()){
                    if(iteratorHighlight.hasNext()){
                        String str = iteratorHighlight.next();
                        if(str!=null&&str.trim().length()>0) {
                            pendingCategories.add("Highlighted " + str);
                        }
                    }
                    if(iteratorHomeList.hasNext()){
                        pendingCategories.add(iteratorHomeList.next());
                    }
                }
            }else{
                pendingCategories.addAll(contentManager.filterHomeListNames(pendingHomeLists, new ArrayList<>(loadedItemsMap.keySet())));
            }
            // categoryCount is the size of the live map, while itemCount is the size of the staged
            // map.
            categoryCount = groupedVideos.size();
            itemCount = loadedItemsMap.size();

            // Personality counts were staged first. The list counts follow them, and then 0 and
            // false are inserted at each highlight row's index.
            for(HomeList homeList : pendingHomeLists){
                pendingCounts.add(homeList.getTotalSkuCount());
                pendingHasMore.add(homeList.isHasMore());
            }
            int index=0;
            for(String str : pendingCategories){
                if(str.startsWith("Highlighted ")){
                    pendingCounts.add(index, 0);
                    pendingHasMore.add( index, false);

                }
                index++;
            }
            // Personality lists rejoin the staged lists so that they get paging state and are
            // counted in loadOffset.
            pendingHomeLists.addAll(pendingPersonalityLists);
            for(HomeList homeList : pendingHomeLists){
                if(homeList.getType().equals("Personalities")){
                    listStates.put("PERSONALITY$"+homeList.getListName(), new HorizontalScrollData(this, homeList.getListId(),false, homeList.getType()));
                }else {
                    listStates.put(homeList.getListName(), new HorizontalScrollData(this, homeList.getListId(), false, homeList.getType()));
                }
            }
            loadOffset+=pendingHomeLists.size();

            // restore the original home list order once personality rows were pulled out
            if(hasPersonalities){
                List<Integer> orderedInts = new ArrayList<>();
                List<Boolean> orderedHasMore = new ArrayList<>();
                List<String> orderedStr = new ArrayList<>();
                // Rebuilds names, counts and footer flags from the original order. A personality
                // list contributes its prefixed key only if that key was staged. Staged names not
                // yet placed, such as highlight rows, are appended at the end with 0 and false.
                // Example: lists [A, P, B] with highlight h1 become [A, PERSONALITY$P, B,
                // Highlighted h1].
                for(HomeList homeList : temp){
                    if(homeList.getType().equals("Personalities")){
                        String personalityCategory = "PERSONALITY$"+homeList.getListName();
                        if(pendingCategories.contains(personalityCategory)) {
                            orderedStr.add(personalityCategory);
                            pendingCategories.remove(personalityCategory);
                        }
                    }else{
                        orderedStr.add(homeList.getListName());
                    }
                    orderedInts.add(homeList.getTotalSkuCount());
                    orderedHasMore.add(homeList.isHasMore());
                }
                for(String pending : this.pendingCategories) {
                    if (!orderedStr.contains(pending)) {
                        orderedStr.add(pending);
                        orderedInts.add(0);
                        orderedHasMore.add(false);
                    }
                }

                this.pendingCategories.clear();
                this.pendingCategories.addAll(orderedStr);
                orderedStr.clear();
                this.pendingCounts.clear();
                this.pendingHasMore.clear();
                this.pendingCounts.addAll(orderedInts);
                this.pendingHasMore.addAll(orderedHasMore);
            }

        } catch (Exception e) {
            LOG.error("Exception ", e);
        }
        return null;
    }

    /**
     * Merges a staged "All" page into the live lists, then notifies rows previousSize to
     * previousSize+previousPending-1. With 8 rows before and 5 staged, rows 8 to 12 are inserted.
     * Callers must pass the adapter size from before the merge.
     */
    final void applyInsertedItems(final int previousSize, int previousPending){
        LOG.info("---------initial fetch u " + loadOffset + " oof " + TOTAL_COUNT +" "+loadedHomeLists.size()+":"+groupedVideos.size()+" "+pendingCounts.size()+" : "+pendingCategories.size());
        // Appending to all parallel lists in one step keeps row keys, counts and footer flags
        // aligned.
        loadedHomeLists.addAll(pendingHomeLists);
        groupedVideos.putAll(loadedItemsMap);
        categoriesList.addAll(pendingCategories);
        totalContents.addAll(pendingCounts);
        hasFooters.addAll(pendingHasMore);

        outerRecyclerAdapter.notifyItemRangeInserted(previousSize, previousPending);
        outerRecyclerAdapter.updateContentInfo();
        loadingProgressLayout.setVisibility(View.GONE);
        clearPending();
        isLoading=false;


    }

    /**
     * Merges a staged page for a type tab. Synchronized on the fragment, so merges from two tasks
     * do not interleave. Personality pages leave groupedVideos alone, and tab counts are always
     * appended. Every staged row that does not contain "Highlighted" becomes visible.
     */
    final synchronized void onLoadComplete(String type, final int previousSize, int previousPending){
        LOG.info("---------initial fetch " + pendingCategories);
        loadedHomeLists.addAll(pendingHomeLists);
        if(!type.startsWith("PERSONALITY$")) {
            groupedVideos.putAll(loadedItemsMap);
        }
        categoryCounts.addAll(pendingCounts);
        categoryHasMore.addAll(pendingHasMore);
        // "Hot" rows are kept out of the "All" row lists.
        if(!type.equals("Hot")) {
            totalContents.addAll(pendingCounts);
            hasFooters.addAll(pendingHasMore);
            categoriesList.addAll(pendingCategories);
        }
        for(String str :pendingCategories){
            if(!str.contains("Highlighted ".trim())) {
                visibleCategories.add(str);
            }
        }
        // Personality pages refresh the whole adapter. Other pages insert a range only when their
        // type is still the selected tab, so a late result for another tab changes the data
        // without notifying.
        if(type.startsWith("PERSONALITY$")){
            outerRecyclerAdapter.notifyDataSetChanged();
        }else {
            if (type.equals(currentCategory)) {
                outerRecyclerAdapter.notifyItemRangeInserted(previousSize, previousPending);
            }
        }
        loadingProgressLayout.setVisibility(View.GONE);
        LOG.info("size All-map " + groupedVideos.size() + " : " + categoriesList.size());
        clearPending();
        isLoading=false;
        hideLoading();
    }

    /**
     * Empties every staged list and the staged video map. Each merge calls it, so the next page
     * starts empty. The visible and live lists are not touched.
     */
    final void clearPending(){
        pendingHomeLists.clear();
        loadedItemsMap.clear();
        pendingCounts.clear();
        pendingCategories.clear();
        pendingHasMore.clear();
    }

    /**
     * The list must be non-empty, because its first video's type is sent as the category type. The
     * activity, not the fragment, starts the screen, so the result with request code 32 goes to
     * the activity's onActivityResult.
     */
    final void openCategoryDetail(HomeList homeList, List<Video> list, int position){
        Intent intent = new Intent(contextWeakReference.get(), CategoryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConfig.homeListKey, homeList);
        bundle.putInt(AppConfig.positionKey, position);
        bundle.putInt(AppConfig.contentTypeKey, ContentState.CURRENT_STATE_LIBRARY.getValue());
        bundle.putString(AppConfig.categoryTypeKey, list.get(0).getType());
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 32);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // onCreate passes false to setHasOptionsMenu, so this callback runs only if that is
        // changed.
        if (isAdded()) {
            inflater.inflate(R.menu.menu_main, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.info("Selected option menu: " + item);
        switch (item.getItemId()) {
            // Search opens device search, and the catalogue item shows a toast. Both still return
            // super's result.
            case R.id.action_search:
                startActivity(new Intent(contextWeakReference.get(), DeviceSearchActivity.class));
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                return true;
            case R.id.action_catalouge_search:
                AppHelper.showShortToast(contextWeakReference.get(), "Coming Soon!");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * Resets the sku's stored fields to the library state through saveHistory. A SQLException
     * returns before anything else changes. Next, the visible row is updated in place when
     * position is valid, or otherwise in the background. The item's folder is then deleted and the
     * "deleted" status saved. Any other exception is logged and skips the steps that follow it.
     */
    public void deleteContent(ContentItem contentItem,int position) {
        try {
            List<NameValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new NameValuePair("posterPath", null));
            keyValuePairs.add(new NameValuePair("contentPaths", null));
            keyValuePairs.add(new NameValuePair("isPaid", false));
            keyValuePairs.add(new NameValuePair("isFavorite",false));
            keyValuePairs.add(new NameValuePair("contentState",ContentState.CURRENT_STATE_LIBRARY.getValue()));
            try {
                contentManager.saveHistory(keyValuePairs, contentItem.getSkuId());
            } catch (SQLException e) {
                LOG.error("error saving history in deletecontentItem: ", e);
                return;
            }
            // The in-place path needs a position inside the adapter. -1 or a stale position uses
            // the background update instead.
            if (position != -1 && outerRecyclerAdapter.getItemCount() > position) {
                removeDeletedItem(contentItem, position);
            } else {
                updateListInBackground(contentItem.getSkuId());
            }


            // Deletes the parent folder of the first content path, or of the poster path when
            // there are none. "/x/sku/video.mp4" deletes "/x/sku".
            StorageUtils.deleteFolder(contextWeakReference.get(),new File(contentItem.getContentPaths()!=null && contentItem.getContentPaths().length > 0?contentItem.getContentPaths()[0]:contentItem.getPosterPath()).getParentFile().getAbsolutePath());
            AnalyticsTracker.trackEventValue(contextWeakReference.get(), "app_content_delete_success", "skuId", contentItem.getSkuId());

            contentStorageHandler.saveSkuStatus(contentItem.getSkuId(), "deleted", contentItem.isPaid(), contentItem.getContentPaths() != null && contentItem.getContentPaths().length > 0?contentItem.getContentPaths()[0]:contentItem.getPosterPath());
            AppHelper.showShortToast(contextWeakReference.get(), "Deleted Successfully!");

        } catch (Exception e) {
            LOG.error("error in deletecontentItem: ", e);
        }
    }

    /**
     * Hands the live row map and names to an AsyncTaskManager task with command THREAD_UPDATE_LIST. The result
     * is the list of row names to refresh.
     */
    private void updateListInBackground(final String skuId) {
        LOG.info("-- started updateListInBackground in bg " + skuId);
        AsyncTaskDataWrapper taskData = new AsyncTaskDataWrapper();
        taskData.setCommand(AsyncTaskManager.THREAD_UPDATE_LIST);
        Bundle data = new Bundle();
        // The live map and list are handed over as they are. The casts to Serializable hold for
        // ConcurrentHashMap and ArrayList.
        data.putSerializable("groupedItems", (Serializable) groupedVideos);
        data.putSerializable("tempCategoriesList", (Serializable) categoriesList);

        data.putString(AppConfig.skuKey, skuId);
        taskData.setOprateObject(data);
        AsyncTaskManager taskManager = new AsyncTaskManager(contentManager);
        taskManager.setContext(contextWeakReference.get());
        taskManager.setOnThreadFinishListener(new ResultListener() {
            @Override
            public void onResult(Object result, Integer exceptionCount, Exception exception) {
                if (exception == null) {
                    // The result is cast unchecked to a list of row names and passed to updateList
                    // on success. Failures are only logged.
                    List<String> sectionPositions = (List<String>) result;
                    updateList(sectionPositions);
                } else {
                    LOG.error("Exception " + exception);
                }
            }
        });
        taskManager.execute(taskData);
    }

    /**
     * Refreshes each named row at its index in categoriesList. Names not found are skipped, and a
     * null or empty list does nothing.
     */
    final void updateList(List<String> homeListNames) {
        if (homeListNames == null || homeListNames.size() == 0)
            return;

        for (String homeListName : homeListNames) {
            int index = categoriesList.indexOf(homeListName);
            if (index != -1) {
                outerRecyclerAdapter.notifyItemChanged(index);
            }
        }

    }
    /**
     * Finds the item in the row's list through Video equality and resets its paths, paid, favorite
     * and state fields on the shared object. Only that row is then redrawn. If the item is not
     * found, nothing changes.
     */
    private void removeDeletedItem(ContentItem contentItem,int position) {
        List<Video> videos = groupedVideos.get(categoriesList.get(position));
        int index = videos.indexOf(contentItem);
        if (index != -1) {
            Video video= videos.get(index);
            video.setContentPaths(null);
            video.setPaid(false);
            video.setFavorite(false);
            video.setContentState(ContentState.CURRENT_STATE_LIBRARY.getValue());
            outerRecyclerAdapter.notifyItemChanged(position);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checks the network on every resume, so the error layout follows connection changes made
        // while the screen was away.
        updateErrorState();
    }
    @Override
    public void onDestroyView() {
        // State is cleared and the subscriber removed before the view is destroyed, so no event
        // reaches a torn-down view.
        cancelLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
    }
    /**
     * Only the task stored in scrollLoadTask is cancelled here, with interruption allowed.
     */
    private void cancelLoading(){
        clearAllState();
        if(scrollLoadTask!=null){
            scrollLoadTask.cancel(true);
        }
    }
    /**
     * Returns the row count from before clearing. The callers here ignore it.
     */
    private int clearAllState(){
        int totalCount = groupedVideos.size();
        loadedHomeLists.clear();
        pendingCategories.clear();
        highlightSkus.clear();
        groupedVideos.clear();
        highlightNames.clear();
        contentInfo.clear();
        categoriesList.clear();
        totalContents.clear();
        hasFooters.clear();
        clearLists();

        return totalCount;
    }
    /**
     * Also removes every tab, so setupTabs must run again to rebuild them.
     */
    private void clearLists(){
        allHomeLists.clear();
        homeListsByCategory.clear();
        visibleCategories.clear();
        fetchedHomeLists.clear();
        categoryCounts.clear();
        categoryHasMore.clear();
        highlightCategories.clear();
        bestVideos.clear();
        tabCategories.clear();
        typeTablayout.removeAllTabs();
    }
    NestedScrollView.OnScrollChangeListener onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // True only at the exact bottom: scrollY equals the content height minus the viewport
            // height. A 3000 px child in a 1000 px view fires at 2000.
            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                // Paging needs the scroll content's first child to be the RecyclerView; otherwise
                // it only logs.
                if(((ViewGroup) v.getChildAt(0)).getChildAt(0) instanceof RecyclerView){
                    if(!isLoading && loadOffset<TOTAL_COUNT) {
                        isLoading=true;
                        showLoading();
                        // "All" pages through HomeListsTask, kept so that it can be cancelled.
                        // Other tabs use CategoryTask.
                        if(currentCategory.equals(ALL_CATEGORY)) {
                            scrollLoadTask = new HomeListsTask(HomeFragment.this);
                            scrollLoadTask.execute(new String[]{currentCategory});
                        }else{
                            new CategoryTask(HomeFragment.this).execute(new String[]{currentCategory});
                        }
                    }else if(loadOffset == TOTAL_COUNT){
                        videoRequestLayout.setVisibility(View.VISIBLE);

                    }else{
                        videoRequestLayout.setVisibility(View.GONE);
                    }
                }else{
                    LOG.error("Not RecyclerView");
                }
            }
        }
    };
    /**
     * Maps a click to a screen using the selected tab. Cards in "All" are resolved through
     * categoriesList, and in other tabs through visibleCategories. Personality cards use
     * personalityMap, best cards bestVideos, and other cards groupedVideos. "More" looks up the
     * row's HomeList by name in loadedHomeLists, taking the first match.
     */
    NestedItemClickListener outerItemClickListener = new NestedItemClickListener() {
        @Override
        public void onNestedItemClick(int id, int childPosition, int itemPosition, View view) {
            Video contentItem ;
            switch (id) {
                case R.id.card_frame_layout:
                    if(currentCategory.startsWith("PERSONALITY$")){
                        openPersonalityDetail(personalityMap.get(visibleCategories.get(itemPosition)).get(childPosition));
                    }else if(currentCategory.equals(ALL_CATEGORY)) {
                        String catName = categoriesList.get(itemPosition);
                        if(catName.startsWith("PERSONALITY$")){
                            openPersonalityDetail(personalityMap.get(catName).get(childPosition));
                        }else {
                            contentItem = groupedVideos.get(categoriesList.get(itemPosition)).get(childPosition);
                            startVideoDetails(childPosition, itemPosition, contentItem, view);
                        }
                    }else if(currentCategory.startsWith("BEST$")){
                        contentItem = bestVideos.get(visibleCategories.get(itemPosition)).get(childPosition);

                        startVideoDetails(childPosition, itemPosition, contentItem, view);
                    }else{
                        contentItem = groupedVideos.get(visibleCategories.get(itemPosition)).get(childPosition);
                        startVideoDetails(childPosition, itemPosition, contentItem, view);
                    }
                    break;
                case R.id.more_text:
                case R.id.more_framelayout:

                    if(currentCategory.equals(ALL_CATEGORY)) {
                        String catName = categoriesList.get(itemPosition);
                        // Personality keys in "All" lose their prefix to match the HomeList name,
                        // for example "PERSONALITY$Stars" becomes "Stars".
                        String list = catName.startsWith("PERSONALITY$")?catName.split("\\$")[1]:catName;

                        LOG.info("Personalities " + currentCategory + " " + categoriesList.get(itemPosition));
                        HomeList homeList0 = null;
                        for (HomeList homeList :loadedHomeLists) {
                            if(homeList.getListName().equals(list)){
                                homeList0 = homeList;
                                break;
                            }
                        }
                        if(homeList0!=null){
                            if(homeList0.getType().equals("Personalities")){
                                openListDetail(homeList0);
                            }else {
                                openCategoryDetail(homeList0, groupedVideos.get(categoriesList.get(itemPosition)), itemPosition);

                            }
                        }
                    }else if(currentCategory.startsWith("PERSONALITY$")){
                        // In a personality tab, the row key's text after '$' is the list name to
                        // look up.
                        String categoryName = visibleCategories.get(itemPosition).split("\\$")[1];

                        HomeList temp = null;
                        for(HomeList homeList : loadedHomeLists){
                            if(homeList.getListName().equals(categoryName)){
                                temp = homeList;
                                break;
                            }
                        }
                        openListDetail(temp);
                    }else {
                        HomeList homeList = null;
                        for (HomeList homeList0 : loadedHomeLists) {
                            if (homeList0.getListName().equals(visibleCategories.get(itemPosition))) {
                                homeList = homeList0;
                                break;
                            }
                        }
                        openCategoryDetail(homeList, groupedVideos.get(visibleCategories.get(itemPosition)), itemPosition);
                    }
            }
        }
    };

    final void showLoading(){
        loadingProgressLayout.setVisibility(View.VISIBLE);
    }
    final void hideLoading(){
        loadingProgressLayout.setVisibility(View.GONE);

    }

    /**
     * Called when a row is paged sideways. The selected tab at position 0 reads row keys from
     * categoriesList, and any other tab from visibleCategories. Rows with no paging state, or
     * already holding at least AppConfig.pageSize items, load nothing. With pageSize 10 and 5
     * items in the row, loadMore runs.
     */
    private PageSelectionListener horizontalScroll = new PageSelectionListener() {
        @Override
        public void onPageSelected(int position) {
            LOG.info("PVH " + position + " Curr " + currentPos);
            if(currentPos!=position){
                String catName = typeTablayout.getSelectedTabPosition()==0?categoriesList.get(position):visibleCategories.get(position);
                if(!listStates.containsKey(catName) ||
                        (listStates.containsKey(catName)&& (listStates.get(catName).getType().equals("Personalities")
                                ? (personalityMap.get(catName).size()>=AppConfig.pageSize)
                                : (groupedVideos.get(catName).size()>=AppConfig.pageSize)))){
                    return;
                }
                HorizontalScrollData data = listStates.get(catName);
                data.getListId();
                // The row's own loading flag stops a second request before finishLoad clears it.
                if(!data.isLoading){
                    data.setLoading(true);
                    currentPos=position;
                    loadMore(data, position);
                }

            }
        }
    };
    @Override
    public void onClick(View view) {

    }
    /**
     * Sends the item as "place_id" and the row position as "POSITION". Request code 32 delivers
     * the result to the host activity.
     */
    public void startVideoDetails(int position, int pos, ContentItem contentItem, View view) {
        LOG.info("--------startVideoDetailsActivity " + contentItem.getTitle() + " state " + contentItem.getContentState());
        Intent i = new Intent(contextWeakReference.get(), VideoDetailActivity.class);
        i.putExtra("place_id", contentItem);
        i.putExtra("POSITION", pos);
        getActivity().startActivityForResult(i, 32);
    }

    /**
     * Deletes each video with the row index at the same position in the second list, so that list
     * must be at least as long. A null video list does nothing.
     */
    public void addVideosAt(List<Video> temporaryList, List<Integer> deletedListIdsIndices) {
        if(temporaryList==null){

            return;
        }
        int index =0;
        for(Video video : temporaryList){
            deleteContent(video, deletedListIdsIndices.get(index));
            index++;
        }
    }


    @OnClick
    void videoSearchClick() {
        startActivity(new Intent(contextWeakReference.get(), SearchActivity.class));
    }

    /**
     * While HomeContentManager is running, it only shows loading and hides the request prompt.
     * Otherwise it clears all state, creates the adapter if there is none, refreshes both lists so
     * old rows disappear, and starts ContentCountTask for the given language.
     */
    public void reloadLanguage(String selectedLanguages) {
        showLoading();
        videoRequestLayout.setVisibility(View.GONE);

        if(!HomeContentManager.getInstance().isRunning()) {
            clearAllState();
            if(outerRecyclerAdapter==null) {
                setAdapter();
            }
            if(listTypeRecycler.getAdapter()!=null){
                listTypeRecycler.getAdapter().notifyDataSetChanged();
            }
            outerRecyclerAdapter.notifyDataSetChanged();
            new ContentCountTask(this).execute(new String[]{selectedLanguages});
        }
    }

    /**
     * Under EventBus's default event inheritance every posted event reaches this method, including
     * the HorizontalScrollEvents posted by loadMore, which are ignored. Only a StatusResult with
     * status 2500 acts, and its value is read as a language. The default thread mode runs this on
     * the posting thread, so that must be the main thread for the view changes in reloadLanguage.
     */
    @Subscribe
    public void onEvent(Object object) {
        if(object==null){
            return;
        }
        if(object instanceof StatusResult){
            StatusResult statusResult = (StatusResult)object;
            if(statusResult.getStatus()==2500){
                reloadLanguage((String) statusResult.getValue());
            }
        }
    }

}
