/*
 * Holds one personality row: a name, a type label, an image and a ripple overlay. A tap on the
 * overlay is forwarded to the image. The image's click handler reports the card frame id, the
 * current adapter position, the adapter's category type and the image view itself to the adapter's
 * nested item click listener, so both views end in the same callback.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class PersonalityViewHolder2 extends RecyclerView.ViewHolder {
    final PersonalityAdapter adapter;
    TextView nameText;
    TextView typeText;
    ImageView castImage;
    View castImageRipple;

    PersonalityViewHolder2(PersonalityAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        typeText = (TextView) itemView.findViewById(R.id.type_text);
        castImage = (ImageView) itemView.findViewById(R.id.cast_image);
        castImageRipple = itemView.findViewById(R.id.cast_image_ripple);

        // performClick routes overlay taps through the image's handler, so the position check and
        // the callback live in one place.
        castImageRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                castImage.performClick();
            }
        });

        castImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first tap, or this dereferences null.
                // A click while the list is changing has NO_POSITION (-1) and is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                PersonalityViewHolder2.this.adapter.nestedItemClickListener.onNestedItemClick(R.id.card_frame_layout, getAdapterPosition(), PersonalityViewHolder2.this.adapter.getCategoryType(), castImage);
            }
        });
    }
}
