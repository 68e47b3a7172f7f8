/*
 * Shows a list of videos, passed in the fragment's arguments, as groups: ContentManager groups
 * them by type and orders the group names. A horizontal tag list shows each name with its count,
 * and the shared TabFragment shows the selected group ten videos at a time. The load-more listener
 * hands it each next slice of ten. groupedVideosClone and sortedTabs are the shared state behind
 * the tags, the paging and removeItem, which edits both in place. A search map from normalized
 * video fields to videos is rebuilt only when onResume finds the static refresh flag set.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.customviews.CustomSearchView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Shows the catalogue videos grouped into tabs.
 */
public class CatalogueFragment extends Fragment implements ActionBar.TabListener {
    /**
     * Static, so every instance shares it; each onCreateView overwrites it from the content_type
     * argument.
     */
    public static int contentType;
    /**
     * When set, the content is refreshed on the next resume.
     */
    public static boolean isContentRefreshCatalogueCalled = false;
    public static Logger LOG = LoggerFactory.getLogger(CatalogueFragment.class);
    ActionBar actionBar;
    List<Video> allVideos;
    Button refreshContent;
    /**
     * Videos per group name, built in onCreateView and set to null in onDestroy.
     */
    HashMap<String, List<Video>> groupedVideosClone;
    TabPagerAdapter mAppSectionsPagerAdapter;
    LinearLayout noContentLayout;
    /**
     * Group names in display order; a tag's position is an index into this list.
     */
    List<String> sortedTabs = new ArrayList<>();
    @Inject
    public ContentManager contentManager;
    @Inject
    StorageContentsSyncHandler mStorageContentsSyncHandler;
    private final short LIMIT = 10;
    /**
     * Maps each normalized search term to the videos whose fields produced it.
     */
    private HashMap<String, Set<Video>> queryVideoMapping = new HashMap<>();
    /**
     * Key list of queryVideoMapping, refilled after each rebuild.
     */
    private List<String> queryTags = new ArrayList<>();
    private Set<Video> tmpVideos;
    private TextView extraErrotText;
    private View extraMessageLayout;

    private TextView tvNoContentDescription;
    private LinearLayout paymentLayout;
    private CustomSearchView mSearchView;
    private TextView mSearchText;


