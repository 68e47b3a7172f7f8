/*
 * Feeds one horizontal row of personalities inside the outer adapter, ending in either a loading
 * tile or a "more" tile. When a HorizontalScrollEvent for this section arrives on the default
 * EventBus, onNotifyItemRangeInserted reports the items already added to the list and updates the
 * end slot. The flags hasFooter and hasLoader decide that slot, and getItemViewType and
 * getItemCount both read them, so the flags must change together with a matching notify call.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.state.HorizontalScrollEvent;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class PersonalityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * True when the row ends in a "more" tile, which is view type 10.
	 */
	private boolean hasFooter;
	final OuterRecyclerAdapter outerAdapter;
	private int sectionId;
	NestedItemClickListener nestedItemClickListener;
	List<Personality> personalities;
	/**
	 * Count shown on the more tile; a value of zero or less stops the loader at the next event.
	 */
	int totalCount = 0;
	/**
	 * Starts true, so a new row shows a loading tile at its end while it holds fewer than a page
	 * of items.
	 */
	private boolean hasLoader = true;

	PersonalityListAdapter(OuterRecyclerAdapter adapter, List personalities) {
		super();
		this.outerAdapter = adapter;
		this.personalities = personalities;
		// Registered for the adapter's lifetime and unregistered in onDetachedFromRecyclerView.
		EventBus.getDefault().register(this);
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public int getSectionId() {
		return this.sectionId;
	}

	public void setNestedItemClickListener(NestedItemClickListener nestedItemClickListener) {
		this.nestedItemClickListener = nestedItemClickListener;
	}

	void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		// A more tile is shown only when the list holds exactly one page of items.
		this.hasFooter = personalities.size() == AppConfig.pageSize;
	}

	void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	@Override
	public int getItemViewType(int position) {
		// Position pageSize is the more tile when hasFooter is set, position size is the loading
		// tile when hasLoader is set and the list is short of a page, and every other position is
		// a personality. For example, with 3 items, a page size above 3 and hasLoader set,
		// position 3 is type 5.
		return hasFooter && position == AppConfig.pageSize ? 10 : hasLoader && position == personalities.size() && personalities.size() < AppConfig.pageSize ? 5 : 0;
	}


	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder rowHolder;
		if(viewType == 10) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_item, parent, false); // Inflating the layout
			MoreItemViewHolder itemHolder = new MoreItemViewHolder(this, view);
			itemHolder.bindCategory(5);
			rowHolder = itemHolder;
		} else if(viewType == 5) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_footer, parent, false);
			rowHolder = new LoaderViewHolder(this, view);
		} else {
			// Inflated without a parent, with the outer adapter's activity as the context.
			View view = LayoutInflater.from(this.outerAdapter.mActivity.get()).inflate(R.layout.cast_item_list, null);
			rowHolder = new PersonalityViewHolder(this, view);
		}
		return rowHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof PersonalityViewHolder) {
			final Personality personality = personalities.get(position);
			PersonalityViewHolder castHolder = (PersonalityViewHolder)holder;
			castHolder.nameText.setText(personality.getName());
			// Shows only the first comma-separated facet, so "Actor,Singer" shows "Actor".
			castHolder.typeText.setText(personality.getFacets().split(",")[0]);
			PosterBinder.bindPersonalityImage(castHolder.castImage, this.outerAdapter.mActivity.get(), personality.getPersonId());

		} else if(holder instanceof LoaderViewHolder) {

		} else if(holder instanceof MoreItemViewHolder) {
			MoreItemViewHolder moreItemHolder = (MoreItemViewHolder)holder;
			// Resized on every bind with category 5; the label shows totalCount followed by the
			// more_caps string.
			moreItemHolder.applyMoreLayoutParams(this.outerAdapter.mActivity.get(), 5, moreItemHolder.collageImageView);
			moreItemHolder.moreSizeText.setText(totalCount + " " + moreItemHolder.moreSizeText.getContext().getString(R.string.more_caps));
		}

	}

	@Override
	public int getItemCount() {
		// One extra slot is counted when a footer or a loader is present; a null list counts as
		// zero items.
		return (hasFooter || hasLoader) ? personalities == null ? 0 : personalities.size() + 1 : (personalities != null ? personalities.size() : 0);
	}

	@Subscribe
	public void onNotifyItemRangeInserted(Object o) {
		outerAdapter.LOG.info("EVENT OCCURED - "+sectionId+" "+o+" "+totalCount);
		// The parameter is Object, so every posted event reaches this method; only a
		// HorizontalScrollEvent for this section's personalities goes on.
		if (o == null || !(o instanceof HorizontalScrollEvent)) {
			return;
		}
		HorizontalScrollEvent mEvent = (HorizontalScrollEvent) o;
		if (sectionId != mEvent.getAdapterPos()) {
			return;
		}
		if (!mEvent.isPersonalities()) {
			return;
		}
		// Whether the row ended in a loader or more tile before this event.
		boolean hadSlot = hasFooter || hasLoader;
		hasFooter = personalities.size() == AppConfig.pageSize;
		outerAdapter.LOG.info("EVENT CAME "+mEvent +" : "+personalities.size() +" "+sectionId+" "+hasFooter+" "+hasLoader+" "+outerAdapter.totalContents);
		// The items are already in the shared list: the range starts at the event's start, the
		// size before they were added. For example, 15 items, start 10 and count 5 gives
		// positions 10 to 14.
		notifyItemRangeInserted(mEvent.getStart(), mEvent.getCount());
		// The loader is dropped once a full page is reached or when there is no total to show.
		if (personalities.size() == AppConfig.pageSize) {
			hasLoader = false;
		} else if (totalCount <= 0) {
			hasLoader = false;
		}
		// The slot after the items, now a more tile, a loader or nothing, is told of.
		boolean hasSlot = hasFooter || hasLoader;
		if (hadSlot && hasSlot) {
			notifyItemChanged(personalities.size());
		} else if (hadSlot) {
			notifyItemRemoved(personalities.size());
		} else if (hasSlot) {
			notifyItemInserted(personalities.size());
		}

	}

	// Sizes the given view for the category's "more" tile.
	final void setMoreLayout(int category, View view) {
		Resources resources = outerAdapter.mActivity.get().getResources();
		switch(category) {
			case 5:
				view.setLayoutParams(new FrameLayout.LayoutParams((int)this.outerAdapter.mActivity.
						get().getResources().getDimension(R.dimen.poster_album_image_width), (int)resources.getDimension(R.dimen.poster_more_album_image_height)));
				break;
			case 2:
			default:
				view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
