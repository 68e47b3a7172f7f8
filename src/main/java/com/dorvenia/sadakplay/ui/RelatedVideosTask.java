/*
 * Has the activity load related videos on a background thread. Then, on the main thread, it adds
 * them to the activity's category list and map as a new section. doInBackground and onPostExecute
 * only delegate to loadItems and updateCategories.
 */
package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;
import android.view.View;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;

import java.util.Arrays;

class RelatedVideosTask extends AsyncTask<String[], Void, Void> {
    final VideoDetailActivity activity;

    RelatedVideosTask(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void loadItems(String[]... params) {
        VideoDetailActivity.LOG.info("ARRAY " + params[0]);
        // Only the first array passed to execute is used, and loadRelatedVideos runs off the main
        // thread.
        activity.loadRelatedVideos(Arrays.asList(params[0]));
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void updateCategories(Void aVoid) {
        super.onPostExecute(aVoid);

        // With no related videos, no empty section is added.
        if (activity.relatedVideos.size() == 0) {
            return;
        }
        // The section title comes from the first video's type; for example, a type of "Movie"
        // gives "Related Movies".
        String category = "Related " + ((Video) activity.relatedVideos.get(0)).getType() + "s";

        activity.map.put(category, activity.relatedVideos);

        // The size is read before the add, so it is the new category's index for
        // notifyItemInserted.
        int position = activity.categoriesList.size();

        activity.categoriesList.add(category);

        VideoDetailActivity.LOG.info("OuterAdapter " + activity.outerRecyclerAdapter + " " + category);

        if (activity.outerRecyclerAdapter != null) {
            activity.outerRecyclerAdapter.notifyItemInserted(position);
            // loadCategoryVideos hides the list when it finds no child videos.
            activity.findViewById(R.id.navigation_recyclerview).setVisibility(View.VISIBLE);

        } else {
            // With no outer adapter yet, the whole navigation list is set up instead of a single
            // row being inserted.
            activity.setupNavigationList();
        }
    }

    @Override
    protected Void doInBackground(String[]... params) {
        return this.loadItems(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        this.updateCategories(aVoid);
    }
}
