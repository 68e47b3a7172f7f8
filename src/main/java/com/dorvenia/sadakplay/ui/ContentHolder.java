/*
 * Holds the views of one content row and turns taps on its library button and state button into
 * ItemClickListener calls carrying the row's item from adapter.contentItems. Both handlers resolve
 * the position at tap time, pass -1 as childPosition and pass the clicked button's id as viewId.
 * Other listeners are attached through adapter.bindListeners while the holder is being built.
 */
package com.dorvenia.sadakplay.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

public class ContentHolder extends RecyclerView.ViewHolder {

    LinearLayout mainLayout, extraMessageLayout;
    TextView placeNameText;
    public ImageView placeImage;
    TextView genreText;
    TextView priceText;
    TextView stateText;
    ImageView thumbnail;
    ImageButton contentStateButton;
    private TextView itemCountText;
    final TextView durationText, bottomText, sizeText;
    final Button libraryButton;
    final ContentListAdapter adapter;

    public ContentHolder(final ContentListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        mainLayout = (LinearLayout) itemView.findViewById(R.id.mainHolder);
        placeNameText = (TextView) itemView.findViewById(R.id.placeName);
        placeImage = (ImageView) itemView.findViewById(R.id.placeImage);
        genreText = (TextView) itemView.findViewById(R.id.cardgenre);
        stateText = (TextView) itemView.findViewById(R.id.state_text);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnails);
        contentStateButton = (ImageButton) itemView.findViewById(R.id.btn_content_state);
        itemCountText = (TextView) itemView.findViewById(R.id.list_item_count);
        bottomText = (TextView) itemView.findViewById(R.id.bottomtext);
        extraMessageLayout = (LinearLayout) itemView.findViewById(R.id.extra_message_layout);
        libraryButton = (Button) itemView.findViewById(R.id.got_to_library);
        durationText = (TextView) itemView.findViewById(R.id.duration);
        sizeText = (TextView) itemView.findViewById(R.id.size);
        priceText = (TextView) itemView.findViewById(R.id.price_coins);
        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured, so a holder reused for
                // another row reports the row it currently shows.
                int position = getAdapterPosition();
                // NO_POSITION means the holder has no current adapter row, for example while it is
                // being removed, and the tap is dropped.
                if (position == RecyclerView.NO_POSITION) return;
                adapter.mItemClickListener.onItemClick(v, adapter.contentItems.get(position),position, -1, v.getId());
            }
        });
        // The state text starts GONE in every new holder.
        stateText.setVisibility(View.GONE);
        contentStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ContentListAdapter.LOG.info("other click");
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Unlike the library button, this passes the whole row view as the view, while
                // viewId is still the button's id.
                adapter.mItemClickListener.onItemClick(itemView, adapter.contentItems.get(position),position, -1, v.getId());
            }
        });
        // The holder is not yet attached to a RecyclerView here, so getAdapterPosition() gives
        // NO_POSITION.
        adapter.bindListeners(this,getAdapterPosition());
    }
}
