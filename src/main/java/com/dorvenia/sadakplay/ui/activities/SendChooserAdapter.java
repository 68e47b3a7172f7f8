/*
 * Shows ContentItem entries in a RecyclerView for choosing what to send, each row with poster,
 * title, size, share bonus and a selection mark. ItemViewHolder reads listener and
 * selectedPositions directly from this adapter. Its click handler edits the set and calls
 * notifyItemChanged, and bindItem then reads the set to draw each row as selected or not. setItems
 * replaces the whole list and redraws every row.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.listeners.OnProgressChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

class SendChooserAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    final SendChooserActivity activity;
    private Context context;
    private List<ContentItem> items;
    /**
     * Holds row positions, not items. setItems does not clear it, so selections stay attached to
     * their indexes after the list is replaced.
     */
    Set<Integer> selectedPositions;
    final OnProgressChangeListener listener;

    SendChooserAdapter(SendChooserActivity activity, Context context, OnProgressChangeListener listener) {
        this.activity = activity;
        this.context = context;
        this.items = new ArrayList<>();
        selectedPositions = new HashSet<>();
        this.listener = listener;
    }

    public void setItems(List<ContentItem> items) {

        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ItemViewHolder makeViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_list_item_to_send, parent, false));
        return holder;
    }

    public void bindItem(final ItemViewHolder holder, int position) {

        if (items.get(position).getPosterPath() == null) {
            // With no poster path one of two backgrounds is picked at random. nextInt can be
            // negative, and an odd negative such as -3 gives -1, so it falls to the second
            // drawable.
            holder.posterView.setImageResource(new Random().nextInt() % 2 == 0? R.drawable.background_video_1:R.drawable.background_video_2);
        } else {
            // Glide loads the poster from a local file path.
            Glide.with(context)
                    .load(new File(items.get(position).getPosterPath()))
                    .into(holder.posterView);
        }
        holder.titleView.setText(items.get(position).getTitle());


        // Size text is set only when the size is above 0, and the cast requires the item to be a
        // Video.
        if (items.get(position).getSize() > 0) {
            PosterBinder.setSize(holder.sizeView, ((Video) items.get(position)));
        }
        if(items.get(position).getShareBonus() > 0) {

            // A bonus of 5 shows "+5"; otherwise the text is cleared, because rows are recycled
            // and could keep an old value.
            holder.coinsView.setText("+" + String.valueOf(items.get(position).getShareBonus()));

        }
        else {
            holder.coinsView.setText("");

        }
        // Redrawn from selectedPositions on every bind, so both the icon and the activated state
        // follow the set.
        if (selectedPositions.contains(position)) {
            {
                holder.selectionIcon.setImageResource( R.drawable.ic_selected);
                holder.selectionLayout.setActivated(true);
            }
        }
        else{
            holder.selectionLayout.setActivated(false);
            holder.selectionIcon.setImageResource( R.drawable.ic_select);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }




}
