/*
 * Keeps the downloads list and the recent-item card in step with the local database. Each reload
 * starts two background tasks: fetchListinBackground refills the three shared collections that
 * OuterRecyclerAdapter was given, and the recent item feeds updateRecentItem. Reloads come from
 * view creation, the EventBus integer events, a finished rescan and every deletion. Playing goes
 * through the age question, then an unlock confirmation when the wallet covers the effective
 * price, then a send-mode and file-existence check before PlayerView starts. EventBus registration
 * in onCreateView is paired with unregistering in onDestroyView, and getView checks drop work that
 * arrives after the view is gone.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentStorageHandler;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.activities.SendChooserActivity;
import com.dorvenia.sadakplay.ui.adapters.OuterRecyclerAdapter;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.customviews.CustomSwipeToRefresh;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.ui.rawplayer.PlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads tab of MyHomeActivity: the videos on this phone grouped by type, the most recent one
 * on a card with play/unlock and send, send/receive buttons, the storage label and pull to
 * refresh. Deleting, rescanning and storage permission go through the activity's
 * VideoActionListener (codes 42 and 52), which calls back deleteContentItem and
 * updateLocalContentsinDB.
 */
public class MyDownloadsFragment extends Fragment {
    static final Logger LOG = LoggerFactory.getLogger(MyDownloadsFragment.class);

    /**
     * The content type this tab lists. PlayerView logs it as calledFrom.
     */
    public static int contentType = ContentState.CURRENT_STATE_DOWNLOADED.getValue();

    /**
     * Filled by DaggerUtil.inject in onCreateView, so they are null until the view has been
     * created.
     */
    @Inject ContentManager contentManager;
    @Inject WalletHandler walletHandler;
    @Inject ContentStorageHandler contentStorageHandler;
    @Inject OfflineCatalogueHandler offlineCatalogueHandler;

    /**
     * Bound by ButterKnife in onCreateView and released through unbinder in onDestroyView; work
     * that finishes later must check getView before touching them, as updateDownloadsFramgent and
     * updateRecentItem do.
     */
    @BindView(R.id.msend_btn) TextView sendButton_horizontal;
    @BindView(R.id.mreceive_btn) TextView receiveButton_horizontal;
    @BindView(R.id.no_videos_text) TextView noVideosText;
    @BindView(R.id.list) RecyclerView mRecyclerView;
    @BindView(R.id.swiperefresh) CustomSwipeToRefresh customSwipeToRefresh;
    @BindView(R.id.progress_layout) LinearLayout loadingProgressLayout;
    @BindView(R.id.manage_storage_label) TextView manageStorageLabel;
    @BindView(R.id.recent_item_layout) LinearLayout recenteItemLayout;
    @BindView(R.id.recently_heading_text) TextView recentlyHeadingText;
    @BindView(R.id.title_text) TextView recentVideoTitleText;
    @BindView(R.id.subtitle_text) TextView recentVideoSubTitleText;
    @BindView(R.id.send_bonus_text) TextView recentVideoSendBonusText;
    @BindView(R.id.poster_image) ImageView recentVideoPosterView;
    @BindView(R.id.recent_maturity_layout) FrameLayout recentMaturityLayout;
    @BindView(R.id.state_text_layout) FrameLayout stateTextLayout;
    @BindView(R.id.state_textview) TextView stateTextView;
    @BindView(R.id.btn_secondary_state) ImageButton btnSecondaryState;

    Unbinder unbinder;

    /**
     * The recent item: the last downloaded (locked or unlocked) video, set by LoadSelectedVideoTask.
     */
    Video mSelectedVideo;

    /**
     * Rows of the list by type; categories holds the same keys in display order and categoryCounts
     * the row sizes. Filled in place by fetchListinBackground, so the adapter keeps seeing them.
     */
    Map<String, List<Video>> groupedContentItems = new HashMap<>();
    List<String> categories = new ArrayList<>();
    List<Integer> categoryCounts = new ArrayList<>();

    OuterRecyclerAdapter outerRecyclerAdapter;

