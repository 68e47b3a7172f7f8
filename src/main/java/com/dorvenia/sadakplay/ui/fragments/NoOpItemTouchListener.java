/*
 * Item touch listener for the transaction list that never intercepts touches and ignores every
 * event, leaving scrolling and item clicks to the RecyclerView and its children.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

class NoOpItemTouchListener implements RecyclerView.OnItemTouchListener {
    final TransactionListFragment owner;

    NoOpItemTouchListener(TransactionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Returning false lets every touch pass through.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
