/*
 * Looks up each child view of a content-item row once, so the owning adapter's binding code can
 * reuse the references. The constructor then passes the poster and state-text containers to the
 * adapter's setPosterLayout with the adapter's categoryType, and finally asks the adapter to
 * attach its event listeners to this holder. categoryType is read when the holder is built, so
 * holders already created keep the value they were given.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ui.customviews.BaseProgressBar;

public class ContentItemViewHolder extends RecyclerView.ViewHolder {


    ImageView backgroundFrame;
    TextView stickerTextRight, stateTextView, stateTextProgress, localeText, titleText, qualityText, durationText;
    ImageButton contentStateButton, secondaryStateButton;
    View rippleView, stateTextLayout;
    public ImageView placeImage;
    FrameLayout maturityLayout;
    final ContentItemListAdapter outerAdapter;

    final View infoLayout;
    final BaseProgressBar downloadProgress;

    public ContentItemViewHolder(final ContentItemListAdapter adapter, View view) {
        super(view);
        outerAdapter = adapter;

        titleText = view.findViewById(R.id.title_text);
        placeImage = view.findViewById(R.id.placeImage);
        backgroundFrame = view.findViewById(R.id.background_frame);
        rippleView = view.findViewById(R.id.ripple_view);

        infoLayout = view.findViewById(R.id.info_layout);
        stateTextView = (TextView) view.findViewById(R.id.state_textview);
        stateTextProgress = (TextView) view.findViewById(R.id.state_text_progress);
        stateTextLayout = view.findViewById(R.id.state_text_layout);
        // The state text and the right sticker start hidden, so binding code must show them when
        // needed; recycled rows keep whatever visibility was last set.
        stateTextLayout.setVisibility(View.GONE);
        downloadProgress = (BaseProgressBar) view.findViewById(R.id.download_progress);
        localeText = (TextView) view.findViewById(R.id.locale_text);
        stickerTextRight = (TextView) view.findViewById(R.id.sticker_text_right);
        stickerTextRight.setVisibility(View.GONE);
        contentStateButton = (ImageButton) view.findViewById(R.id.btn_content_state);
        secondaryStateButton = (ImageButton) view.findViewById(R.id.btn_secondary_state);
        maturityLayout = (FrameLayout) view.findViewById(R.id.maturity_layout);
        // The poster container is needed only for the adapter call below, so it is kept in a local
        // variable rather than a field.
        FrameLayout posterLayout = (FrameLayout) view.findViewById(R.id.poster_layout);

        durationText = (TextView) view.findViewById(R.id.duration_text);
        qualityText = (TextView) view.findViewById(R.id.quality_text);

        adapter.setPosterLayout(posterLayout, stateTextLayout, adapter.categoryType);

        // Listeners are attached last, after every field has been assigned, so the adapter can use
        // any of them while wiring handlers.
        adapter.setEventListeners(this);
    }
}
