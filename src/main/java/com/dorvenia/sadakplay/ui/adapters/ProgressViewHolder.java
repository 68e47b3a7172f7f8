/*
 * Holds the loading row of a content list and hands its progress layout to the adapter's
 * setMoreLayout, the same call the more tile uses, with the adapter's category type.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvenia.sadakplay.R;

class ProgressViewHolder extends RecyclerView.ViewHolder {
    LinearLayout progressLayout;
    final ContentItemListAdapter outerAdapter;

    ProgressViewHolder(final ContentItemListAdapter adapter, View view) {
        super(view);
        outerAdapter = adapter;
        progressLayout = view.findViewById(R.id.progress_layout);

        adapter.setMoreLayout(adapter.categoryType, progressLayout);

    }
}
