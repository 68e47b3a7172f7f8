package com.dorvenia.sadakplay.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.HorizontalScrollEvent;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Content cards: one horizontal row of the outer list, or the grid of search results and of a
 * category page. A row can end with a loader tile (type 5) while it still pages sideways, or with
 * a "more" tile (type 10).
 */
public class ContentItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final Logger LOG = LoggerFactory.getLogger(ContentItemListAdapter.class);

    final Context mContext;
    final List<Video> contentItems;
    /**
     * Grid of a whole list (search, category page): no loader or "more" tile.
     */
    final boolean isGrid;
    /**
     * Item type code of the cards (AppHelper.getItemTypeCode): 1 movie, 4 album, else 3.
     */
    int categoryType;
    NestedItemClickListener nestedItemClickListener;
    /**
     * Outer row position, reported with each click and matched against HorizontalScrollEvents.
     */
    int sectionId;
    int totalCount;
    boolean hasFooter;
    boolean hasLoader;

    public ContentItemListAdapter(Context context, List<Video> contentItems, boolean isGrid, int itemType) {
        this.mContext = context;
        this.contentItems = contentItems;
        this.isGrid = isGrid;
        this.categoryType = itemType;
    }

    public void setNestedItemClickListener(NestedItemClickListener nestedItemClickListener) {
        this.nestedItemClickListener = nestedItemClickListener;
    }

    public Video getItem(int position) {
        return position >= 0 && position < contentItems.size() ? contentItems.get(position) : null;
    }

    public void clearAll() {
        contentItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page. A null page (the end of the results) changes nothing.
     */
    public void notifyItemRangeInserted(List<Video> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        int start = contentItems.size();
        contentItems.addAll(videos);
        notifyItemRangeInserted(start, videos.size());
    }

    private int tailType() {
        return tailTypeFor(contentItems.size());
    }

    /**
     * The tail tile for a row of size items: the loader while the row can still page sideways
     * (fewer than AppConfig.pageSize items and fewer than the list holds, totalCount being the
     * count beyond the first page), else the "more" tile when the list has more, else none.
     */
    private int tailTypeFor(int size) {
        boolean loader = !isGrid && hasLoader && size < AppConfig.pageSize && size < totalCount + AppConfig.pageSize;
        return loader ? 5 : !isGrid && hasFooter ? 10 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position < contentItems.size() ? 0 : tailType();
    }

    @Override
    public int getItemCount() {
        return contentItems.size() + (tailType() != 0 ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 10:
                return new MoreViewHolder(this, inflater.inflate(R.layout.layout_footer_item, parent, false));
            case 5:
                return new ProgressViewHolder(this, inflater.inflate(R.layout.loading_footer, parent, false));
            default:
                return new ContentItemViewHolder(this, inflater.inflate(R.layout.content_item_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentItemViewHolder) {
            bindCard((ContentItemViewHolder) holder, contentItems.get(position));
        } else if (holder instanceof MoreViewHolder) {
            MoreViewHolder moreHolder = (MoreViewHolder) holder;
            String more = mContext.getString(R.string.more_caps);
            moreHolder.moreSizeText.setText(totalCount > 0 ? totalCount + " " + more : more);
            moreHolder.moreFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nestedItemClickListener != null) {
                        nestedItemClickListener.onNestedItemClick(R.id.more_framelayout, holder.getAdapterPosition(), sectionId, null);
                    }
                }
            });
        }
    }

    final void bindCard(ContentItemViewHolder holder, Video video) {
        holder.titleText.setText(video.getTitle());
        String subTitle = !StringUtils.isEmpty(video.getLocaleTitle()) ? video.getLocaleTitle() : video.getGenre();
        holder.localeText.setText(subTitle != null ? subTitle : "");
        holder.durationText.setVisibility(video.getDuration() > 0 ? View.VISIBLE : View.GONE);
        holder.durationText.setText(TimeUtils.formatDuration(video.getDuration()));
        holder.qualityText.setVisibility(video.getResolution() != null ? View.VISIBLE : View.GONE);
        holder.qualityText.setText(video.getResolution());
        holder.stickerTextRight.setVisibility(!StringUtils.isEmpty(video.getSticker()) ? View.VISIBLE : View.GONE);
        holder.stickerTextRight.setText(video.getSticker());
        // The maturity badge shows for "high" maturity while the age-restriction preference is off.
        boolean mature = "high".equals(video.getMaturity()) && !AppPreferences.isAgeRestricted(mContext);
        holder.maturityLayout.setVisibility(mature ? View.VISIBLE : View.GONE);
        PosterBinder.bindPoster(holder.placeImage, video, mContext);

        int state = video.getContentState();
        holder.secondaryStateButton.setVisibility(View.GONE);
        if (state == ContentState.CURRENT_STATE_DOWNLOADED.getValue()) {
            holder.contentStateButton.setImageResource(R.drawable.ic_play_arrow_primary_24dp);
        } else if (state == ContentState.CURRENT_STATE_LOCKED.getValue()) {
            holder.contentStateButton.setImageResource(R.drawable.ico_lock_new);
        } else {
            holder.contentStateButton.setImageResource(R.drawable.ico_download_green);
        }
        if (state == ContentState.CURRENT_STATE_DOWNLOADING.getValue() || state == ContentState.CURRENT_STATE_QUEUED.getValue()) {
            holder.stateTextLayout.setVisibility(View.VISIBLE);
            holder.stateTextView.setText(R.string.download_in_progress);
        } else if (state == ContentState.CURRENT_STATE_PAUSED.getValue()) {
            holder.stateTextLayout.setVisibility(View.VISIBLE);
            holder.stateTextView.setText(R.string.download_is_paused);
        } else {
            holder.stateTextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every part of a card opens it: the click reports card_frame_layout with the card's position,
     * the row and the poster as the shared view.
     */
    final void setEventListeners(final ContentItemViewHolder holder) {
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (nestedItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    nestedItemClickListener.onNestedItemClick(R.id.card_frame_layout, position, sectionId, holder.placeImage);
                }
            }
        };
        holder.rippleView.setOnClickListener(openListener);
        holder.infoLayout.setOnClickListener(openListener);
        holder.contentStateButton.setOnClickListener(openListener);
        holder.itemView.setOnClickListener(openListener);
    }

    /**
     * Sizes the poster for the card type; the state text block takes the poster's width.
     */
    final void setPosterLayout(FrameLayout posterLayout, View stateTextLayout, int categoryType) {
        Resources resources = mContext.getResources();
        int width, height;
        switch (categoryType) {
            case 1:
                width = (int) resources.getDimension(R.dimen.poster_movie_image_width);
                height = (int) resources.getDimension(R.dimen.poster_movie_image_height);
                break;
            case 4:
                width = (int) resources.getDimension(R.dimen.poster_album_image_width);
                height = (int) resources.getDimension(R.dimen.poster_album_image_height);
                break;
            default:
                width = (int) resources.getDimension(R.dimen.poster_other_image_width);
                height = (int) resources.getDimension(R.dimen.poster_other_image_height);
        }
        posterLayout.setLayoutParams(new FrameLayout.LayoutParams(isGrid ? FrameLayout.LayoutParams.MATCH_PARENT : width, height));
        ViewGroup.LayoutParams params = stateTextLayout.getLayoutParams();
        params.width = isGrid ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        stateTextLayout.setLayoutParams(params);
    }

    /**
     * Sizes the "more" or loader tile like a poster of the card type.
     */
    final void setMoreLayout(int categoryType, View view) {
        Resources resources = mContext.getResources();
        switch (categoryType) {
            case 1:
                view.setLayoutParams(new FrameLayout.LayoutParams((int) resources.getDimension(R.dimen.poster_movie_image_width), (int) resources.getDimension(R.dimen.poster_more_movie_image_height)));
                break;
            case 4:
                view.setLayoutParams(new FrameLayout.LayoutParams((int) resources.getDimension(R.dimen.poster_album_image_width), (int) resources.getDimension(R.dimen.poster_more_album_image_height)));
                break;
            default:
                view.setLayoutParams(new FrameLayout.LayoutParams((int) resources.getDimension(R.dimen.poster_other_image_width), (int) resources.getDimension(R.dimen.poster_more_other_image_height)));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!isGrid && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * A sideways page of this row arrived: HomeFragment has already appended the videos to the
     * row's list, start being the size before. The tail tile is then switched as the new size
     * demands.
     */
    @Subscribe
    public void onEvent(HorizontalScrollEvent event) {
        if (event.getAdapterPos() != sectionId || event.isPersonalities()) {
            return;
        }
        int oldTail = tailTypeFor(contentItems.size() - event.getCount());
        boolean hadTail = oldTail != 0;
        notifyItemRangeInserted(event.getStart(), event.getCount());
        int newSize = contentItems.size();
        if (hadTail && tailType() == 0) {
            notifyItemRemoved(newSize);
        } else if (hadTail && oldTail != tailType()) {
            notifyItemChanged(newSize);
        } else if (!hadTail && tailType() != 0) {
            notifyItemInserted(newSize);
        }
    }
}
