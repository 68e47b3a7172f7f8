/*
 * Shows the download queue and the progress of the current download, and lets the user pause,
 * resume or cancel entries. onCreate wires the injected DownloadManager to a list adapter,
 * registers a download-event listener and a queue-change listener, and starts a polling Runnable;
 * onDestroy removes the callbacks and both listeners. The events and the end of polling all lead
 * into updateState, which reads the manager's top video and its downloading and resumable state to
 * set the title, the button and which rows are enabled. Resuming checks storage first and then
 * starts DownloadService with a RESUME_OR_START command.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.network.p2p.client.ProgressListener;
import com.dorvenia.sadakplay.ui.adapters.DownloadStatusListAdapter;
import com.dorvenia.sadakplay.ui.adapters.VideoClickListener;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.ui.listeners.VideoActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

import javax.inject.Inject;

public class DownloadStatusActivity extends AppCompatActivity {

    Button pauseResumeButton;
    FrameLayout containerView;
    private RecyclerView offerList;
    private LinearLayoutManager layoutManager;
    private TextView noContentMessage;
    DownloadStatusListAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Bound to the looper of the thread that constructs the activity; it runs both the polling
     * loop and the 200 ms reset of resumeScheduled.
     */
    Handler handler = new Handler();
    private TextView titleView;
    /**
     * Read from the "ONLINE" intent extra (false if absent) and only handed to the adapter.
     */
    boolean isOnline;

    @Inject
    DownloadManager mDownloadManager;
    /**
     * Last value returned by getTopVideo; getItemCount counts it as one row on top of the
     * adapter's items.
     */
    private Video topVideo;
    private CardView currentVideoContainer;
    Logger LOG = LoggerFactory.getLogger(DownloadStatusActivity.class);
    /**
     * Polling loop. While the manager reports a download, it refreshes the top row on the UI
     * thread and reposts itself every 1000 ms. Once downloading stops, it drops pending copies and
     * runs updateState one last time, and the loop stays idle until onCreate, scheduleRefresh or a
     * download callback posts it again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (!mDownloadManager.isDownloading()) {
                // Removes every pending copy, including one queued by scheduleRefresh or a
                // callback, so the loop does not restart by itself after this final pass.
                handler.removeCallbacks(runnable);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateState();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTopVideo();
                        pauseResumeButton.setText("Pause");
                        pauseResumeButton.setVisibility(View.VISIBLE);
                    }
                });

                // Posts the same instance held in the runnable field, so removeCallbacks(runnable)
                // in onDestroy and scheduleRefresh can cancel it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Registered with the manager. Each callback switches to the UI thread and recomputes the
     * screen with updateState, whichever event fired.
     */
    private VideoActionListener downloadListener = new VideoActionListener() {
        @Override
        public void onPlayVideo(final Video video) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateState();
                }
            });
        }

        @Override
        public void onShareVideo(Video video) {
            runOnUiThread(new Runnable() {
                public void run() {
                    updateState();
                }
            });
        }

        @Override
        public void onAddToQueue(Video video) {
            runOnUiThread(new Runnable() {
                public void run() {
                    updateState();
                }
            });
        }

        @Override
        public void onRemoveVideo(Video video) {
            runOnUiThread(new Runnable() {
                public void run() {
                    updateState();
                }
            });
        }

        @Override
        public void onOpenDetails(final Video video) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateState();
                    // Refreshes the affected row only when something is listed; the count includes
                    // topVideo even when the adapter is empty.
                    if (adapter != null && DownloadStatusActivity.this.getItemCount() > 0) {
                        adapter.notifyItemChanged(video);
                    }
                    // Restarts polling. If the manager is not downloading by then, the runnable
                    // just calls updateState once and stops.
                    handler.postDelayed(runnable, 500);
                }
            });
        }

        @Override
        public void onDownloadVideo(final Video video) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateState();
                    if (adapter != null && DownloadStatusActivity.this.getItemCount() > 0) {
                        adapter.notifyItemChanged(video);
                    }
                    handler.postDelayed(runnable, 500);
                }
            });
        }
    };
    /**
     * Debounce flag for resumeVideo; it stays true for 200 ms after a request is accepted.
     */
    boolean resumeScheduled;
    private TextView dataUsageText;
    private TextView dataUsageActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_status);

        // Has to be read before the adapter is built, because the adapter takes it as a
        // constructor argument.
        isOnline = getIntent().getBooleanExtra("ONLINE", false);

        // Must come before any use of mDownloadManager below: getQueuedVideos, listener
        // registration and the click handlers all dereference it.
        DaggerUtil.inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleView = toolbar.findViewById(R.id.title);

        offerList = findViewById(R.id.offer_list);
        noContentMessage = findViewById(R.id.no_content_message);
        progressBar = findViewById(R.id.progress_bar);

        containerView = findViewById(R.id.containerView);
        pauseResumeButton = findViewById(R.id.pause_resume);
        // Toggles on the manager's state. If anything is downloading it pauses; otherwise it
        // resumes with null, which resumeVideo turns into the manager's top video.
        pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadManager.isDownloading()) {
                    pauseManually();
                } else {
                    resumeVideo(null);
                }
            }
        });
        currentVideoContainer = findViewById(R.id.current_video_container);
        // Hidden from the start; no other code in this class makes it visible.
        currentVideoContainer.setVisibility(View.GONE);

        offerList.setHasFixedSize(false);
        offerList.setEnabled(false);

        layoutManager = new LinearLayoutManager(this);
        offerList.setLayoutManager(layoutManager);

        // Stays up until updateListVisibility, reached through updateState at the end of onCreate,
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        // Built from the manager's queued videos. A row tap with a null video only logs. A video
        // that is currently downloading goes through cancelVideo, and any other video opens the
        // delete/remove sheet directly. A menu tap resumes that video only if the manager says it
        // can be resumed.
        adapter = new DownloadStatusListAdapter(this, mDownloadManager.getQueuedVideos(), isOnline, new VideoClickListener() {
            @Override
            public void onVideoClick(View view, Video video, int position) {

                if (video == null) {
                    LOG.info("Cancel Download Just Removing");
                } else if (video != null && mDownloadManager.isDownloading(video)) {
                    cancelVideo(video);
                } else {
                    LOG.info("Cancel Download manager will cancel " + video.getSkuId());
                    showCancelDialog(video);
                }
            }

            @Override
            public void onVideoMenuClick(View view, Video video, int position) {

                if (mDownloadManager.canResume(video, true)) {
                    resumeVideo(video);
                }
            }
        }, getSupportFragmentManager());
        offerList.setAdapter(adapter);

        // Runs after the adapter is assigned, because it moves the top video within the adapter
        // and counts its rows.
        updateState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        handler.postDelayed(runnable, 500);
        mDownloadManager.setDownloadListener(downloadListener);
        // Queue changes: when a video starts, its row is removed from the adapter. When one
        // finishes, the manager's queued entry for that id is added back.
        mDownloadManager.setOnQueueChangeListener(new ProgressListener() {
            @Override
            public void onVideoStarted(final String videoId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeItem(videoId);
                    }
                });
            }

            @Override
            public void onVideoFinished(final String videoId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addItem(mDownloadManager.getQueuedVideo(videoId));
                    }
                });
            }
        });
        dataUsageText = findViewById(R.id.data_usage_text);
        dataUsageActionButton = findViewById(R.id.data_usage_action_button);
        dataUsageActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Three states. While downloading: Pause button, all rows disabled, "in progress" title. When
     * not downloading but resumable: Resume button, rows enabled so a single video can be resumed
     * from its menu. Otherwise: button hidden and rows disabled.
     */
    final void updateState() {
        loadTopVideo();
        if (topVideo != null && adapter != null) {
            // Keeps the manager's current top video in the first list position.
            adapter.moveToTop(topVideo);
        }
        if (mDownloadManager.isDownloading()) {
            pauseResumeButton.setVisibility(View.VISIBLE);
            pauseResumeButton.setText(getString(R.string.pause));
            if (adapter != null) {
                adapter.setEnabledAll(false);
            }
            titleView.setText(R.string.download_in_progress);
        } else {

            if (mDownloadManager.canResume(true)) {
                pauseResumeButton.setVisibility(View.VISIBLE);
                pauseResumeButton.setText(getString(R.string.resume));
                titleView.setText(getString(R.string.download_is_paused));
                if (adapter != null) {
                    adapter.setEnabledAll(true);
                }
            } else {
                pauseResumeButton.setVisibility(View.GONE);
                titleView.setText(getString(R.string.download_status));
                if (adapter != null) {
                    adapter.setEnabledAll(false);
                }
            }
        }
        // Runs last, so an empty list can hide the button that the branches above just showed.
        updateListVisibility();
    }

    private void loadTopVideo() {
        topVideo = mDownloadManager.getTopVideo();
    }

    private void updateListVisibility() {
        // Hides the loading spinner on every call, including the first call from onCreate.
        progressBar.setVisibility(View.GONE);
        // Example: zero adapter items and a non-null topVideo give a count of 1, so the list is
        // shown. With no items and no topVideo, the empty message appears, the button is hidden
        // and the manager's notification is cancelled.
        if (getItemCount() > 0) {
            noContentMessage.setVisibility(View.GONE);
            offerList.setVisibility(View.VISIBLE);
        } else {
            noContentMessage.setVisibility(View.VISIBLE);
            offerList.setVisibility(View.GONE);
            pauseResumeButton.setVisibility(View.GONE);
            mDownloadManager.cancelNotification();
        }
    }

    final int getItemCount() {
        // Adapter rows plus one for topVideo. For example, 3 queued rows and a top video give 4;
        // with no adapter the result is 1 or 0.
        return adapter != null ? (topVideo != null ? (adapter.getItemCount() + 1) : adapter.getItemCount()) : (topVideo != null ? 1 : 0);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending polls and unregisters both listeners, so the manager no longer calls
        // into this destroyed activity.
        handler.removeCallbacks(runnable);
        mDownloadManager.setDownloadListener(null);
        mDownloadManager.setOnQueueChangeListener(null);
    }

    /**
     * If the manager has no top video, the download is cancelled at once. Otherwise that video is
     * paused by SKU id, the user is asked through the sheet, and downloadListener is registered
     * again so the pause result refreshes this screen.
     */
    public void cancelVideo(Video video) {

        LOG.info("T1Cancel Download " + video);
        if (mDownloadManager.getTopVideo() == null) {
            LOG.info("Cancel Download manager called");
            mDownloadManager.cancelDownload(video);
        } else {
            LOG.info("T1 pausing");
            mDownloadManager.pauseDownload(video.getSkuId());
            LOG.info("T1 pause call done");
            showCancelDialog(video);
            mDownloadManager.setDownloadListener(downloadListener);
        }
    }


    /**
     * Builds a bottom sheet holding the title, a "<size> downloaded." message and a poster URL.
     * Its primary "Delete" action reaches onProgressStart, which cancels the download and drops
     * the row; the other callbacks do nothing here.
     */
    final void showCancelDialog(final Video video) {
        CustomBottomSheetDialogFragment sheetDialogFragment = new MyBottomSheetDialogFragment();
        ((MyBottomSheetDialogFragment) sheetDialogFragment).setBaseData(this, video.getTitle(), 2);
        Bundle data = new Bundle();
        data.putString(AppConfig.titleKey, video.getTitle());
        data.putString("message", video.getSizeWithProgress() + " downloaded.");
        String posterUrl;
        // Poster source order: the YouTube code if it is non-empty, then a tile URL from the SKU
        // id and language if the video has a tile, and otherwise the video's own showable poster
        // path.
        if (video.getYoutubeCode() != null && video.getYoutubeCode().length() > 0) {
            posterUrl = ContentItem.getYoutubeUrl(video.getYoutubeCode());
        } else if (video.isHasTile()) {
            posterUrl = ContentItem.getTileUrl(video.getSkuId(), video.getLanguage());
        } else {
            posterUrl = video.getShowablePosterPath(this);
        }
        data.putString(AppConfig.posterPathKey, posterUrl);
        ((MyBottomSheetDialogFragment) sheetDialogFragment).setBaseData(this, video.getTitle(), 14);
        ((MyBottomSheetDialogFragment) sheetDialogFragment).setBundle(data);
        ((MyBottomSheetDialogFragment) sheetDialogFragment).setPrimaryButtonText("Delete");
        ((MyBottomSheetDialogFragment) sheetDialogFragment).setSecondaryButtonText("Remove");
        ((MyBottomSheetDialogFragment) sheetDialogFragment).setBottomSheetListener(new SeekListener() {
            @Override
            public void onProgressStart(Object data) {
                LOG.info("Cancel Download User Also Want");
                mDownloadManager.cancelDownload(video);

                adapter.removeItem(video.getSkuId());
            }

            @Override
            public void onProgressStop(Object data) {

            }

            @Override
            public void onCancelled() {

            }
        });
        // isDestroyed exists only from API 17. From that level on, the sheet is skipped for a
        // destroyed activity; older versions show it without the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                sheetDialogFragment.show(getSupportFragmentManager(), "bottomSheet");
            }
        } else {
            sheetDialogFragment.show(getSupportFragmentManager(), "bottomSheet");
        }
    }


    /**
     * Registers the listener first so events caused by the pause reach this screen. The
     * manual-pause flag set here is cleared again by startVideo.
     */
    public void pauseManually() {
        LOG.info("T1 pause init call");
        mDownloadManager.setDownloadListener(downloadListener);
        mDownloadManager.setManuallyPaused(true);
        mDownloadManager.pauseDownload(true);
    }


    public void resumeVideo(final Video selectedVideo) {
        // Ignore repeated requests within a short interval
        if (!resumeScheduled) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumeScheduled = false;
                }
            }, 200);
            resumeScheduled = true;
            Video video;
            if (selectedVideo == null) {
                // A null argument means resume whatever the manager currently has as its top
                // video.
                video = mDownloadManager.getTopVideo();
            } else {
                video = selectedVideo;
            }

            if (video == null) {
                startVideo(null);
            } else if (!StorageUtils2.hasSpaceForVideo(this, video.getRemainingSize())) {
                if (StorageUtils2.hasSpaceOnCurrentStorage(this, video.getRemainingSize())) {
                    // The selected storage is too small but the current storage has room, so a
                    // storage-switch dialog is offered. Its callback retries resumeVideo with the
                    // same argument, which is accepted once the 200 ms window has passed.
                    AppHelper.showStorageSwitchDialog(this, new SeekableListener() {
                        @Override
                        public void onSeekableChanged(boolean isSeekable) {
                            resumeVideo(selectedVideo);
                        }
                    }, true);
                } else {
                    AppHelper.showShortToast(getApplicationContext(), "No space left on selected storage. Clean storage and try again");
                }
            } else {
                // Passes selectedVideo rather than video, so resuming the top video still hands
                // null on to startVideo.
                startVideo(selectedVideo);
            }
        }
    }

    private void startVideo(final Video video) {
        mDownloadManager.setManuallyPaused(false);
        mDownloadManager.setDownloadListener(downloadListener);
        // && binds before ||, so this reads (video != null && canResume(video, true)) ||
        // canResume(true). With a null video, only the general canResume(true) decides.
        if (video != null && mDownloadManager.canResume(video, true) || mDownloadManager.canResume(true)) {
            resumeOrStartVideo(video);
            scheduleRefresh();
        }
    }

    /**
     * Starts DownloadService with a one-element list under "video_t_d", which holds null when
     * resuming by default, and the RESUME_OR_START code under "d_s_k".
     */
    private void resumeOrStartVideo(final Video video) {
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
        ArrayList<Video> videos = new ArrayList<>();
        videos.add(video);
        intent.putExtra("video_t_d", videos);

        intent.putExtra("d_s_k", DownloadCommand.RESUME_OR_START.getCode());
        startService(intent);
    }

    public void scheduleRefresh() {
        // Clearing pending copies before posting leaves exactly one queued poll from this call.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    /**
     * Called on each polling tick while downloading. The adapter is used without a null check
     * because it is assigned in onCreate before polling is first posted.
     */
    final void refreshTopVideo() {

        loadTopVideo();
        if (topVideo != null) {
            adapter.moveToTop(topVideo);
            adapter.updateProgress();
        }
    }
}
