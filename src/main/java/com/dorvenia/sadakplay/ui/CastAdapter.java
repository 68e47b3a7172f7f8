/*
 * Supplies cast rows for a RecyclerView in VideoDetailActivity: each row shows a personality's
 * name, a role line and a poster image. Tapping the image launches PersonalityActivity with that
 * person packed as a Personality extra. The list and the activity are given once through the
 * constructor, and the activity serves as inflation context, image-binding context and launcher.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.parse.Personalities;
import com.dorvenia.sadakplay.ui.activities.PersonalityActivity;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;

import java.util.List;

/**
 * @overview The adapter class for cast recycler view.
 */
class CastAdapter extends RecyclerView.Adapter<CastViewHolder> {

    /**
     * Backing rows; may be null, which getItemCount treats as an empty list.
     */
    List<Personalities> personalities;
    final VideoDetailActivity activity;

    /**
     * The list is stored as given rather than copied, so later changes to it show up after a
     * notify call.
     */
    CastAdapter(VideoDetailActivity context, List castList) {
        activity = context;
        personalities = castList;
    }

    @Override
    public CastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.cast_item, null);
        return new CastViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(CastViewHolder holder, final int position) {

        holder.nameText.setText(personalities.get(position).getName());
        // Shows the current facet when it is set, and otherwise falls back to the full facets
        // value.
        holder.typeText.setText(personalities.get(position).getCurrentFacet() == null ?
                personalities.get(position).getFacets() : personalities.get(position).getCurrentFacet());

        PosterBinder.bindPersonalityImage(holder.castImage, activity, personalities.get(position).getPid());
        holder.castImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when the activity's own personalities entry at this position
                // has no pid; otherwise this adapter's entry at that position is opened.
                if (activity.personalities.get(position).getPid() != null) {
                    openPersonality(personalities.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return personalities == null ? 0 : personalities.size();
    }

    /**
     * Opens the personality screen for the given cast member.
     */
    void openPersonality(Personalities personalities) {
        // The person's data is rebuilt field by field into a Personality and sent under the
        // "EXTRA" key.
        Intent intent = new Intent(activity, PersonalityActivity.class);
        intent.putExtra("EXTRA", new Personality(personalities.getPid(), personalities.getName(), personalities.getLanguages(),
                personalities.getFacets(), personalities.getDob(), personalities.getGender(), personalities.getDescription(), personalities.isActive()));
        activity.startActivity(intent);

    }
}
