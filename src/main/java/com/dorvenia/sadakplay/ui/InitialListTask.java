/*
 * On a background thread, loads highlights and then the given language into the fragment. Then, on
 * the main thread, it sets the adapter and builds the tabs.
 */
package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;

class InitialListTask extends AsyncTask {

    final HomeFragment owner;

    InitialListTask(HomeFragment homefragment) {
        super();
        owner = homefragment;
    }

    protected Object doInBackground(Object aobj[]) {
        // Only the first argument is used; it becomes the single element of loadInitialList's
        // varargs.
        return loadInitialList((String) aobj[0]);
    }

    protected void onPostExecute(Object obj) {
        finishInitialLoad((Void) obj);
    }

    protected Void loadInitialList(String... args) {
        owner.LOG.info("Initial List Async " + args[0]);
        owner.loadHighlights();
        owner.loadLanguage(args[0]);
        owner.LOG.info("LOAD IN ASYNC " + owner.isLoading);
        return null;
    }

    protected void finishInitialLoad(Void void1) {
        // The adapter is set only after loading ends, and the tabs are built after it.
        owner.setAdapter();
        owner.setupTabs();
    }
}
