/*
 * Shows a list of Personalities in a RecyclerView, each as a PersonalityViewHolder2 with name,
 * first facet and poster, plus an optional footer cell rendered by FooterViewHolder.
 * getItemViewType, onCreateViewHolder and getItemCount share the hasFooter flag: when it is set,
 * the count grows by one and position 5 gets the footer type. Clicks leave through
 * nestedItemClickListener, which the view holders read straight from this adapter along with
 * mContext and categoryType.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.Personalities;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class PersonalityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Logger LOG = LoggerFactory.getLogger(PersonalityAdapter.class);

    /**
     * Package-visible so the view holders can reach it; used for inflating rows and for footer
     * sizing.
     */
    Context mContext;
    List<Personalities> personalities;
    NestedItemClickListener nestedItemClickListener;
    private boolean hasFooter;
    /**
     * Number shown in the footer label, followed by a space and the more_caps string.
     */
    int moreCount = 0;
    /**
     * Private and not assigned in this class, so it keeps its default of 0; the row holder passes
     * it on with each click.
     */
    private int categoryType;

    public PersonalityAdapter(Context context, List<Personalities> personalities) {
        LOG.info("Personality set " + personalities);
        mContext = context;
        this.personalities = personalities;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setNestedItemClickListener(NestedItemClickListener nestedItemClickListener) {
        this.nestedItemClickListener = nestedItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is tied to index 5, not to the list end. With a footer and exactly five items
        // it is the last slot: size 5 gives a count of 6, and positions 0 to 4 are items.
        if (hasFooter && position == 5) {
            return 5;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // The footer is inflated with the parent's context and not attached, because RecyclerView
        // attaches it later.
        if (viewType == 5) {
            View footer = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_footer_item, parent, false);
            holder = new FooterViewHolder(this, footer);
            ((FooterViewHolder) holder).setCategoryType(5);
        } else {
            // Inflated without a parent, so the layout_ attributes on the root of cast_item_detail
            // are dropped and RecyclerView supplies default layout params.
            View root = LayoutInflater.from(mContext).inflate(R.layout.cast_item_detail, null);
            holder = new PersonalityViewHolder2(this, root);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonalityViewHolder2) {
            Personalities casts = personalities.get(position);
            PersonalityViewHolder2 personalityViewHolder = (PersonalityViewHolder2) holder;

            personalityViewHolder.nameText.setText(casts.getName());
            // Shows only the text before the first comma of the facets; a string with no comma is
            // shown whole.
            personalityViewHolder.typeText.setText(casts.getFacets().split(",")[0]);

            // PosterBinder loads the image for this person's pid into the cast image view.
            PosterBinder.bindPersonalityImage(personalityViewHolder.castImage, mContext, casts.getPid());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // For example, a moreCount of 12 shows 12, a space, then the more_caps text.
            footerViewHolder.moreSizeText.setText(moreCount + " "
                    + footerViewHolder.moreSizeText.getContext().getString(R.string.more_caps));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 even when hasFooter is set, so no footer appears without data.
        int actualItemCount = 0;
        if (hasFooter) {
            // Extra space for footer
            if (personalities != null) {
                actualItemCount = personalities.size() + 1;
            }
        } else if (personalities != null) {
            actualItemCount = personalities.size();
        }

        return actualItemCount;
    }

}
