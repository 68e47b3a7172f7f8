/*
 * Reads the first video from the fragment's content manager into mSelectedVideo off the UI thread,
 * then calls updateRecentItem on the UI thread so the view reflects the new value.
 */
package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;

class LoadSelectedVideoTask extends AsyncTask<Void, Void, Void> {


    final MyDownloadsFragment fragment;

    LoadSelectedVideoTask(MyDownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        fragment.mSelectedVideo = fragment.contentManager.getFirstVideo();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        fragment.updateRecentItem();
    }

}
