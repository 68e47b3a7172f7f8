/*
 * Binds a row in the download-status list and routes its three tap targets. The pause/resume
 * button does one of two things. For a video that is not online, it opens a bottom sheet whose
 * action leads to the store-info screen; otherwise it passes the tap to the adapter's status
 * listener as a menu click. The state button forwards a plain video click, and the thumbnail opens
 * the detail screen. Each handler reads the current adapter position and the adapter's
 * contentItems list, checking first that the position is bound and in range.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.SadakStoreInfoActivity;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;

public class DownloadStatusViewHolder extends RecyclerView.ViewHolder {
    ImageView contentStateButton, thumbnailView;
    final ProgressBar downloadProgress;

    TextView placeName, cardGenre;
    CardView placeCard;
    final TextView downloadProgressText, durationText, sizeText;
    final ImageView pauseResumeButton;

    LinearLayout mainHolder;

    final DownloadStatusListAdapter downloadAdapter;

    public DownloadStatusViewHolder(final DownloadStatusListAdapter adapter, final View view) {
        super(view);
        downloadAdapter = adapter;

        mainHolder = view.findViewById(R.id.mainHolder);
        placeName = view.findViewById(R.id.placeName);
        placeCard = view.findViewById(R.id.placeCard);
        downloadProgress = view.findViewById(R.id.download_progress);
        // The progress bar starts hidden, and binding code decides when to show it.
        downloadProgress.setVisibility(View.GONE);
        downloadProgressText = view.findViewById(R.id.download_progress_text);

        cardGenre = view.findViewById(R.id.cardgenre);
        pauseResumeButton = view.findViewById(R.id.btn_pause_resume);
        thumbnailView = view.findViewById(R.id.thumbnails);
        contentStateButton = view.findViewById(R.id.btn_content_state);

        sizeText = view.findViewById(R.id.size);
        durationText = view.findViewById(R.id.duration);


        pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The onClick parameter shadows the constructor's view, so the listener below
                // receives the tapped button, not the whole row.
                int pos = getAdapterPosition();
                DownloadStatusListAdapter.LOG.info("Cancel Download for " + pos);
                // A tap can arrive after the list has changed, so the position is checked against
                // both NO_POSITION and the current list size before any lookup.
                if (pos != RecyclerView.NO_POSITION && adapter.contentItems != null && pos < adapter.contentItems.size()) {
                    Video video = adapter.getItem(pos);
                    // If getItem returns null, the else branch runs, so onVideoMenuClick must
                    // accept a null video.
                    if (video != null && !video.isOnline()) {
                        // Offline videos can't be downloaded here; point the user to a public spot instead
                        CustomBottomSheetDialogFragment bottomSheetDialogFragment = new MyBottomSheetDialogFragment();
                        ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBaseData(adapter.mContext, video.getTitle(), 8);
                        // The sheet's arguments carry the SKU and an image URL for the header.
                        Bundle args = new Bundle();
                        args.putString(AppConfig.skuKey, video.getSkuId());
                        String noTileUrl;
                        // The image source is chosen in order: a YouTube URL when the code is
                        // non-empty, else a tile URL from the SKU and language when the video has
                        // a tile, else the poster path. For example, a video with an empty code
                        // and hasTile true gets the tile URL.
                        if (video.getYoutubeCode() != null && video.getYoutubeCode().length() > 0)
                            noTileUrl = ContentItem.getYoutubeUrl(video.getYoutubeCode());
                        else if (video.isHasTile())
                            noTileUrl = ContentItem.getTileUrl(video.getSkuId(), video.getLanguage());
                        else
                            noTileUrl = video.getShowablePosterPath(adapter.mContext);
                        DownloadStatusListAdapter.LOG.info("URL TO BS " + noTileUrl);
                        args.putString(AppConfig.posterPathKey, noTileUrl);
                        // Coming-soon videos get a wait message; any other offline video is told
                        // to visit a public spot.
                        String message = video.isComingSoon() ? "Coming Soon!\nDownload will start once the video is available" : "You must visit a Public Spot to download";

                        args.putString("message", message);
                        ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBundle(args);
                        ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBottomSheetListener(new SeekListener() {
                            @Override
                            public void onProgressStart(Object object) {
                                // Only the progress-start callback acts, by opening the store-info
                                // screen; stop and cancel do nothing.
                                adapter.mContext.startActivity(new Intent(adapter.mContext, SadakStoreInfoActivity.class));
                            }

                            @Override
                            public void onProgressStop(Object object) {

                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                        // The sheet is shown through the adapter's child fragment manager under
                        // the tag bottomSheet.
                        bottomSheetDialogFragment.show(adapter.childFragmentManager, "bottomSheet");
                    } else
                        adapter.onStatusItemClickListener.onVideoMenuClick(view, video, pos);
                }
            }
        });

        contentStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = getAdapterPosition();
                DownloadStatusListAdapter.LOG.info("Cancel Download for " + pos);
                if (pos != RecyclerView.NO_POSITION && adapter.contentItems != null
                        && pos < adapter.contentItems.size()) {
                    Video video = adapter.getItem(pos);
                    // Unlike the pause button, this path forwards every in-range video straight to
                    // the listener, whether online or not.
                    adapter.onStatusItemClickListener.onVideoClick(view, video, pos);
                }
            }
        });

        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && adapter.contentItems != null
                        && pos < adapter.contentItems.size()) {
                    // The raw ContentItem is read from contentItems because openVideoDetail takes
                    // a ContentItem rather than the Video that getItem returns.
                    ContentItem contentItem = adapter.contentItems.get(pos);
                    openVideoDetail(contentItem);
                }
            }
        });


    }

    /**
     * Starts the detail screen for a result with request code 32, passing the item under place_id
     * and a RECURSIVE flag set to true.
     */
    final void openVideoDetail(ContentItem contentItem) {
        Intent intent = new Intent(downloadAdapter.mContext, VideoDetailActivity.class);
        intent.putExtra("place_id", contentItem);
        intent.putExtra("RECURSIVE", true);
        downloadAdapter.mContext.startActivityForResult(intent, 32);
    }

}