    private ArrayAdapter<String> adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.activity_tab, container, false);
        DaggerUtil.inject(this);
        // The fragment must be created with arguments holding the video list under
        // AppConfig.processedObjectKey and an int under content_type; without arguments
        // getArguments returns null here.
        allVideos = (List<Video>) getArguments().getSerializable(AppConfig.processedObjectKey);
        contentType = getArguments().getInt("content_type");
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        noContentLayout = (LinearLayout) rootView.findViewById(R.id.novideo);
        tvNoContentDescription = (TextView) rootView.findViewById(R.id.no_content_description);
        refreshContent = (Button) rootView.findViewById(R.id.got_to_library);
        extraErrotText = (TextView) rootView.findViewById(R.id.bottomtext);
        extraMessageLayout = rootView.findViewById(R.id.extra_message_layout);
        noContentLayout.setVisibility(View.GONE);

        //setting payment stuff

        paymentLayout = (LinearLayout) rootView.findViewById(R.id.payment_layout);
        paymentLayout.setVisibility(View.GONE);


        //set the button text for downloaded contents
        if (contentType == ContentState.CURRENT_STATE_DOWNLOADED.getValue()) {
            refreshContent.setText(R.string.online_download);
        }

        groupedVideosClone = ContentManager.groupByType(allVideos);

        sortedTabs = ContentManager.orderTabs(new ArrayList<String>(groupedVideosClone.keySet()));

        LOG.info("----- types " + sortedTabs.toString());

        // The cast requires the host activity to be a SellerCatalogueActivity.
        refreshContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SellerCatalogueActivity) getActivity()).onExitRequested(getActivity(), false);
            }
        });

        // setup reads groupedVideosClone and sortedTabs, so it must come after both are built.
        setup(rootView);
        return rootView;
    }


    /**
     * Builds one label per group as its name plus count, with line breaks turned into spaces: a
     * name with a line break between Short and Films and 3 videos gives "Short Films (3)". Names
     * missing from the map are skipped, which would shift labels against sortedTabs positions.
     */
    private List<String> getTabNamesWithCount() {
        List<String> result = new ArrayList<>();
        for (String tab : sortedTabs) {
            if (this.groupedVideosClone.containsKey(tab)) {
                LOG.info("----tabs " + tab + " (" + groupedVideosClone.get(tab).size() + ")");
                result.add(tab.replace("\n", " ") + " (" + groupedVideosClone.get(tab).size() + ")");
            }

        }
        return result;
    }

    private void setup(View view) {
        RecyclerView tabNamesRecyclerView = (RecyclerView) view.findViewById(R.id.tab_name_recyclerview);

        List<String> tabNamesListWithCount = this.getTabNamesWithCount();
        // With no labels, the empty-state layout is shown instead of the tags and the TabFragment.
        if(tabNamesListWithCount.size()>0) {
            TagAdapter adapter = new TagAdapter(this, this.getContext(), tabNamesListWithCount);
            adapter.setTagNameClickListener(this.tagNameClickListner);
            // More than three groups lay the tags out in two horizontal rows, otherwise in one.
            if (sortedTabs.size() > 3) {
                tabNamesRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
            } else {
                tabNamesRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            }
            tabNamesRecyclerView.setHasFixedSize(true);
            adapter.setHasStableIds(true);
            tabNamesRecyclerView.setAdapter(adapter);

            // The shared TabFragment is placed in the container only here; later loads and paging
            // just update it.
            TabFragment fragment = TabFragment.getInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.container_frame, fragment).commit();
            int subListEnd = groupedVideosClone.get(sortedTabs.get(0)).size();
            fragment.setLoadMoreListener(this.loadMoreListener);
            // Shows the first group's first page: with 25 videos it passes subList(0, 10), total
            // 25 and position 0; with 4 videos it passes subList(0, 4).
            fragment.updateData(sortedTabs.get(0), groupedVideosClone.get(sortedTabs.get(0)).subList(0, subListEnd > 10 ? 10 : subListEnd), groupedVideosClone.get(sortedTabs.get(0)).size(), 0);
        }else{
            this.displayNoContentsLayout();
        }
    }


    //Tag adapter Logic

    ItemChangeListener tagNameClickListner = new ItemChangeListener() {
        // Loads the group at the given position; positions past the end of sortedTabs are ignored.
        @Override
        public void onItemInserted(int position) {
            if (position < sortedTabs.size()) {
                String tabName = sortedTabs.get(position);
                LOG.info("-----tabname " + tabName);
                loadTabFragment(position);
            }
        }

        @Override
        public void onItemRemoved(int position) {
            // Shows the group's size as a toast, e.g. "7 contents ".
            AppHelper.showShortToast(getContext(),groupedVideosClone.get(sortedTabs.get(position)).size() + " contents ");
        }
    };

    /**
     * Sends the group at position to the shared TabFragment with its first page of at most ten
     * videos, its total size and the position.
     */
    final void loadTabFragment(int position) {
        TabFragment fragment = TabFragment.getInstance();
        List<Video> data = groupedVideosClone.get(sortedTabs.get(position));
        int subListEnd = data.size();
        fragment.updateData(sortedTabs.get(position), data.subList(0, subListEnd > 10 ? 10 : subListEnd), groupedVideosClone.get(sortedTabs.get(position)).size(), position);

    }

    /**
     * Pages a group: previousSize is used as the group's index in sortedTabs, and newSize as the
     * first index of the next slice, which ends ten later or at the group's end. For a 25-video
     * group, newSize 10 gives subList(10, 20) and newSize 20 gives subList(20, 25).
     */
    private DimensionListener loadMoreListener = new DimensionListener() {
        @Override
        public void onSizeChanged(int previousSize, int newSize) {
            TabFragment fragment = TabFragment.getInstance();
            int subListEnd = groupedVideosClone.get(sortedTabs.get(previousSize)).size();
            fragment.updateList(groupedVideosClone.get(sortedTabs.get(previousSize)).subList(newSize, subListEnd > newSize + 10 ? newSize + 10 : subListEnd));
        }
    };

    public void setLongPressListenrs() {
    }

    /**
     * Tracks a search event with its query text and result count.
     */
    public void trackinSegement(int resultSize, String queryText) {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new NameValuePair("searchName", queryText));
        // isStore is true only when the host is a SellerCatalogueActivity, and only then is
        // storeName added from its REST handler's server username.
        nameValuePairList.add(new NameValuePair("isStore", getActivity() instanceof SellerCatalogueActivity));
        nameValuePairList.add(new NameValuePair("result", resultSize));


        if (getActivity() instanceof SellerCatalogueActivity) {
            nameValuePairList.add(new NameValuePair("storeName", ((SellerCatalogueActivity) getActivity()).clientRestHandler.getServerUsername()));
        }
        AnalyticsTracker.trackEvent(getActivity(), "app_search_initiated", nameValuePairList);

    }

    /**
     * Rebuilds the search map from the videos. Titles, album titles, genres, languages, tags,
     * artists, directors and music entries are trimmed, underscores become spaces and text is
     * lower-cased, so a genre " Folk_Dance" becomes "folk dance". A positive year is added as its
     * decimal string.
     */
    private void fetchQueryArray(List<Video> videos) {
        queryVideoMapping.clear();
        // Null or empty input leaves the map empty and returns before queryTags is refilled, so
        // queryTags keeps its earlier keys.
        if (videos == null || videos.size() == 0) {
            return;
        }
        for (Video video : videos) {
            if (video.getTitle() != null)
                addQueryVideoMapping(video.getTitle().trim().replace('_', ' ').toLowerCase(), video);
            if (video.getAlbumTitle() != null)
                addQueryVideoMapping(video.getAlbumTitle().trim().replace('_', ' ').toLowerCase(), video);
            if (video.getGenre() != null)
                addQueryVideoMapping(video.getGenre().trim().replace('_', ' ').toLowerCase(), video);
            if (video.getLanguage() != null)
                addQueryVideoMapping(video.getLanguage().trim().replace('_', ' ').toLowerCase(), video);
            if (video.getTags() != null)
                for (String mTag : video.getTags()) {
                    if (mTag != null)
                        addQueryVideoMapping(mTag.trim().replace('_', ' ').toLowerCase(), video);
                }
            if (video.getArtistsValidated() != null)
                for (String artist : video.getArtistsValidated()) {
                    addQueryVideoMapping(artist.trim().replace('_', ' ').toLowerCase(), video);
                }
            if (video.getDirector() != null)
                for (String tag : video.getDirector()) {
                    if (tag != null)
                        addQueryVideoMapping(tag.trim().replace('_', ' ').toLowerCase(), video);
                }
            if (video.getMusic() != null)
                for (String tag : video.getMusic()) {
                    if (tag != null)
                        addQueryVideoMapping(tag.trim().replace('_', ' ').toLowerCase(), video);
                }
            if (video.getYear() > 0) {
                addQueryVideoMapping(String.valueOf(video.getYear()), video);
            }
        }
        queryTags.clear();
        queryTags.addAll(new ArrayList<>(queryVideoMapping.keySet()));

        // The adapter is notified only when one exists, so a list bound to queryTags redraws.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the video to the term's existing set, or to a new set when the term is new, so one term
     * from several fields or videos collects into one set.
     */
    private void addQueryVideoMapping(String name, Video video) {
        tmpVideos = new HashSet<>();
        if (queryVideoMapping.containsKey(name)) {
            tmpVideos = queryVideoMapping.get(name);
        }
        tmpVideos.add(video);
        queryVideoMapping.put(name, tmpVideos);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.info("Selected option menu: " + item);
        switch (item.getItemId()) {
            case android.R.id.home:
                LOG.info("Home button pressed it should go back now!");
                if (getActivity() instanceof SellerCatalogueActivity) {
                    LOG.info("Activity is instance of SellerCatalougeActivity");
                    ((SellerCatalogueActivity) getActivity()).onExitRequested(getActivity(), false);
                }
                // Home is consumed even when the host is not a SellerCatalogueActivity, in which
                // case nothing else happens.
                return true;
            case R.id.action_search:
                startActivity(new Intent(getContext(), DeviceSearchActivity.class));
                // Search opens DeviceSearchActivity and still lets the superclass handle the item.
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Regroups all videos and rebuilds the search mapping.
     */
    private void updateFragment() {
        // The flag is cleared first, so the next resume does not refresh again unless it is set
        // anew.
        isContentRefreshCatalogueCalled = false;
        refreshPageAdapter(ContentManager.groupByType(allVideos));
        fetchQueryArray(allVideos);
        setLongPressListenrs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected receives no menu events.
        setHasOptionsMenu(true);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Shows the empty state with the seller message and the extra message, keeping the payment
     * layout hidden.
     */
    public void displayNoContentsLayout() {
        noContentLayout.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.GONE);
        tvNoContentDescription.setText(R.string.no_contents_seller);
        extraMessageLayout.setVisibility(View.VISIBLE);

    }

    public void refreshPageAdapter(final HashMap<String, List<Video>> tagsData) {
    }


    @Override
    public void onResume() {
        super.onResume();
        LOG.info("onresume: " + contentType);

        //resetting searchview if instance is available
        if (mSearchView != null && mSearchText != null) {
            mSearchText.clearFocus();
            mSearchView.setIconified(true);
        }
        AppHelper.hideKeyboard(getActivity());

        LOG.info("onresume catalogue fragment...");

        // The flag is static, so any code can set it to make the next resume of any instance
        // regroup the videos and rebuild the search map.
        if (isContentRefreshCatalogueCalled) {
            LOG.info("onresume if execution...");
            updateFragment();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the grouped videos; groupedVideosClone is null from here on.
        groupedVideosClone = null;
    }

    /**
     * Removes the first matching video from its group. An emptied group is dropped from both the
     * map and sortedTabs, shifting later tag positions down by one: removing the only video of
     * "Songs" deletes "Songs" from both.
     */
    public void removeItem(String type, Video video) {

        if (groupedVideosClone.containsKey(type)) {
            groupedVideosClone.get(type).remove(video);
            if (groupedVideosClone.get(type).size() == 0) {
                groupedVideosClone.remove(type);
                sortedTabs.remove(type);
            }
        }
    }
}
