/*
 * Shows a list of notifications, each with a title, a description, a relative time and an optional
 * poster image read from local storage. Taps go through each NotificationViewHolder to the
 * OnItemClickListener stored here, which the holder reads at tap time.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.data.notification.Notification;

import java.io.File;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
	private List<Notification> notifications;
	OnItemClickListener clickListener;
	/**
	 * Computed once when the class loads; each notification's image name is appended to this
	 * directory path.
	 */
	private static String imageDirectory = StorageUtils2.getNotificationsDir() + File.separator;

	public NotificationListAdapter(List<Notification> notifications) {
		this.notifications = notifications;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.offers_notification_list_item, parent, false);
		NotificationViewHolder offerHolder = new NotificationViewHolder(this, view);
		return offerHolder;
	}

	@Override
	public void onBindViewHolder(NotificationViewHolder holder, int position) {
		holder.titleText.setText(notifications.get(position).getTitle());
		holder.descriptionText.setText(notifications.get(position).getDescription());
		// The time text is written only for a positive timestamp.
		if(notifications.get(position).getTime() > 0) {
			holder.timeText.setText(TimeUtils.getRelativeTime(notifications.get(position).getTime()));
		}

		// The image URL is used as a file name inside the notifications directory; only an
		// existing file is shown, and otherwise the offer background image takes its place.
		if(notifications.get(position).getImageURL()!=null){
			File file = new File(imageDirectory+notifications.get(position).getImageURL());

			if (file.exists()){
				Glide.with(holder.posterImageView.getContext())
						.load(file)
						.into(holder.posterImageView);
				// Both views get their visibility set on every path, so a recycled holder never
				// keeps the previous item's choice.
				holder.posterImageView.setVisibility(View.VISIBLE);
				holder.offerBgImage.setVisibility(View.GONE);
			} else {
				holder.posterImageView.setVisibility(View.GONE);
				holder.offerBgImage.setVisibility(View.VISIBLE);
			}
		}
		else {
			holder.posterImageView.setVisibility(View.GONE);
			holder.offerBgImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return notifications.size();
	}
}
