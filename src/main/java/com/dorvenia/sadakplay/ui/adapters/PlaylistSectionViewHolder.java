/*
 * Holds the heading and the inner horizontal RecyclerView of one playlist section, which
 * PlaylistSectionAdapter.bindSection fills.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class PlaylistSectionViewHolder extends RecyclerView.ViewHolder {

	RecyclerView innerRecyclerView;
	TextView headingText;

	PlaylistSectionViewHolder(View itemView) {
		super(itemView);
		innerRecyclerView = (RecyclerView) itemView.findViewById(R.id.inner_recyclerview);
		headingText = (TextView) itemView.findViewById(R.id.heading_text);
	}
}
