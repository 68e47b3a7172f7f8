/*
 * Receives search results: the videos, their page and a count label. loadMore passes all three as
 * null once paging ends.
 */
package com.dorvenia.sadakplay.ui.activities;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.List;

interface SearchCallback {
     public void onSearchResult(List<Video> videos, SearchPage searchPage,
                                       String displayCount
         );
}
