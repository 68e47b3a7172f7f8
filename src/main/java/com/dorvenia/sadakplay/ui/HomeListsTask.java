/*
 * Fetches the fragment's initial page of home lists on a background thread. Then, on the main
 * thread, it has the fragment apply the inserted items using its categoryCount and itemCount as
 * they are at that moment; the fetched list is not passed on.
 */
package com.dorvenia.sadakplay.ui;

import android.os.AsyncTask;

import com.dorvenia.sadakplay.data.content.HomeList;

import java.util.List;

class HomeListsTask extends AsyncTask {

    final HomeFragment owner;

    HomeListsTask(HomeFragment homefragment) {
        super();
        owner = homefragment;
    }

    protected Object doInBackground(Object aobj[]) {
        return fetchHomeLists((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        applyHomeLists((List) obj);
    }

    protected List<HomeList> fetchHomeLists(String... args) {
        return owner.fetchInitialPage();
    }

    protected void applyHomeLists(List list) {
        owner.applyInsertedItems(owner.categoryCount, owner.itemCount);
    }
}
