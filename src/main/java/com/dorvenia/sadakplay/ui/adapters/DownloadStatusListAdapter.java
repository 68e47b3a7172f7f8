/*
 * Shows a download queue whose rows follow what the injected DownloadManager reports.
 * onBindViewHolder asks the manager, row by row, whether that video is downloading. The owner
 * keeps the list in step through addItem, removeItem, moveToTop and notifyItemChanged, and all
 * four find rows by SKU through indexOf. updateProgress redraws only the rows being downloaded,
 * and setEnabledAll turns every resume button on or off at once.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The download queue of DownloadStatusActivity: the video being downloaded first, then the queued
 * ones, each with its progress, a resume button and a cancel button.
 */
public class DownloadStatusListAdapter extends RecyclerView.Adapter<DownloadStatusViewHolder> {
    static final Logger LOG = LoggerFactory.getLogger(DownloadStatusListAdapter.class);
    final Activity mContext;
    final List<Video> contentItems;
    final FragmentManager childFragmentManager;
    final VideoClickListener onStatusItemClickListener;
    /**
     * Starts false, so every pause/resume button stays disabled until setEnabledAll(true) is
     * called.
     */
    private boolean enabledAll;

    @Inject
    DownloadManager mDownloadManager;

    /**
     * isOnline is the mode the screen was opened in; each row decides by its own video.
     */
    public DownloadStatusListAdapter(Activity context, List<Video> queued, boolean isOnline,
                                     VideoClickListener listener, FragmentManager fragmentManager) {
        // Injection comes first so that mDownloadManager is set before any row is bound.
        DaggerUtil.inject(this);
        mContext = context;
        // The queue is copied, so later add and remove calls change only the adapter's list and
        // not the caller's; a null queue gives an empty list.
        contentItems = queued != null ? new ArrayList<>(queued) : new ArrayList<Video>();
        onStatusItemClickListener = listener;
        childFragmentManager = fragmentManager;
    }

    @Override
    public DownloadStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_status_list_item, parent, false);
        return new DownloadStatusViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(DownloadStatusViewHolder holder, int position) {
        Video video = contentItems.get(position);
        holder.placeName.setText(video.getTitle());
        holder.cardGenre.setText(video.getGenre());
        holder.sizeText.setText(video.getSdSize() + " MB");
        holder.durationText.setText(video.getDuration() > 0 ? TimeUtils.formatDurationShort(video.getDuration(), false) : "");
        // A row counts as started if it is downloading, is in the paused state, or the second
        // entry of its downloaded size is above zero. Only started rows show a progress bar, and
        // the bar is filled from the video itself.
        boolean downloading = mDownloadManager.isDownloading(video);
        boolean started = downloading || video.getContentState() == ContentState.CURRENT_STATE_PAUSED.getValue()
                || video.getDownloadedSize()[1] > 0;
        holder.downloadProgress.setVisibility(started ? View.VISIBLE : View.GONE);
        if (started) {
            video.setProgress(holder.downloadProgress);
        }
        // The text is chosen in that order: downloading wins, then any other started row shows as
        // Paused, and the rest show Queued.
        holder.downloadProgressText.setText(downloading ? "Downloading " + video.getSizeWithProgress()
                : started ? "Paused " + video.getSizeWithProgress() : "Queued");
        holder.pauseResumeButton.setImageResource(downloading ? R.drawable.ic_pause_white : R.drawable.ic_resume_white);
        // The downloading row's button stays disabled and dimmed to 0.4 even when enabledAll is
        // true. For example, enabledAll true on a row that is not downloading gives an enabled
        // button at full alpha.
        holder.pauseResumeButton.setEnabled(enabledAll && !downloading);
        holder.pauseResumeButton.setAlpha(enabledAll && !downloading ? 1f : 0.4f);
        Glide.with(mContext).load(video.getShowablePosterPath(mContext))
                .placeholder(R.drawable.background_video_default).into(holder.thumbnailView);
    }

    @Override
    public int getItemCount() {
        return contentItems.size();
    }

    public Video getItem(int position) {
        return contentItems.get(position);
    }

    /**
     * Compares SKUs ignoring case and returns the first match, or -1 when there is none.
     */
    private int indexOf(String sku) {
        for (int i = 0; i < contentItems.size(); i++) {
            if (contentItems.get(i).getSkuId().equalsIgnoreCase(sku)) {
                return i;
            }
        }
        return -1;
    }

    public void addItem(Video video) {
        // A null video is ignored, and so is a SKU already listed, so addItem never adds a second
        // row for the same SKU.
        if (video != null && indexOf(video.getSkuId()) < 0) {
            contentItems.add(video);
            notifyItemInserted(contentItems.size() - 1);
        }
    }

    public void removeItem(String sku) {
        int index = indexOf(sku);
        if (index >= 0) {
            contentItems.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Puts the manager's current video (whose progress the download thread keeps updating) first.
     */
    public void moveToTop(Video video) {
        // For example, a video at index 3 is removed there and inserted at 0. At index 0 it is
        // replaced in place with a single change notice. If it is not found, it is simply inserted
        // at 0.
        int index = indexOf(video.getSkuId());
        if (index == 0) {
            contentItems.set(0, video);
            notifyItemChanged(0);
            return;
        }
        if (index > 0) {
            contentItems.remove(index);
            notifyItemRemoved(index);
        }
        contentItems.add(0, video);
        notifyItemInserted(0);
    }

    public void notifyItemChanged(Video video) {
        // The stored object is replaced by the given one, so the row binds that instance; a null
        // video or an unknown SKU is ignored.
        int index = video != null ? indexOf(video.getSkuId()) : -1;
        if (index >= 0) {
            contentItems.set(index, video);
            notifyItemChanged(index);
        }
    }

    public void setEnabledAll(boolean enabled) {
        // Redraws all rows only when the flag actually changes.
        if (enabledAll != enabled) {
            enabledAll = enabled;
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws the progress of the video being downloaded.
     */
    public void updateProgress() {
        // Each row the manager reports as downloading gets a change notice, so only those rows
        // rebind.
        for (int i = 0; i < contentItems.size(); i++) {
            if (mDownloadManager.isDownloading(contentItems.get(i))) {
                notifyItemChanged(i);
            }
        }
    }
}
