/*
 * Holds one personality tile. Taps on the ripple overlay, the name and the type text are forwarded
 * to the cast image, so a single handler reports every tap.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class PersonalityViewHolder extends RecyclerView.ViewHolder {

	final PersonalityListAdapter adapter;
	TextView nameText, typeText;
	ImageView castImage;
	View castImageRipple;

	PersonalityViewHolder(PersonalityListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		nameText = (TextView)itemView.findViewById(R.id.name_text);
		typeText = (TextView)itemView.findViewById(R.id.type_text);
		castImage = (ImageView)itemView.findViewById(R.id.cast_image);
		castImageRipple = itemView.findViewById(R.id.cast_image_ripple);
		castImageRipple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				castImage.performClick();
			}
		});
		nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				castImage.performClick();
			}
		});
		typeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				castImage.performClick();
			}
		});
		castImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A holder that is being removed or not yet laid out has no position, so the tap
				// is ignored.
				if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
				// Reports the card_frame_layout id, the position, the row's section id and the
				// tapped image view to the adapter's nested-item listener.
				adapter.nestedItemClickListener.onNestedItemClick(R.id.card_frame_layout, getAdapterPosition(), adapter.getSectionId(), castImage);
			}
		});
	}
}
