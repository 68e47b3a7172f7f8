package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;

import com.dorvenia.sadakplay.external.api.YoutubeApiClient;

import java.util.List;

/**
 * Fetches a YouTube video's description and top comments from the YouTube Data API for the detail
 * screen's comments panel: the description is the text shown above the comments.
 */
class LoadYoutubeInfo extends AsyncTask<Void, Void, List<Comment>> {
    final VideoDetailActivity activity;
    final String youtubeCode;
    String youtubeDescription;

    LoadYoutubeInfo(VideoDetailActivity activity, String youtubeCode) {
        this.activity = activity;
        this.youtubeCode = youtubeCode;
    }

    @Override
    protected List<Comment> doInBackground(Void... params) {
        youtubeDescription = YoutubeApiClient.getInstance().fetchDescription(youtubeCode);
        return YoutubeApiClient.getInstance().fetchComments(youtubeCode);
    }

    /**
     * The comments are appended to the activity's shared list, which its comment adapter reads
     * when the panel is opened.
     */
    @Override
    protected void onPostExecute(List<Comment> comments) {
        VideoDetailActivity.LOG.info("Youtube info of " + youtubeCode + ": " + comments.size() + " comments");
        activity.commentText = youtubeDescription;
        activity.commentList.addAll(comments);
    }
}
