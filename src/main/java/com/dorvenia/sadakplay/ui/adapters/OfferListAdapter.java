/*
 * Shows offers in the same list item layout as notifications, with a title, a description, a
 * relative time and a validity line, both derived from each offer's validity date. The background
 * image of each row is its tap target, and it reports the row position to the
 * OnOfferClickListener.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.data.parse.Offer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OfferListAdapter extends RecyclerView.Adapter<OfferViewHolder> {
	private List<Offer> offers;
	OnOfferClickListener listener;

	public OfferListAdapter(List<Offer> offers) {
		this.offers = offers;
	}

	@Override
	public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.offers_notification_list_item, parent, false);
		OfferViewHolder offerHolder = new OfferViewHolder(view);
		return offerHolder;
	}

	@Override
	public void onBindViewHolder(OfferViewHolder holder, final int position) {
		holder.titleText.setText(offers.get(position).getTitle());
		holder.descriptionText.setText(offers.get(position).getDescription());
		// A missing or non-positive validity clears the time text, so a recycled row shows nothing
		// there.
		if(offers.get(position).getValidity() != null && offers.get(position).getValidity().getTime() > 0) {
			holder.timeText.setText(TimeUtils.getRelativeTime(offers.get(position).getValidity().getTime()));
		} else {
			holder.timeText.setText("");
		}

		Date validity = offers.get(position).getValidity();
		if(validity!=null) {
			// Formatted as a two-digit day, a short month name and a four-digit year in the
			// default locale; a past validity shows "Expired" instead.
			String date = new SimpleDateFormat("dd-MMM-yyyy").format(offers.get(position).getValidity());
			if(TimeUtils.isPast(validity.getTime())) {
				holder.validityText.setText("Expired");
			} else {
				holder.validityText.setText("Valid till: "+date);
			}
		} else {
			holder.validityText.setText("");
		}

		// The handler captures the position given at bind time and reads listener only when
		// tapped.
		holder.offerBgImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onOfferClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return offers.size();
	}

	public void setOnOfferClickListener(OnOfferClickListener listener) {
		this.listener = listener;
	}
}
