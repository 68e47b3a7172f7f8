/*
 * Applies a content count result on the main thread. If there are grouped videos, it reveals the
 * list, announces every group as inserted and builds the tabs. Otherwise it shows the error text
 * and, if a callback is set, reports the language as having no results.
 */
package com.dorvenia.sadakplay.ui;

class CountResultRunnable implements Runnable
{

    final ContentCountTask owner;

    public void run()
    {
        owner.owner.hideLoading();
        if(owner.owner.groupedVideos.size() > 0)
        {
            owner.owner.mRecyclerView.setVisibility(0);
            // The pool is cleared before the insert notice so that holders from earlier content
            // are not reused for the new groups.
            owner.owner.mRecyclerView.getRecycledViewPool().clear();
            owner.owner.outerRecyclerAdapter.notifyItemRangeInserted(0, owner.owner.groupedVideos.size());
            owner.owner.errorText.setVisibility(8);
            owner.owner.outerRecyclerAdapter.updateContentInfo();
            owner.owner.setupTabs();
        } else
        {
            // 4 is INVISIBLE, which hides the list but keeps its space; 8 is GONE and 0 is
            // VISIBLE.
            owner.owner.mRecyclerView.setVisibility(4);
            owner.owner.videoRequestLayout.setVisibility(8);
            owner.owner.errorText.setVisibility(0);
            if(owner.owner.callback != null)
            {
                // Loading is shown again while the callback handles the empty language.
                owner.owner.showLoading();
                owner.owner.callback.onNoResults(owner.owner.selectedLanguage);
            }
        }
    }

    CountResultRunnable(ContentCountTask contentcounttask)
    {
        owner = contentcounttask;
    }
}