    /**
     * type is the row index into categories and position the index within that row's list; for
     * example type 1, position 3 opens the fourth video of the second row.
     */
    NestedItemClickListener itemClickListener = new NestedItemClickListener() {
        @Override
        public void onNestedItemClick(int viewId, int position, int type, View sharedView) {
            if (viewId == R.id.card_frame_layout) {
                // The row index, not the card index, is what openVideoDetail receives and sends on
                // as POSITION.
                openVideoDetail(groupedContentItems.get(categories.get(type)).get(position), type);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_downloads, container, false);
        // Injection runs before anything below reads the handlers or the content manager.
        DaggerUtil.inject(this);
        unbinder = ButterKnife.bind(this, rootView);
        // EventBus rejects registering the same subscriber twice, so the check keeps a re-created
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The adapter is built on the fragment's own collections, which are later cleared and
        // refilled rather than replaced.
        outerRecyclerAdapter = new OuterRecyclerAdapter(getContext(), groupedContentItems, categories, categoryCounts);
        outerRecyclerAdapter.setOuterNestedItemClickListener(itemClickListener);
        outerRecyclerAdapter.setChildFragmentManager(getChildFragmentManager());
        outerRecyclerAdapter.setContentType(contentType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(outerRecyclerAdapter);

        // A pull asks the activity to rescan (code 52); it checks the storage permission first.
        customSwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((VideoActionListener) getActivity()).onVideoAction(null, 52, MyDownloadsFragment.this);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both run after binding, so the label and the first reload can touch the bound views.
        showStorageLabel();
        updateDownloadsFramgent();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps an event from reaching views that are no longer bound.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * 1500: refresh the list (a download finished or a video was played); 2000: the storage label
     * changed.
     */
    @Subscribe
    public void onEvent(Integer event) {
        // Comparing the boxed Integer with 1500 unboxes it, so a null event would throw without
        // this return.
        if (event == null) {
            return;
        }
        if (event == 1500) {
            updateDownloadsFramgent();
        } else if (event == 2000) {
            showStorageLabel();
        }
    }

    final void showStorageLabel() {
        // A null storage path shows an empty label rather than the text "null".
        manageStorageLabel.setText(MyHomeActivity.storagePath != null ? MyHomeActivity.storagePath : "");
    }

    /**
     * Reloads the list and the recent item from the database. Does nothing once the view is gone.
     */
    public void updateDownloadsFramgent() {
        // Called from events and task results that can arrive after onDestroyView, when the bound
        // views are gone.
        if (getView() == null) {
            return;
        }
        // The empty-list text is hidden up front; setErrorMessage shows it again.
        noVideosText.setVisibility(View.GONE);
        // The two tasks run independently, so the list and the recent card can update in either
        // order.
        new FetchListTask(this).execute();
        new LoadSelectedVideoTask(this).execute();
    }

    /**
     * Runs on FetchListTask's worker thread: the locked and unlocked videos (a storage scan runs
     * when the database holds at most one), grouped by type in tab order.
     */
    void fetchListinBackground() {
        List<Video> videos = contentManager.getContents(false, new ArrayList<String>());
        final Map<String, List<Video>> grouped = ContentManager.groupByType(videos);
        // orderTabs gives the row order; grouped stays keyed by type for the lookups in the click
        // listener.
        final List<String> types = ContentManager.orderTabs(new ArrayList<String>(grouped.keySet()));
        final List<Integer> counts = new ArrayList<>();
        // counts are built from the same map, so counts.get(i) is the size of row types.get(i);
        // rows A with 3 videos and B with 5 give [3, 5].
        for (String type : types) {
            counts.add(grouped.get(type).size());
        }
        // The lists the adapter reads change on the main thread, before FetchListTask's result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Clearing and refilling all three collections in one posted runnable means the
                // adapter never sees categories and counts of different sizes between layouts.
                groupedContentItems.clear();
                groupedContentItems.putAll(grouped);
                categories.clear();
                categories.addAll(types);
                categoryCounts.clear();
                categoryCounts.addAll(counts);
                // A full change notice, since rows may be added, removed or reordered.
                outerRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    void setErrorMessage() {
        noVideosText.setVisibility(View.VISIBLE);
    }

    /**
     * Rescans the storage into the database (files gone are reset, files found are marked on the
     * phone), then reloads the tab.
     */
    public void updateLocalContentsinDB() {
        // The refresh indicator is turned on here, so a rescan started from code also shows it.
        customSwipeToRefresh.setRefreshing(true);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                offlineCatalogueHandler.doLocalContentRefresh(false);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the rescan has written the database, so the reload
                // sees its changes.
                updateDownloadsFramgent();
            }
        }.execute();
    }

    /**
     * Shows the recent item, or hides the card when nothing is downloaded.
     */
    void updateRecentItem() {
        // Runs when the recent item has been loaded, which may be after the view is gone.
        if (getView() == null) {
            return;
        }
        // A null recent item means nothing is downloaded, so the whole card is hidden.
        if (mSelectedVideo == null) {
            recenteItemLayout.setVisibility(View.GONE);
            return;
        }
        recenteItemLayout.setVisibility(View.VISIBLE);
        recentVideoTitleText.setText(mSelectedVideo.getTitle());
        recentVideoSubTitleText.setText(PosterBinder.buildDescription(mSelectedVideo));
        // A bonus of 5 reads "+5 Coin(s) on send"; zero or less leaves the text empty.
        recentVideoSendBonusText.setText(mSelectedVideo.getShareBonus() > 0 ? "+" + mSelectedVideo.getShareBonus() + " Coin(s) on send" : "");
        // Only maturity "high" shows the badge; null or any other value hides it.
        recentMaturityLayout.setVisibility("high".equals(mSelectedVideo.getMaturity()) ? View.VISIBLE : View.GONE);
        PosterBinder.bindPoster(recentVideoPosterView, mSelectedVideo, getContext());
        // The primary button is looked up from the view each time instead of using a bound field.
        ImageButton primaryButton = (ImageButton) getView().findViewById(R.id.btn_content_state);
        if (isLocked(mSelectedVideo)) {
            // The cast truncates, so an effective price of 12.5 reads "Unlock 12 Coin(s)".
            stateTextView.setText("Unlock " + (int) AppHelper.getEffectivePrice(mSelectedVideo) + " Coin(s)");
            primaryButton.setImageResource(R.drawable.ico_lock_new);
        } else {
            // A positive last seek time offers Resume; zero offers Play.
            stateTextView.setText(mSelectedVideo.getLastSeekTime() > 0 ? "Resume" : "Play");
            primaryButton.setImageResource(R.drawable.ic_play_arrow_primary_24dp);
        }
        btnSecondaryState.setImageResource(R.drawable.ico_send_primary_light_24dp);
    }

    /**
     * Unpaid items with a price are unlocked (coins debited by the player) before they play.
     */
    private boolean isLocked(Video video) {
        // An unpaid video with price 20 is locked; a paid one, or any video with price 0, is not.
        return !video.isPaid() && video.getPrice() != 0;
    }

    @OnClick(R.id.btn_content_state)
    void processPrimaryState() {
        // The guard covers clicks before the recent item has loaded or when nothing is downloaded.
        if (mSelectedVideo != null) {
            playVideo(mSelectedVideo);
        }
    }

    @OnClick({R.id.poster_image, R.id.state_text_layout})
    void processPosterImageClick() {
        if (mSelectedVideo != null) {
            playVideo(mSelectedVideo);
        }
    }

    /**
     * Sends the recent item to a nearby phone.
     */
    @OnClick(R.id.btn_secondary_state)
    void processSecondaryState() {
        if (mSelectedVideo == null) {
            return;
        }
        Intent intent = new Intent(getContext(), SendModeActivity.class);
        intent.putExtra("skuid", mSelectedVideo.getSkuId());
        intent.putExtra("title", mSelectedVideo.getTitle());
        intent.putExtra("poster", mSelectedVideo.getPosterPath());
        intent.putExtra("size", mSelectedVideo.getSdSize());
        // A positive offer price wins: offer 8 and price 10 send 8, offer 0 sends 10.
        intent.putExtra("price", mSelectedVideo.getOfferPrice() > 0 ? mSelectedVideo.getOfferPrice() : mSelectedVideo.getPrice());
        startActivity(intent);
    }

    @OnClick(R.id.info_layout)
    void startDetailActivity() {
        if (mSelectedVideo != null) {
            // -1 means no row, so openVideoDetail leaves out POSITION.
            openVideoDetail(mSelectedVideo, -1);
        }
    }

    @OnClick(R.id.msend_btn)
    void startSendVideoActivity() {
        startActivity(new Intent(getContext(), SendChooserActivity.class));
    }

    @OnClick(R.id.mreceive_btn)
    void startDeviceSearchActivity() {
        startActivity(new Intent(getContext(), DeviceSearchActivity.class));
    }

    @OnClick(R.id.manage_storage_txt)
    void showStorageAlert() {
        ((MyHomeActivity) getActivity()).showStorageDialog();
    }

    /**
     * Started from the activity, whose result 32 hands deleted videos back to deleteContents.
     */
    final void openVideoDetail(Video video, int position) {
        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
        // The Video itself travels as the extra, not just its sku.
        intent.putExtra("place_id", video);
        if (position != -1) {
            intent.putExtra("POSITION", position);
        }
        // Started through the activity, so result 32 arrives in the activity's onActivityResult
        // rather than the fragment's.
        getActivity().startActivityForResult(intent, 32);
    }

    /**
     * The 18+ question for mature content, then the unlock confirmation for locked content, then
     * the player.
     */
    final void playVideo(final Video video) {
        // Maturity is asked first; once answered yes, playVideo runs again for the same video so
        // the lock check follows. Answering no does nothing.
        if (video.getMaturity() != null && video.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(getContext())) {
            AppHelper.showChoiceDialogNew(getContext(), "Maturity Alert", "Are you 18+ years old?", new SeekableListener() {
                @Override
                public void onSeekableChanged(boolean agreed) {
                    if (agreed) {
                        AppPreferences.setAgeRestriction(getContext(), true);
                        playVideo(video);
                    }
                }
            }, false, "Yes", "No");
        } else if (isLocked(video)) {
            // Equal balance is enough: balance 10 and effective price 10 go on to the
            // confirmation; balance 9 only shows the toast.
            if (walletHandler.getWallet().getBalance() >= AppHelper.getEffectivePrice(video)) {
                AppHelper.showChoiceDialogNew(getContext(), "Unlocking debits " + (int) AppHelper.getEffectivePrice(video) + " Coin(s)",
                        "Do you want to continue?", new SeekableListener() {
                            @Override
                            public void onSeekableChanged(boolean opted) {
                                if (opted) {
                                    startPlayer(video);
                                }
                            }
                        }, true, "Yes", "No");
            } else {
                AppHelper.showLongToast(getContext(), "Insufficient balance, topup from a nearby Vidora Store");
            }
        } else {
            startPlayer(video);
        }
    }

    /**
     * Started from the activity for result 100: a completed play refreshes this tab.
     */
    final void startPlayer(Video video) {
        // While send mode is on, playback is refused before any file check.
        if (SettingsPreferenceActivity.isDiscoverEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()))) {
            AppHelper.showLongToast(getContext(), "Stop sending to play the video");
            return;
        }
        String[] videoPath = video.getContentPaths();
        // Only the first content path is checked, and the file must exist on disk; otherwise the
        // toast points to pull to refresh, which rescans the storage.
        if (videoPath != null && videoPath.length > 0 && new File(videoPath[0]).exists()) {
            Intent intent = new Intent(getContext(), PlayerView.class);
            intent.putExtra("place_id", video);
            getActivity().startActivityForResult(intent, 100);
        } else {
            AppHelper.showLongToast(getContext(), "Unable to play, file not found. Do pull to refresh.");
        }
    }

