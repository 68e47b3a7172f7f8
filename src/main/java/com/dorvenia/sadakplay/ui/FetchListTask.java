/*
 * Runs the fragment's list fetch on a worker thread. Then, on the UI thread, it hides the loading
 * spinner and shows either the list or an error message, depending on whether any grouped items
 * came back. Finally it refreshes the adapter and ends the swipe-refresh animation.
 */
package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;
import android.view.View;

/**
 * @overview Fetches the downloads list in the background and then updates the fragment's
 * progress, list and error views accordingly.
 */
class FetchListTask extends AsyncTask<Void, Void, Void> {


    final MyDownloadsFragment fragment;

    FetchListTask(MyDownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        fragment.fetchListinBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        fragment.loadingProgressLayout.setVisibility(View.GONE);

        // An empty result hides the list but keeps its space in the layout, since INVISIBLE is
        // used rather than GONE.
        if (fragment.groupedContentItems.size() == 0) {
            fragment.mRecyclerView.setVisibility(View.INVISIBLE);
            fragment.setErrorMessage();
        } else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
        }

        fragment.outerRecyclerAdapter.notifyDataSetChanged();
        fragment.customSwipeToRefresh.setRefreshing(false);

    }

}
