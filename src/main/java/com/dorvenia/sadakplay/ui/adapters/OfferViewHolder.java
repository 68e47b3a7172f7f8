/*
 * Holds the views of one offer row; the adapter fills the texts and sets the tap handler on
 * offerBgImage.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

public class OfferViewHolder extends RecyclerView.ViewHolder {

	TextView titleText;
	TextView descriptionText;
	TextView timeText;
	TextView validityText;
	ImageView offerBgImage;

	public OfferViewHolder(View itemView) {
		super(itemView);
		titleText = (TextView) itemView.findViewById(R.id.title);
		descriptionText = (TextView) itemView.findViewById(R.id.description);
		timeText = (TextView) itemView.findViewById(R.id.time);
		validityText = (TextView) itemView.findViewById(R.id.validity);
		offerBgImage = (ImageView) itemView.findViewById(R.id.offer_bg_image);
		// Made visible here because this holder has no poster view and the background image is the
		// row's tap target.
		offerBgImage.setVisibility(View.VISIBLE);
	}
}