    /**
     * The videos VideoDetailActivity deleted; each goes to the activity (code 42), which checks the
     * storage permission and calls deleteContentItem.
     */
    public void deleteContents(List<Video> deletedVideos) {
        // A null list means the detail screen deleted nothing.
        if (deletedVideos == null) {
            return;
        }
        // One callback per video; each ends in deleteContentItem, which reloads the tab, so n
        // deletions reload it n times.
        for (Video video : deletedVideos) {
            ((VideoActionListener) getActivity()).onVideoAction(video, 42, this);
        }
    }

    /**
     * Resets the video to library state in the database, deletes its folder, reports the deletion
     * and reloads the tab.
     */
    public void deleteContentItem(Video video) {
        // The first content path is used, or the poster path when there is none; the folder
        // deleted is that file's parent directory.
        String path = video.getContentPaths() != null && video.getContentPaths().length > 0 ? video.getContentPaths()[0] : video.getPosterPath();
        // A null path or a missing parent throws inside this try, is logged, and the tab is still
        // reloaded below.
        try {
            List<NameValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new NameValuePair("posterPath", null));
            keyValuePairs.add(new NameValuePair("contentPaths", null));
            // Clearing isPaid means a priced video shows as locked again if it comes back.
            keyValuePairs.add(new NameValuePair("isPaid", false));
            keyValuePairs.add(new NameValuePair("isFavorite", false));
            keyValuePairs.add(new NameValuePair("contentState", ContentState.CURRENT_STATE_LIBRARY.getValue()));
            // The database is reset before the folder is deleted, so a failure during deletion
            // leaves the record already in library state.
            contentManager.saveHistory(keyValuePairs, video.getSkuId());
            StorageUtils.deleteFolder(getContext(), new File(path).getParentFile().getAbsolutePath());
            AnalyticsTracker.trackEventValue(getContext(), "app_content_delete_success", "skuId", video.getSkuId());
            // isPaid is read from the in-memory Video, which still holds its value from before the
            // reset.
            contentStorageHandler.saveSkuStatus(video.getSkuId(), "deleted", video.isPaid(), path);
            AppHelper.showShortToast(getContext(), "Deleted Successfully!");
        } catch (Exception e) {
            LOG.error("error in deleteContentItem: ", e);
        }
        // Outside the try, so the tab reloads whether or not the deletion succeeded.
        updateDownloadsFramgent();
    }
}
