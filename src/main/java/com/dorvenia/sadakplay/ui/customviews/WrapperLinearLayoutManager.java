package com.dorvenia.sadakplay.ui.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A LinearLayoutManager that survives a layout pass run while its adapter's lists are changed from
 * a worker thread: RecyclerView's "Inconsistency detected" IndexOutOfBoundsException is logged and
 * the pass is skipped, so the next pass lays out the settled lists.
 */
public class WrapperLinearLayoutManager extends LinearLayoutManager {
    static final Logger LOG = LoggerFactory.getLogger(WrapperLinearLayoutManager.class);

    public WrapperLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LOG.error("Inconsistent adapter during layout", e);
        }
    }
}
