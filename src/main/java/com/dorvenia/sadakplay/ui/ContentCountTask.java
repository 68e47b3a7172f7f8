/*
 * Counts the stored content for a language in the background and, if any exists, loads highlights
 * and that language into the owning fragment. The UI is then updated by CountResultRunnable on the
 * main thread.
 */
package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;
import android.os.Handler;

class ContentCountTask extends AsyncTask {

    final HomeFragment owner;

    ContentCountTask(HomeFragment homefragment) {
        super();
        owner = homefragment;
    }

    protected Object doInBackground(Object aobj[]) {
        return countContent((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        onCountResult((Boolean) obj);
    }

    /**
     * loadOffset is reset to 0 for the new language. With a count of 0 nothing is loaded, and the
     * result is true only if groupedVideos is non-empty afterwards.
     */
    protected Boolean countContent(String... args) {
        boolean resultFlag = false;
        owner.selectedLanguage = args[0];
        owner.TOTAL_COUNT = (int) owner.contentManager.getCountOfSku(owner.selectedLanguage);
        owner.loadOffset = 0;
        if (owner.TOTAL_COUNT > 0) {
            owner.loadHighlights();
            owner.loadLanguage(args[0]);
        }
        if (owner.groupedVideos.size() > 0)
            resultFlag = true;
        return resultFlag;
    }

    /**
     * onPostExecute runs on the main thread, so this Handler posts to the main looper, and a delay
     * of 0 runs the runnable after the current message. The runnable reads groupedVideos itself.
     */
    protected void onCountResult(Boolean count) {
        (new Handler()).postDelayed(new CountResultRunnable(this), 0L);
    }
}
