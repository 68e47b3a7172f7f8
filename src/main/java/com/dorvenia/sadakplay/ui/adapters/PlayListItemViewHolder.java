/*
 * Row holder for PlayListAdapter: ButterKnife binds its annotated views first, then the holder
 * reports itself through onViewHolderCreated.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

class PlayListItemViewHolder extends PlayListAdapter.ViewHolder {
    final PlayListAdapter adapter;

    PlayListItemViewHolder(PlayListAdapter adapter, View view) {
        super(adapter, view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);
        adapter.onViewHolderCreated(this);
    }
}
