/*
 * Background step of HomeContentManager. It marks the manager as running and syncs lists for its
 * language when the repository holds none. It then clears the running flag, reports the language
 * to the listener and resets the language to null.
 */
package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;

import com.dorvenia.sadakplay.model.ContentSyncManager;

class PrepareTask extends AsyncTask {

    final HomeContentManager owner;

    PrepareTask(HomeContentManager homecontentmanager) {
        super();
        owner = homecontentmanager;
    }

    protected Object doInBackground(Object aobj[]) {
        return prepareContent((Void[]) aobj);
    }

    protected void onCancelled(Object obj) {
        onCancelledResult((Boolean) obj);
    }

    protected void onPostExecute(Object obj) {
        onPrepared((Boolean) obj);
    }

    protected void onPreExecute() {
        owner.isRunning = true;
    }

    /**
     * The result is false in three cases: no language, content already stored, or a sync that did
     * not complete. It is true only after a completed sync.
     */
    protected Boolean prepareContent(Void... args) {
        boolean flag = false;
        if (owner.language == null)
            return flag;
        if (owner.contentManager.getCountOfSku(owner.language) == 0L) {
            ContentSyncManager contentsyncmanager = new ContentSyncManager(owner.contentManager, owner.mListsHandler);
            contentsyncmanager.syncLists(owner.language);
            flag = contentsyncmanager.isCompleted();
        }
        return flag;
    }

    protected void onPrepared(Boolean result) {
        owner.isRunning = false;
        // The Boolean result is not forwarded; the listener gets the language and null.
        owner.listener.onResult(owner.language, null);
        // The language is reset only after the callback, so the listener can still read
        // getLanguage() inside onResult.
        owner.language = null;
    }

    protected void onCancelledResult(Boolean result) {
        super.onCancelled(result);
    }
}
