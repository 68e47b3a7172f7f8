/*
 * Holder for a highlighted row of the outer adapter: ButterKnife fills its annotated view fields
 * first, and then the adapter attaches its event listeners to this holder.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

class HighlightedMainViewHolder extends OuterRecyclerAdapter.HighLightedMainHolder {

	final OuterRecyclerAdapter adapter;

	HighlightedMainViewHolder(OuterRecyclerAdapter adapter, View itemView) {
		super(adapter, itemView);
		this.adapter = adapter;
		ButterKnife.bind(this, itemView);
		adapter.setEventListeners(this);
	}
}
