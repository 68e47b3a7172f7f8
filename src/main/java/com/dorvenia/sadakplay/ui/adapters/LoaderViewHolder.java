/*
 * Holder for the loading tile at the end of a personality row; it finds the progress layout and
 * has the adapter size it with the category 5 dimensions.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvenia.sadakplay.R;

class LoaderViewHolder extends RecyclerView.ViewHolder {
	final PersonalityListAdapter adapter;
	LinearLayout progressLayout;

	LoaderViewHolder(PersonalityListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		progressLayout = (LinearLayout) itemView.findViewById(R.id.progress_layout);
		adapter.setMoreLayout(5, progressLayout);
	}
}
