/*
 * Loads the next page on a background thread by passing the first argument to owner.loadNextPage.
 * Then, on the main thread, it hands the returned id to onLoadComplete, along with the owner's
 * categoryCount and itemCount as they are at that moment.
 */
package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;

class CategoryTask extends AsyncTask {

    final HomeFragment owner;

    CategoryTask(HomeFragment homefragment) {
        super();
        owner = homefragment;
    }

    protected Object doInBackground(Object aobj[]) {
        return fetchCategory((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        onCategoryFetched((String) obj);
    }

    protected String fetchCategory(String... args) {
        return owner.loadNextPage(args[0]);
    }

    protected void onCategoryFetched(String currentId) {
        owner.onLoadComplete(currentId, owner.categoryCount, owner.itemCount);
    }
}
