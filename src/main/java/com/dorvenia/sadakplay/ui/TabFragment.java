/*
 * Shows one tab of a paged video list and routes taps to playing, unlocking or downloading. The
 * host fills it through updateData for a fresh list and updateList for appended pages. The scroll
 * listener asks the host for more through loadMoreListener, and isLoading links these two halves.
 * A card tap plays a downloaded video or first asks to unlock it, while the state button checks
 * automatic downloads, duplicates and free space before handing the video to the host activity.
 * After a played video it may offer to share a referral link through the Facebook app.
 */
package com.dorvenia.sadakplay.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentStorageHandler;
import com.dorvenia.sadakplay.model.parse.UnlockContentHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.ui.rawplayer.PlayerView;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TabFragment extends Fragment {
    /**
     * Package-visible so the listener classes in this package can log through it.
     */
    static Logger LOG = LoggerFactory.getLogger(TabFragment.class);

    /**
     * Bound by ButterKnife in onCreateView and nulled by unbind in onDestroyView, so it is only
     * valid between those calls.
     */
    @BindView(R.id.progress_layout)
    LinearLayout loadingProgressLayout;

    /**
     * Filled by DaggerUtil.inject in onCreateView, so injected handlers are null until the view
     * has been created.
     */
    @Inject
    WalletHandler walletHandler;

    @Inject
    ContentManager contentManager;

    @Inject
    UnlockContentHandler unlockContentHandler;

    @Inject
    ContentStorageHandler contentStorageHandler;

    @Inject
    ReferralHandler referralHandler;


    /**
     * Kept as one list object for the fragment's life. updateData clears and refills it rather
     * than replacing it, and this same object is what onCreateView hands to the adapter.
     */
    private List<Video> allContentItems = new ArrayList<Video>();
    private Unbinder unbinder;

    private final String FACEBOOK_PACKAGE_NAME="com.facebook.katana";

    /**
     * Set by the host through setLoadMoreListener. The scroll listener calls it without a null
     * check, so it must be set before the list can be scrolled to its bottom.
     */
    public DimensionListener loadMoreListener;

    ContentListAdapter mAdapter;

    String selectedTabname;

    private static TabFragment tabFragment;
    /**
     * Returns the one fragment held in a static field, creating it on the first call; every later
     * call returns that same instance.
     */
    public static TabFragment getInstance(){
        if(tabFragment == null) tabFragment = new TabFragment();
        return tabFragment;
    }

    /**
     * Static, so the last selected or played video is shared across all TabFragment instances.
     * Card taps and startPlayerViewActivity both overwrite it.
     */
    public static Video mSelectedVideo;

    /**
     * Row of the last click, used by the age dialog's notifyItemChanged and by removeItemFromList.
     */
    int adapterPosition = 0;

    public static void addDownloadStatus(int state, float effectivePrice) {
    }


    @BindView(R.id.tab_nested_scroll_view)
    NestedScrollView tabNestedScrollView;

    /**
     * Card taps act only when the host is MyHomeActivity showing the downloaded list; under other
     * hosts only the state button reacts.
     */
    ItemClickListener onItemClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(View v, ContentItem contentItem, int position, int viewId,int layoutViewId) {
            adapterPosition = position;

            switch (layoutViewId){
             case R.id.placeCard:
                 mSelectedVideo = (Video) contentItem;
                 if(getActivity() instanceof MyHomeActivity && MyDownloadsFragment.contentType == ContentState.CURRENT_STATE_DOWNLOADED.getValue()){

                     // A video is locked when it is not paid and priced above zero. For example,
                     // price 5 with isPaid false opens the unlock dialog, while price 0 plays
                     // directly.
                     if (!mSelectedVideo.isPaid() && mSelectedVideo.getPrice() != 0) {
                     unlockPopupDisplay(mSelectedVideo);
                     return;
                     }else {

                         String videoPath[] = mSelectedVideo.getContentPaths();
                         // Only the first path is checked. A null array or a missing file shows a
                         // toast instead of opening the player.
                         if (videoPath != null && new File(videoPath[0]).exists()) {
                             startPlayerViewActivity(mSelectedVideo);
                         } else {
                             AppHelper.showLongToast(getContext(), "Unable to play, file not found. Do pull to refresh.");
                         }
                     }
                 }
                 break;
             case R.id.btn_content_state:
                 processContentPriceState(contentItem);
                 break;
                default:
                    break;
            }
        }
    };

    public void setLoadMoreListener(DimensionListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs here rather than in onCreate, so the injected handlers exist only once
        // the view has been created.
        DaggerUtil.inject(this);
        View  v = inflater.inflate(R.layout.activity_main, container, false);
        unbinder = ButterKnife.bind(this,v);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // updateData may run before this point, which is why it null-checks mAdapter. Items it
        // added already sit in allContentItems when the adapter is built.
        mAdapter = new ContentListAdapter(getContext(),selectedTabname, allContentItems);
        mAdapter.setOnItemClickListener(onItemClickListener);
        // Paging follows the NestedScrollView's offset, not the RecyclerView's own scrolling.
        tabNestedScrollView.setOnScrollChangeListener(onScrollChangeListener);

        recyclerView.setAdapter(mAdapter);
        LOG.info("-------initialize is done ");
        return v;
    }

    /**
     * TOTAL_COUNT is the full item count for the tab and caps paging. SELECTED_TAB_POSITION tells
     * the host which tab wants more.
     */
    int TOTAL_COUNT = 0;
    int SELECTED_TAB_POSITION = 0;

    /**
     * Replaces the tab's list: it stores the name, total and position, refills allContentItems in
     * place, and notifies the adapter only if one exists yet.
     */
    public void updateData(String selectedTabname, List<Video> videoList, int totalVideoCount, int selectedTabPosition) {
        LOG.info("------- on update data " + selectedTabname + " " + videoList.size()  + " " + "TOTAL " + totalVideoCount  + " " + "mAdapter " + mAdapter);
        this.selectedTabname = selectedTabname;
        TOTAL_COUNT = totalVideoCount;
        SELECTED_TAB_POSITION = selectedTabPosition;
        allContentItems.clear();
        allContentItems.addAll(videoList);

        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }


    // Requests the next page once the list is scrolled to the bottom and nearly exhausted.
    NestedScrollView.OnScrollChangeListener onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if(scrollY  == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) ) {
                LOG.info("BOTTOM SCROLL");
                ViewGroup viewGroup = (ViewGroup) ((NestedScrollView) v).getChildAt(0);
                View recyclerChildView = viewGroup.getChildAt(0);
                if((recyclerChildView) instanceof RecyclerView){
                    int totalItemCount = ((RecyclerView) recyclerChildView).getLayoutManager().getItemCount();
                    int lastItem = ((LinearLayoutManager)((RecyclerView) recyclerChildView).getLayoutManager()).findLastVisibleItemPosition();
                    LOG.info("---- condition " + isLoading + " " + (totalItemCount <= (lastItem + 10)) + " " + (totalItemCount < TOTAL_COUNT));
                    if(!isLoading && (totalItemCount <= (lastItem + 10)) && totalItemCount < TOTAL_COUNT ){

                        loadingProgressLayout.setVisibility(View.VISIBLE);
                        isLoading = true;
                        loadMoreListener.onSizeChanged(SELECTED_TAB_POSITION,totalItemCount);
                    }
                }else{
                    AppHelper.showShortToast(getContext(),"Not instance");
                }
            }
        }
    };
    /**
     * Appends one page and notifies only the new range; for example, 20 items plus 10 new reports
     * an insert at 20 with count 10. It clears isLoading so the next page can be requested.
     * mAdapter and loadingProgressLayout are used unchecked, so the view must exist.
     */
    public void updateList(List<Video> videoList) {
        LOG.info("----updating list " + videoList.size());

        int currentPosition = allContentItems.size();
        allContentItems.addAll(videoList);

        mAdapter.notifyItemRangeInserted(currentPosition, videoList.size());
        isLoading = false;
        loadingProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Set by the scroll listener before requesting a page and cleared only in updateList, so it
     * blocks duplicate requests while a page is pending.
     */
    boolean isLoading = false;


    /**
     * Logs an unlock outcome with the item's SKU, effective price and current wallet balance. The
     * reason is added only when it is not null.
     */
    public void trackinSegementUnlock(ContentItem content, String reason, String eventName) {
        List<NameValuePair> properties = new ArrayList<NameValuePair>();
        properties.add(new NameValuePair("skuId", content.getSkuId()));
        properties.add(new NameValuePair("amount", AppHelper.getEffectivePrice(content)));
        properties.add(new NameValuePair("balance", walletHandler.getWallet().getBalance()));
        if (reason != null) {
            properties.add(new NameValuePair("reason", reason));
        }
        AnalyticsTracker.trackEvent(getActivity(), eventName, properties);
    }


    /**
     * Logs a download outcome. storeName is the seller's server username under
     * SellerCatalogueActivity and "Online" otherwise, and source is the first content path or
     * "Online" when the item has none.
     */
    public void trackinSegment(ContentItem content, String reason, String eventName) {
        List<NameValuePair> properties = new ArrayList<NameValuePair>();
        properties.add(new NameValuePair("skuId", content.getSkuId()));

        properties.add(new NameValuePair("storeName",  getActivity() instanceof SellerCatalogueActivity ?  ((SellerCatalogueActivity) getActivity()).clientRestHandler.getServerUsername() : "Online" ));
        properties.add(new NameValuePair("source", content.getContentPaths() == null ? "Online" : content.getContentPaths()[0]));

        properties.add(new NameValuePair("storage", AppPreferences.getSavedSettingString(getActivity())));
        properties.add(new NameValuePair("size", content.getSdSize()));
        if (reason != null) {
            properties.add(new NameValuePair("reason", reason));
        }
        AnalyticsTracker.trackEvent(getActivity(), eventName, properties);
    }

    /**
     * Records a download click, then reports the locate-store screen with the catalogue screen as
     * its source.
     */
    public void trackInSegment(String skuId, String source) {
        List<NameValuePair> properties = new ArrayList<NameValuePair>();
        properties.add(new NameValuePair("skuId", skuId));
        properties.add(new NameValuePair("source", source));
        AnalyticsTracker.trackEvent(getActivity(), "app_offline_download_clicked", properties);
        AnalyticsTracker.trackScreenValue(getActivity(), "app_locate_store_screen_shown", "source", "app_offline_catalog_screen_shown");
    }


    /**
     * State-button entry point; it always runs a non-silent download, so a status update follows
     * the download request.
     */
    public void processContentPriceState(ContentItem contentItem) {
        boolean isSilent = false;
        triggerDownload(contentItem, isSilent);
    }

    private void triggerDownload(ContentItem contentItem, boolean isSilent) {
        LOG.info("is Downloading: " + AppHelper.isDownloadStatusSet(getActivity()));

        String autoDownloadingSkuId = AppPreferences.getPresentAutoDownloadSkuid(getActivity());
        String clickedSkuId = contentItem.getSkuId();
        LOG.info("Present SkuId: " + autoDownloadingSkuId + " SkuId: " + clickedSkuId);
        // Checks run in order: an item in the automatic download list, then an existing local
        // copy, then space on the preferred storage, then space on the current storage with a
        // switch dialog, and finally a no-space message. The first test uses contains on the saved
        // SKU string, so any SKU that is a substring of it matches.
        if(AppPreferences.getPresentAutoDownloadSkuid(getActivity()).contains(contentItem.getSkuId())){
            AppHelper.showLongToast(getContext(), "This video is Received automatically, will be finished soon. Wait for a sec... ");
        }else
            if (isDownloaded(contentItem)){
                AppHelper.showLongToast(getContext(), "Hurray! You already have this video");
                trackinSegment(contentItem, "Hurray! You already have this video", "app_download_failure");
        }else
        if (StorageUtils2.hasSpaceForVideo(getActivity(), contentItem.getSize())) {
            startDownload(((Video) contentItem), isSilent);
        } else if (StorageUtils2.hasSpaceOnCurrentStorage(getActivity(), contentItem.getSize())) {
            // Here the download waits for the dialog, whose handler starts it whatever the answer.
            SeekableListener handler = startDownloadHandler(((Video) contentItem));
            AppHelper.showStorageSwitchDialog(getActivity(), handler, true);
            trackinSegment(contentItem, "Switching to another storage.", "app_download_failure");
        } else {
            trackinSegment(contentItem, "Not enough space, delete unwanted files and retry", "app_download_failure");
            AppHelper.showLongToast(getContext(), "Not enough space, delete unwanted files and retry");
        }
    }


    public void unlockPopupDisplay(final ContentItem contentItem) {
        // The balance must be at least the effective price: balance 10 with price 10 shows the
        // confirm dialog, while balance 9 logs a failure and shows a toast. The int cast only
        // affects the displayed text, truncating 4.5 to 4.
        if (walletHandler.getWallet().getBalance() >= AppHelper.getEffectivePrice(contentItem)) {
            AppHelper.showChoiceDialogNew(getActivity(), "Unlocking debits " + (int) AppHelper.getEffectivePrice(contentItem) + " Coin(s)",
                    "Do you want to continue?", new SeekableListener() {
                        @Override
                        public void onSeekableChanged(boolean opted) {
                            if (opted) {
                                startPlayerViewActivity(contentItem);
                            } else {
                                trackinSegementUnlock(contentItem, "canceld by user", "app_content_unlock_failure");
                            }
                        }
                    }
                    , true, "Yes", "No");
        } else {
            trackinSegementUnlock(contentItem, "Insufficient balance, topup from a nearby Vidora Store", "app_content_unlock_failure");
            AppHelper.showLongToast(this.getContext(), "Insufficient balance, topup from a nearby Vidora Store");
        }
    }


    /**
     * An item counts as downloaded when the content manager returns a record for its SKU and that
     * record has a poster path. No record or a null poster path gives false.
     */
    public boolean isDownloaded(ContentItem contentItem) {
        boolean isDownloaded = false;
        Video video = contentManager.getVideoWithContext(contentItem.getSkuId());
        LOG.info("Videos : " + video + " " + contentItem.getSkuId());
        if (video != null) {
            LOG.info("Posterpath: " + video.getPosterPath());
            isDownloaded = video.getPosterPath() != null ? true : false;
        }
        return isDownloaded;
    }

    /**
     * Builds the storage-switch callback, which ignores its boolean and starts a non-silent
     * download of the video.
     */
    private SeekableListener startDownloadHandler(final Video video) {
        return new SeekableListener() {
            @Override
            public void onSeekableChanged(boolean switchStorage) {
                startDownload(video, false);
            }
        };
    }

    public void updateFragmentDownloadStatus() {
    }

    /**
     * Stores the item as mSelectedVideo and opens PlayerView with it under "place_id", expecting
     * result code 777. When the discover setting is on, it shows a toast and does not play.
     */
    public void startPlayerViewActivity(ContentItem contentItem) {
        AppHelper.hideKeyboard(getActivity());
        mSelectedVideo = ((Video) contentItem);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (SettingsPreferenceActivity.isDiscoverEnabled(settings)) {
            AppHelper.showLongToast(getContext(), "Stop sending to play the video");
        } else {
            Intent intent = new Intent(getContext(), PlayerView.class);
            intent.putExtra("place_id", contentItem);
            startActivityForResult(intent, 777);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the player's request code is handled. RESULT_OK with isPlayed true leads to the
        // share prompt, and a missing extra counts as not played.
        if (requestCode == 777) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isPlayed = data.getBooleanExtra("isPlayed", false);
                if (isPlayed) showFbShareAlert();
            }
        }
    }

    private void showFbShareAlert() {
        AppHelper.showTwoButtonDialog(getActivity(), "Share on Facebook", "Tell your friends why you like Vidora?", new SeekableListener() {
            @Override
            public void onSeekableChanged(boolean opt) {
                if (opt) {
                    initFacebookShare();
                }
            }
        }, true, "Yes", "No");
    }


    final void initFacebookShare() {
        // Sharing runs only when that package is installed; otherwise the yes answer has no
        // effect.
        if (NetworkUtils.isAppInstalled(getContext(),FACEBOOK_PACKAGE_NAME)) {
            sendLinkViaFacebook();
        }
    }


    private void sendLinkViaFacebook() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.setPackage(FACEBOOK_PACKAGE_NAME);
        // The shared text is the referral message built from the user's generated code and the
        // store URL resource.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.buildReferralMessage(referralHandler.getCodeGenerated(), getString(R.string.play_store_url), "Facebook", null));
        startActivity(sharingIntent);
    }

    /**
     * A yes stores the age flag, refreshes the clicked row so it reflects the new setting, and
     * then plays the item; a no does nothing.
     */
    private void maturityContentAction(final ContentItem contentItem) {
        AppHelper.showChoiceDialogNew(getActivity(), "Maturity Alert", "Are you 18+ years old?", new SeekableListener() {
            @Override
            public void onSeekableChanged(boolean dataChanged) {
                if (dataChanged) {
                    AppPreferences.setAgeRestriction(getContext(), true);
                    mAdapter.notifyItemChanged(adapterPosition);
                    startPlayerViewActivity(contentItem);
                }
            }
        }, false, "Yes", "No");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        LOG.info("onresume...");
        // The download status refresh runs only under SellerCatalogueActivity.
        if(getActivity() instanceof SellerCatalogueActivity){
            LOG.info("onresume tabfragment...");
            updateFragmentDownloadStatus();
        }
    }

    @Override
    public void onDestroyView() {

        // Unbinding nulls the bound views, so updateList and the scroll listener must not run
        // until the view is recreated.
        unbinder.unbind();
        super.onDestroyView();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void removeItemFromList() {
        // Removes the row of the last clicked item, so it relies on adapterPosition having been
        // set by a click.
        mAdapter.removeItemFromList(adapterPosition);
    }
    /**
     * Hands the video to the host with action code 62, so the host activity must implement
     * VideoActionListener or the cast throws ClassCastException. Non-silent calls then report a
     * download status of 1 with the video's effective price.
     */
    public void startDownload(Video video, boolean isSilent) {

        LOG.info("Startdownloadvideod: " + video);
        ((VideoActionListener) getActivity()).onVideoAction(video, 62, this);
        if (!isSilent) {
            addDownloadStatus(1, AppHelper.getEffectivePrice(video));
            updateFragmentDownloadStatus();
        }
    }
}
