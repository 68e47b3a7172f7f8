/*
 * Builds the outer vertical list, where getItemViewType picks one of three kinds for each row from
 * its category name. Each row bind creates a fresh horizontal adapter, either
 * ContentItemListAdapter or PersonalityListAdapter, and passes it the row's position as its
 * section id. Data comes in through init and the setters, which swap references without sending
 * any change notice, so new data shows only when the owner notifies. Taps on "more", taps on
 * highlights and reaching a row's right end are all reported to the owner with the row's current
 * adapter position.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler;
import com.dorvenia.sadakplay.ui.PageSelectionListener;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The vertical list of rows on the Home tab and in the detail screen's navigation. Rows are named
 * by categories: a name in contentInfo is a highlighted video (one big card), a "PERSONALITY$"
 * name a row of personalities from personalityMap, any other a row of videos from groupedVideos.
 * totalContents and hasFooters are index-aligned with categories.
 */
public class OuterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final Logger LOG = LoggerFactory.getLogger(OuterRecyclerAdapter.class);

    /**
     * View type codes returned by getItemViewType; personality rows and plain rows both use
     * RowHolder.
     */
    static final int TYPE_ROW = 0, TYPE_HIGHLIGHT = 1, TYPE_PERSONALITY = 2;

    /**
     * Held weakly so the adapter does not keep the context alive; each use calls get().
     */
    WeakReference<Context> mActivity;
    Map<String, List<Video>> groupedVideos;
    List<String> categories;
    List<Integer> totalContents;
    List<Boolean> hasFooters;
    List<String> contentInfo;
    Map<String, List<Personality>> personalityMap;
    NestedItemClickListener outerNestedItemClickListener;
    FragmentManager childFragmentManager;
    PageSelectionListener horizontalScroll;
    int contentType;
    boolean isHomeFragment;

    /**
     * The raw list goes straight to init, which reads its entries as Integer counts.
     */
    public OuterRecyclerAdapter(Context context, Map<String, List<Video>> groupedVideos, List<String> categories, List totalContents) {
        init(context, groupedVideos, categories, totalContents);
    }

    public void init(Context context, Map<String, List<Video>> groupedVideos, List<String> categories, List<Integer> totalContents) {
        // The fields are replaced, not copied, so later changes to these collections show on the
        // next bind.
        this.mActivity = new WeakReference<>(context);
        this.groupedVideos = groupedVideos;
        this.categories = categories;
        this.totalContents = totalContents;
    }

    public void setHasFooters(List<Boolean> hasFooters) {
        this.hasFooters = hasFooters;
    }

    public void setContentInfo(List<String> contentInfo) {
        this.contentInfo = contentInfo;
    }

    /**
     * Rows added by paging carry their highlight names in categories only; they are taken into
     * contentInfo so those rows show as highlights too.
     */
    public void updateContentInfo() {
        // Does nothing without a contentInfo list; otherwise it adds to that list, which must
        // therefore be mutable.
        if (contentInfo == null) {
            return;
        }
        for (String category : categories) {
            // Only the "Highlighted " prefix is checked, and names already present are skipped, so
            // calling this again adds nothing twice.
            if (category.startsWith("Highlighted ") && !contentInfo.contains(category)) {
                contentInfo.add(category);
            }
        }
    }

    public void setOuterNestedItemClickListener(NestedItemClickListener outerNestedItemClickListener) {
        this.outerNestedItemClickListener = outerNestedItemClickListener;
    }

    public void setChildFragmentManager(FragmentManager childFragmentManager) {
        this.childFragmentManager = childFragmentManager;
    }

    public void setPersonalityMap(Map<String, List<Personality>> personalityMap) {
        this.personalityMap = personalityMap;
    }

    public void setHorizontalScroll(PageSelectionListener horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setIsHomeFragment(boolean isHomeFragment) {
        this.isHomeFragment = isHomeFragment;
    }

    /**
     * Records the start of a play in another app (no play time can be measured there), off the
     * main thread.
     */
    public static void doPlayTimeTransaction(final String playType, final String skuId, final Context context) {
        // The application context is captured so the background thread keeps no reference to an
        // activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayTimeTransactionHandler handler = new PlayTimeTransactionHandler(appContext);
                handler.setPlayType(playType);
                // Zero times with the "init" marker record the start without any measured
                // duration.
                handler.savePlayTime(0, 0, 0, skuId, false, "init");
            }
        }).start();
    }

    @Override
    public int getItemViewType(int position) {
        String category = categories.get(position);
        // Highlight is checked first, so a category listed in contentInfo is a highlight even if
        // it starts with "PERSONALITY$".
        if (contentInfo != null && contentInfo.contains(category)) {
            return TYPE_HIGHLIGHT;
        }
        // A personality name with no entry in personalityMap falls back to a plain row, which then
        // binds videos from groupedVideos.
        return category.startsWith("PERSONALITY$") && personalityMap != null && personalityMap.containsKey(category) ? TYPE_PERSONALITY : TYPE_ROW;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the hash of the category string, so the same category gives the same id
        // across rebuilds.
        return categories.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        // A null category list counts as empty.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity.get());
        if (viewType == TYPE_HIGHLIGHT) {
            return new HighlightedMainViewHolder(this, inflater.inflate(R.layout.highlighted_item_movie, parent, false));
        }
        final RowHolder holder = new RowHolder(inflater.inflate(R.layout.outer_list_item, parent, false));
        // The position is read at tap time from getAdapterPosition, so inserts or moves since
        // binding don't report the wrong row. Taps during a removal, when the position is
        // NO_POSITION, are dropped.
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (outerNestedItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    outerNestedItemClickListener.onNestedItemClick(R.id.more_text, 0, position, view);
                }
            }
        });
        // Reaching the end of a row asks the owner for its next sideways page.
        holder.innerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = holder.getAdapterPosition();
                // Fires only on rightward scrolls while the inner list's last item is visible. For
                // example, with 10 items and index 9 visible it fires, and it can fire on several
                // scroll events for one row, so the owner must tolerate repeated calls.
                if (horizontalScroll != null && dx > 0 && position != RecyclerView.NO_POSITION
                        && manager.findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1) {
                    horizontalScroll.onPageSelected(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String category = categories.get(position);
        // A highlight row shows the first video of its category in groupedVideos and returns
        // without touching any row views.
        if (holder instanceof HighLightedMainHolder) {
            bindHighlight((HighLightedMainHolder) holder, groupedVideos.get(category));
            return;
        }
        RowHolder rowHolder = (RowHolder) holder;
        // Rows past the end of totalContents or hasFooters get a count of 0 and no footer.
        int totalCount = totalContents != null && position < totalContents.size() ? totalContents.get(position) : 0;
        boolean hasFooter = hasFooters != null && position < hasFooters.size() && hasFooters.get(position);
        rowHolder.moreText.setVisibility(hasFooter ? View.VISIBLE : View.GONE);
        // A new horizontal layout manager and a new inner adapter are set on every bind, so a
        // recycled row keeps neither another category's items nor its scroll position.
        rowHolder.innerRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity.get(), LinearLayoutManager.HORIZONTAL, false));
        if (getItemViewType(position) == TYPE_PERSONALITY) {
            // The heading is the text after the first "$": for example, "PERSONALITY$Actors" gives
            // "Actors".
            rowHolder.headingText.setText(category.split("\\$")[1]);
            PersonalityListAdapter adapter = new PersonalityListAdapter(this, personalityMap.get(category));
            adapter.setSectionId(position);
            adapter.setNestedItemClickListener(outerNestedItemClickListener);
            adapter.setTotalCount(totalCount);
            adapter.setHasFooter(hasFooter);
            rowHolder.innerRecyclerView.setAdapter(adapter);
            return;
        }
        List<Video> videos = groupedVideos.get(category);
        if (videos == null) {
            // A category with no list binds an empty row instead of failing.
            videos = new ArrayList<>();
        }
        // A highlight shown as a plain row (the Best tab) is headed by its video's title.
        rowHolder.headingText.setText(category.startsWith("Highlighted ") && videos.size() > 0 ? videos.get(0).getTitle() : category);
        ContentItemListAdapter adapter = new ContentItemListAdapter(mActivity.get(), videos, false,
                videos.size() > 0 ? AppHelper.getItemTypeCode(videos.get(0).getType()) : 3);
        adapter.sectionId = position;
        adapter.totalCount = totalCount;
        adapter.hasFooter = hasFooter;
        // The inner loader shows only on the Home screen, and only when a page listener is set to
        // fetch more.
        adapter.hasLoader = isHomeFragment && horizontalScroll != null;
        adapter.setNestedItemClickListener(outerNestedItemClickListener);
        rowHolder.innerRecyclerView.setAdapter(adapter);
    }

    final void bindHighlight(HighLightedMainHolder holder, List<Video> videos) {
        // A highlight with no videos hides its whole row view; otherwise only the first video is
        // shown.
        Video video = videos != null && videos.size() > 0 ? videos.get(0) : null;
        holder.itemView.setVisibility(video != null ? View.VISIBLE : View.GONE);
        if (video == null) {
            return;
        }
        holder.titleText.setText(video.getTitle());
        // A null description shows as blank.
        holder.infoText.setText(video.getDescription() != null ? video.getDescription() : "");
        PosterBinder.bindPoster(holder.posterImage, video, mActivity.get());
    }

    /**
     * A tap anywhere on the highlight opens its video: card_frame_layout, child 0, this row.
     */
    final void setEventListeners(final HighlightedMainViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (outerNestedItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    outerNestedItemClickListener.onNestedItemClick(R.id.card_frame_layout, 0, position, holder.posterImage);
                }
            }
        });
    }

    /**
     * One highlighted video: poster, title and description.
     */
    static class HighLightedMainHolder extends RecyclerView.ViewHolder {
        final ImageView posterImage;
        final TextView titleText;
        final TextView infoText;

        HighLightedMainHolder(OuterRecyclerAdapter adapter, View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.placeImage);
            titleText = itemView.findViewById(R.id.title_text);
            infoText = itemView.findViewById(R.id.description);
        }
    }

    /**
     * A row: heading, "more" and the horizontal list.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView headingText;
        final TextView moreText;
        final RecyclerView innerRecyclerView;

        RowHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(R.id.heading_text);
            moreText = itemView.findViewById(R.id.more_text);
            innerRecyclerView = itemView.findViewById(R.id.inner_recyclerview);
        }
    }
}
