/*
 * Handles clicks on list items of a TabFragment, following the same branches as the fragment's own
 * onItemClickListener field and writing state through the held fragment reference. A card click
 * plays a downloaded video, or asks to unlock it first, but only when the host is MyHomeActivity
 * showing the downloaded list. A click on the state button runs the download checks.
 */
package com.dorvenia.sadakplay.ui;

import android.view.View;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;

import java.io.File;

class TabFragment$1 implements ItemClickListener {
    final TabFragment outerFragment;

    TabFragment$1(TabFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onItemClick(View v, ContentItem contentItem, int position, int viewId, int layoutViewId) {
        // The position is stored before branching so that removeItemFromList and the age dialog's
        // row refresh act on this row.
        outerFragment.adapterPosition = position;

        switch (layoutViewId) {
            case R.id.placeCard:
                // The item is cast to Video, so card items must be Video instances or a
                // ClassCastException is thrown.
                TabFragment.mSelectedVideo = (Video) contentItem;
                if (outerFragment.getActivity() instanceof MyHomeActivity && MyDownloadsFragment.contentType == ContentState.CURRENT_STATE_DOWNLOADED.getValue()) {

                    // Unpaid items with a non-zero price go to the unlock dialog. An unpaid item
                    // priced 0 falls through and plays like a paid one.
                    if (!TabFragment.mSelectedVideo.isPaid() && TabFragment.mSelectedVideo.getPrice() != 0) {
                        outerFragment.unlockPopupDisplay(TabFragment.mSelectedVideo);
                        return;
                    } else {

                        String videoPath[] = TabFragment.mSelectedVideo.getContentPaths();
                        // Only the first content path is checked on disk. A null array or a
                        // missing file leads to the toast.
                        if (videoPath != null && new File(videoPath[0]).exists()) {
                            outerFragment.startPlayerViewActivity(TabFragment.mSelectedVideo);
                        } else {
                            AppHelper.showLongToast(outerFragment.getContext(), "Unable to play, file not found. Do pull to refresh.");
                        }
                    }
                }
                break;
            case R.id.btn_content_state:
                outerFragment.processContentPriceState(contentItem);
                break;
            default:
                break;
        }
    }
}
