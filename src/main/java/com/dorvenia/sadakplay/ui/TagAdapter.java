/*
 * Shows a list of tag strings as pill-shaped text views, with a single selected tag.
 * selectedPosition names the selected row and selectedStates flags it, while TagHolder starts
 * every holder activated. bindTag paints a row as selected only when its holder is activated and
 * its flag is set. A tap moves the selection, repaints the old and new rows and then calls
 * onItemInserted on the ItemChangeListener, and a long press calls onItemRemoved.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;

import java.util.List;

class TagAdapter extends RecyclerView.Adapter
{
    private List<String> tags;
    FrameLayout.LayoutParams layoutParams;
    Context context;
    short selectedPosition = 0,tagMargin, tagHeight, tagPadding;
    boolean firstSelection = true;
    boolean[] selectedStates;
    ItemChangeListener tagNameClickListner;
    final CatalogueFragment fragment;

    TagAdapter(CatalogueFragment catalogueFragment, Context context, List tags)
    {
        this.fragment = catalogueFragment;
        this.context = context;
        this.tags = tags;
        // The flag array is sized once from the list, so tags must hold at least one entry,
        // because index 0 is set at once. The list must also not grow while this adapter is in
        // use.
        selectedStates = new boolean[tags.size()];
        selectedStates[0] = true;
        // Sizes are converted from dp to pixels once and kept as shorts: a 6 dp margin, a 30 dp
        // height and 16 dp side padding.
        tagMargin = (short) AppHelper.dpToPx(catalogueFragment.getContext(), 6);
        tagHeight = (short) AppHelper.dpToPx(catalogueFragment.getContext(), 30);
        tagPadding = (short) AppHelper.dpToPx(catalogueFragment.getContext(), 16);
        // A single LayoutParams object is shared by every tag view: wrap-content width, the fixed
        // height and equal margins on all sides.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
        layoutParams.setMargins(tagMargin, tagMargin, tagMargin, tagMargin);
    }

    /**
     * Must be set before the first tap or long press, because both handlers call it without a null
     * check.
     */
    void setTagNameClickListener(ItemChangeListener tagNameClickListner)
    {
        this.tagNameClickListner = tagNameClickListner;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindTag((TagHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createTagHolder(parent, viewType);
    }

    public TagHolder createTagHolder(ViewGroup parent, int viewType)
    {
        // The view is inflated without a parent, so the layout's root parameters are not applied;
        // bindTag sets the size and padding on each bind instead.
        View itemView = LayoutInflater.from(context).inflate(R.layout.tab_name_text, null);

        return new TagHolder(this, itemView);
    }

    public void bindTag(final TagHolder holder, final int position)
    {
        holder.tagText.setText(tags.get(position));
        holder.tagText.setLayoutParams(layoutParams);
        holder.tagText.setPadding(tagPadding, tagMargin, tagPadding, tagMargin);
        if (holder.tagText.isActivated() && selectedStates[position])
            holder.tagText.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rounded_red_selected_background));
        else
            holder.tagText.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_rounded_red_background));

        // position is captured at bind time, and each rebind replaces this listener with one
        // holding the new position.
        holder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Tapping the tag that is already selected does nothing and does not notify the
                // listener.
                if (selectedPosition != position) {
                    selectedStates[position] = true;
                    holder.tagText.setActivated(true);
                    holder.tagText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_red_selected_background));
                    // Example: with tag 0 selected and tag 3 tapped, flag 3 is set and flag 0
                    // cleared, row 0 is rebound to the plain background, selectedPosition becomes
                    // 3 and the listener gets 3.
                    selectedStates[selectedPosition] = false;
                    notifyItemChanged(selectedPosition);
                    selectedPosition = (short) position;
                    tagNameClickListner.onItemInserted(position);
                    // On the first tap after construction, flag 0 is cleared, because holders
                    // start activated with position 0 selected. Then every row is rebound, the
                    // tapped one still selected.
                    if (firstSelection) {
                        selectedStates[0] = false;
                        firstSelection = false;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        holder.tagText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view)
            {
                tagNameClickListner.onItemRemoved(position);
                // Returning false leaves the long press unconsumed, so releasing it can still
                // deliver a click.
                return false;
            }
        });
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the tag text's hashCode, so equal strings get equal ids.
        return tags.get(position).hashCode();
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return tags != null ? tags.size() : 0;
    }
}
