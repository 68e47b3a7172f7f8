/*
 * Holder for the "more" tile that follows a full page of personalities. A tap on its collage image
 * reports the more_framelayout id, the holder's position and the adapter's section id to the
 * adapter's nested-item listener. bindCategory sizes that image for a category, and
 * getLanguageDrawable maps a language name to a background drawable.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class MoreItemViewHolder extends RecyclerView.ViewHolder {
	final PersonalityListAdapter adapter;
	FrameLayout moreFrameLayout;
	TextView moreSizeText;
	ImageView collageImageView;
	private int categoryType;

	MoreItemViewHolder(PersonalityListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		moreFrameLayout = (FrameLayout)itemView.findViewById(R.id.more_framelayout);
		moreSizeText = (TextView)itemView.findViewById(R.id.more_size_text);
		collageImageView = (ImageView)itemView.findViewById(R.id.collage_image_view);
		// With a null language, getLanguageDrawable returns ico_user, so the collage always starts
		// with that background.
		collageImageView.setBackgroundResource(getLanguageDrawable(null));
		collageImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's listener is read at tap time, so it must be set before the tile is
				// tapped, not before the holder is built.
				adapter.nestedItemClickListener.onNestedItemClick(R.id.more_framelayout, getAdapterPosition(), adapter.getSectionId(), null);
			}
		});
	}

	public void bindCategory(int categoryType) {
		this.categoryType = categoryType;
		applyMoreLayoutParams(this.adapter.outerAdapter.mActivity.get(), this.categoryType, this.collageImageView);
	}

	/**
	 * Null yields ico_user, each of the four listed names picks its own drawable, and any other
	 * name falls back to background_video_default. Matching is exact and case-sensitive, so
	 * "tamil" gets the default.
	 */
	private int getLanguageDrawable (String language) {
		int drawable = R.drawable.ico_user;

		if(language == null)
			return drawable;

		switch(language) {
			case "Tamil":
				drawable = R.drawable.more_tamil;
				break;
			case "Telugu":
				drawable = R.drawable.more_telugu;
				break;
			case "Kannada":
				drawable = R.drawable.more_kannada;
				break;
			case "Tulu":
				drawable = R.drawable.more_tulu;
				break;
			default:
				drawable = R.drawable.background_video_default;
		}
		return drawable;
	}

	// Sizes the given view for the category's "more" tile.
	final void applyMoreLayoutParams(Context context, int category, ImageView view) {
		Resources resources = context.getResources();
		// Categories 1, 3, 4 and 5 get a fixed width and a "more" height from dimension resources,
		// and 2 or any other value fills the parent. For example, category 5 uses
		// poster_album_image_width by poster_more_album_image_height.
		switch(category) {
			case 1:
				view.setLayoutParams(new FrameLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.poster_movie_image_width), (int)resources.getDimension(R.dimen.poster_more_movie_image_height)));
				break;
			case 3:
				view.setLayoutParams(new FrameLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.poster_other_image_width), (int)resources.getDimension(R.dimen.poster_more_other_image_height)));
				break;
			case 4:
			case 5:
				view.setLayoutParams(new FrameLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.poster_album_image_width), (int)resources.getDimension(R.dimen.poster_more_album_image_height)));
				break;
			case 2:
			default:
				view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

}
