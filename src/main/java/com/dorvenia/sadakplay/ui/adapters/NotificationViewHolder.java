/*
 * Holds the views of one notification row and forwards taps on its main layout to the adapter's
 * OnItemClickListener, with the main_layout id and the holder's current adapter position.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

	final NotificationListAdapter adapter;
	private LinearLayout mainLayout;

	TextView titleText;
	TextView descriptionText;
	TextView timeText;
	ImageView posterImageView;
	ImageView offerBgImage;

	public NotificationViewHolder(NotificationListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;

		mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// clickListener is looked up on each tap, so setOnItemClickListener must have been
				// called before the first tap.
				adapter.clickListener.onClick(R.id.main_layout,getAdapterPosition());
			}
		});
		titleText = (TextView) itemView.findViewById(R.id.title);
		descriptionText = (TextView) itemView.findViewById(R.id.description);
		timeText = (TextView) itemView.findViewById(R.id.time);
		posterImageView = (ImageView) itemView.findViewById(R.id.offer_image);
		offerBgImage = (ImageView) itemView.findViewById(R.id.offer_bg_image);
		// Hidden until onBindViewHolder chooses between the poster and the background.
		offerBgImage.setVisibility(View.GONE);
	}
}
