/*
 * Asks the host for the next page of videos when the nested scroll view reaches its bottom. It
 * reads the RecyclerView that must be the first child of the scroll view's first child. It then
 * checks the outer fragment's isLoading flag and TOTAL_COUNT. When they allow a load, it sets
 * isLoading and calls loadMoreListener with the tab position and current item count; updateList
 * clears the flag later.
 */
package com.dorvenia.sadakplay.ui;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.app.util.AppHelper;

class TabFragment$2 implements NestedScrollView.OnScrollChangeListener {
    final TabFragment outerFragment;

    TabFragment$2(TabFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bottom is reached when the scroll offset equals content height minus viewport
        // height, e.g. 2400 - 800 = 1600.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            TabFragment.LOG.info("BOTTOM SCROLL");
            ViewGroup viewGroup = (ViewGroup) v.getChildAt(0);
            View recyclerChildView = viewGroup.getChildAt(0);
            if ((recyclerChildView) instanceof RecyclerView) {
                int totalItemCount = ((RecyclerView) recyclerChildView).getLayoutManager().getItemCount();
                int lastItem = ((LinearLayoutManager) ((RecyclerView) recyclerChildView).getLayoutManager()).findLastVisibleItemPosition();
                TabFragment.LOG.info("---- condition " + outerFragment.isLoading + " " + (totalItemCount <= (lastItem + 10)) + " " + (totalItemCount < outerFragment.TOTAL_COUNT));
                // A load needs no pending request, the last visible item within 10 of the end, and
                // fewer items held than the total. Example: 20 items with last visible 12 gives 20
                // <= 22, and a TOTAL_COUNT of 50 exceeds 20, so a page is requested.
                if (!outerFragment.isLoading && (totalItemCount <= (lastItem + 10)) && totalItemCount < outerFragment.TOTAL_COUNT) {

                    outerFragment.loadingProgressLayout.setVisibility(View.VISIBLE);
                    outerFragment.isLoading = true;
                    // The current item count is passed as the number already shown, which the host
                    // can use as the next offset.
                    outerFragment.loadMoreListener.onSizeChanged(outerFragment.SELECTED_TAB_POSITION, totalItemCount);
                }
            } else {
                AppHelper.showShortToast(outerFragment.getContext(), "Not instance");
            }
        }
    }
}
