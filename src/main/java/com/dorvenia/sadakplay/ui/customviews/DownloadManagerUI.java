/*
 * Follows one download at a time: findShownVideo picks a video from the injected DownloadManager,
 * and refresh draws it. A Handler repeats refresh every second from attach until detach. setVideos
 * narrows which videos count. The button either pauses the manager directly or asks
 * DownloadService to resume, and in both cases the view redraws at once.
 */
package com.dorvenia.sadakplay.ui.customviews;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Progress of the videos just handed to DownloadService: the one being downloaded (else the
 * first still queued) with its poster, progress and a Pause/Resume button, refreshed every second
 * while shown. When none is left it shows how the last download ended.
 */
public class DownloadManagerUI extends LinearLayout {
    @Inject
    DownloadManager mDownloadManager;
    /**
     * A private copy of the list given to setVideos; when it is empty, the view follows whatever
     * the manager is downloading.
     */
    private final List<Video> videos = new ArrayList<>();
    private final ImageView posterView;
    private final TextView titleText, progressText;
    private final ProgressBar progressBar;
    private final Button pauseResumeButton;
    private final Handler handler = new Handler();
    /**
     * The video last drawn: it lets refresh skip reloading the title and poster, and it is what
     * the button acts on.
     */
    private Video shownVideo;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Re-posts itself, which gives a one-second loop until onDetachedFromWindow removes
            // it.
            handler.postDelayed(this, 1000);
        }
    };

    public DownloadManagerUI(Context context) {
        this(context, null);
    }

    public DownloadManagerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.download_manager_ui, this, true);
        posterView = findViewById(R.id.poster);
        titleText = findViewById(R.id.title);
        progressBar = findViewById(R.id.download_progress);
        progressText = findViewById(R.id.download_progress_text);
        pauseResumeButton = findViewById(R.id.pause_resume);
        pauseResumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseOrResume();
            }
        });
        // Injection is skipped in the layout editor, where mDownloadManager stays null, and the
        // refresh loop is likewise started only outside edit mode.
        if (!isInEditMode()) {
            DaggerUtil.inject(this);
        }
    }

    /**
     * The videos to follow; with none, the manager's current video is shown.
     */
    public void setVideos(List<Video> list) {
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        refresh();
    }

    final Video findShownVideo() {
        Video current = mDownloadManager.getMVideo();
        // The manager's current video wins when no list is set or the list contains it. Otherwise
        // the first listed SKU the manager still has queued is shown, using the manager's own
        // object.
        if (current != null && (videos.isEmpty() || videos.contains(current))) {
            return current;
        }
        for (Video video : videos) {
            Video queued = mDownloadManager.getQueuedVideo(video.getSkuId());
            if (queued != null) {
                return queued;
            }
        }
        return null;
    }

    public void refresh() {
        Video video = findShownVideo();
        if (video == null) {
            progressBar.setVisibility(GONE);
            pauseResumeButton.setVisibility(GONE);
            String message = mDownloadManager.getDownloadStatusMessage();
            progressText.setText(message == null || message.isEmpty() ? "No download in progress" : message);
            // With nothing left to show, the title falls back to the first listed video only if
            // nothing was ever shown, so a finished video keeps its title.
            if (shownVideo == null && !videos.isEmpty()) {
                titleText.setText(videos.get(0).getTitle());
            }
            return;
        }
        // The title and poster change only when the SKU changes, so the one-second loop does not
        // reload the image on every tick.
        if (shownVideo == null || !shownVideo.getSkuId().equals(video.getSkuId())) {
            titleText.setText(video.getTitle());
            Glide.with(getContext()).load(video.getShowablePosterPath(getContext()))
                    .placeholder(R.drawable.background_video_default).into(posterView);
        }
        shownVideo = video;
        progressBar.setVisibility(VISIBLE);
        video.setProgress(progressBar);
        boolean downloading = mDownloadManager.isDownloading(video.getSkuId());
        progressText.setText((downloading ? "Downloading " : "Paused ") + video.getSizeWithProgress());
        // The button shows while downloading, labelled Pause, or when the manager says the video
        // can be resumed, labelled Resume.
        pauseResumeButton.setVisibility(downloading || mDownloadManager.canResume(video, true) ? VISIBLE : GONE);
        pauseResumeButton.setText(downloading ? R.string.pause : R.string.resume);
    }

    final void pauseOrResume() {
        if (shownVideo == null) {
            return;
        }
        // Pausing goes through the manager and is marked as manual. Resuming clears that mark and
        // sends just this video to DownloadService with the resume-or-start command.
        if (mDownloadManager.isDownloading(shownVideo.getSkuId())) {
            mDownloadManager.setManuallyPaused(true);
            mDownloadManager.pauseDownload(true);
        } else {
            mDownloadManager.setManuallyPaused(false);
            Intent intent = new Intent(getContext().getApplicationContext(), DownloadService.class);
            ArrayList<Video> list = new ArrayList<>();
            list.add(shownVideo);
            intent.putExtra("video_t_d", list);
            intent.putExtra("d_s_k", DownloadCommand.RESUME_OR_START.getCode());
            getContext().startService(intent);
        }
        // Redraws at once instead of waiting for the next tick.
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            handler.post(refresher);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop, so a detached view is no longer refreshed.
        handler.removeCallbacks(refresher);
    }
}
